/*
 * Single-choice list of group names that uses the same group_item_view layout as the multi-choice
 * adapter. A row is marked when its name equals selectedText exactly, and the mark shows as a
 * checked, visible checkbox. Moving the selection is left to callers, who update the flags through
 * getSelectionMap and refresh the list.
 */
package com.prinelio.biddingmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.common.app.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户组单选ListView Adapter
 */
public class GroupSingleSelectAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private ArrayList<String> items;
    private String selectedText;
    /**
     * Not created in the constructor; the first getSelectionMap call, made from initSelection,
     * creates it.
     */
    private HashMap<Integer,Boolean> selectionMap;

    public GroupSingleSelectAdapter(Context context, ArrayList<String> items, String selectedText) {
        this.items = items;
        this.selectedText=selectedText;
        this.inflater = LayoutInflater.from(context);
        initSelection();
    }

    private void initSelection(){
        if(StringUtils.isEmpty(selectedText)){
            selectedText="";
        }
        for(int i=0;i<items.size();i++){
            // Case-sensitive whole-string equality: selectedText "HR" selects only "HR". If names
            // are duplicated, every copy is marked.
            getSelectionMap().put(i,selectedText.equals(this.items.get(i)));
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

        GroupSingleViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.group_item_view, null);
            holder = new GroupSingleViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.item_tv);
            holder.checkBox=(CheckBox)convertView.findViewById(R.id.item_cb);
            convertView.setTag(holder);
        } else {
            holder = (GroupSingleViewHolder) convertView.getTag();
        }
        holder.textView.setText(items.get(position));
        // Each bind overwrites the checkbox's view id with the row index.
        holder.checkBox.setId(position);
        holder.checkBox.setChecked(this.getSelectionMap().get(position));
        // When not selected, the checkbox is hidden but still laid out.
        holder.checkBox.setVisibility(getSelectionMap().get(position)?View.VISIBLE:View.INVISIBLE);
        return convertView;
    }

    public static class GroupSingleViewHolder {
        public TextView textView;
        public CheckBox checkBox;
    }
}
