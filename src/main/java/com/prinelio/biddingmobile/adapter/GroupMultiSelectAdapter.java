/*
 * Multi-choice list of group names. Each row shows the name and a checkbox that is checked and
 * visible only while the row is marked in selectionMap. The constructor marks the rows whose names
 * appear in the comma-separated selectedText. The adapter handles no taps itself, so callers
 * change the marks through getSelectionMap and refresh the list.
 */
package com.prinelio.biddingmobile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 用户组多选ListView Adapter
 */
public class GroupMultiSelectAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private ArrayList<String> items;
    private String selectedText;
    /**
     * Maps row index to its checked flag, with an entry for every index present at construction.
     */
    private HashMap<Integer,Boolean> selectionMap;

    public GroupMultiSelectAdapter(Context context, ArrayList<String> items, String selectedText) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);

        this.selectionMap=new HashMap<>();
        this.selectedText=selectedText;
        initSelection();
    }

    private void initSelection(){
        // A null selectedText becomes a non-null string so the split below has something to work
        // on.
        if(TextUtils.isEmpty(selectedText)){
            selectedText="";
        }
        for(int i=0;i<items.size();i++){
            // Each comma-separated part must match a name exactly: "Sales,HR" selects "Sales" and
            // "HR" but not "Sale". Parts are not trimmed, so "Sales, HR" does not select "HR". The
            // split is repeated for every item.
            getSelectionMap().put(i,Arrays.asList(selectedText.split(",")).contains(this.items.get(i)));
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
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupMultiViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.group_item_view, null);
            holder = new GroupMultiViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.item_tv);
            holder.checkBox=(CheckBox)convertView.findViewById(R.id.item_cb);
            convertView.setTag(holder);
        } else {
            holder = (GroupMultiViewHolder) convertView.getTag();
        }
        holder.textView.setText(items.get(position));
        // setChecked unboxes the stored Boolean, so a position without an entry throws
        // NullPointerException.
        holder.checkBox.setChecked(this.getSelectionMap().get(position));
        // INVISIBLE keeps the checkbox's space so the text stays aligned.
        holder.checkBox.setVisibility(this.getSelectionMap().get(position) ==true?View.VISIBLE:View.INVISIBLE);
        return convertView;
    }

    public static class GroupMultiViewHolder {
        public TextView textView;
        public CheckBox checkBox;
    }
}
