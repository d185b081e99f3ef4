/*
 * Lists Address names and marks as selected each one whose trimmed name occurs in the
 * selectedNames string given to the constructor. The constructor fills selectionMap once, keyed by
 * list index. getView reads that map on every bind to choose between the selected background and
 * text colours and the default ones. Callers can change the flags through getSelectionMap and then
 * refresh the list.
 */
package com.prinelio.biddingmobile.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.bean.Address;

import java.util.HashMap;
import java.util.List;

public class AddressAdapter extends BaseAdapter {
    Context context;
    List<Address> addresses;
    /**
     * Maps row index to its selected flag; getSelectionMap creates it lazily and initSelection
     * fills it.
     */
    HashMap<Integer,Boolean> selectionMap;
    String selectedNames;

    public AddressAdapter(Context context, List<Address> addresses,String selectedNames){
        this.context=context;
        this.addresses=addresses;
        this.selectedNames=selectedNames;
        initSelection();
    }
    private void initSelection(){
        for(int i=0,size=addresses.size();i<size;i++){
            // This is a substring test, so with selectedNames "Beijing,Shanghai" a name "Bei" also
            // counts as selected. selectedNames must not be null.
            getSelectionMap().put(i,selectedNames.contains(addresses.get(i).getName().trim()));
        }
    }

    public HashMap<Integer,Boolean> getSelectionMap(){
        if(selectionMap==null){
            selectionMap=new HashMap<>();
        }
        return selectionMap;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressViewHolder holder;
        // The two child views are looked up once per new row view; recycled rows get them back
        // from the tag.
        if(convertView==null){
            holder = new AddressViewHolder();
            convertView = View.inflate(context, R.layout.layout_normal_menu_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.group_textView);
            holder.container = convertView.findViewById(R.id.ll_main);

            convertView.setTag(holder);
        } else {
            holder = (AddressViewHolder) convertView.getTag();
        }
        holder.textView.setText(addresses.get(position).getName());
        // The stored Boolean is unboxed here, so every shown position needs an entry.
        // initSelection provides one for each index present at construction.
        if(getSelectionMap().get(position)){
            holder.container.setBackgroundResource(R.color.white);
            holder.textView.setTextColor(ContextCompat.getColor(context,R.color.text_007fe0));
        }else{
            holder.container.setBackgroundResource(R.color.bg);
            holder.textView.setTextColor(ContextCompat.getColor(context,R.color.text_5c5c5c));

        }
        return convertView;
    }

    /**
     * Caches the child views of one row.
     */
    static class AddressViewHolder {
        TextView textView;
        View container;
    }
}
