/*
 * Backs a grid of text buttons for one option group, in either single-choice or multi-choice mode.
 * The initial state comes from selectedText: each item contained in it is marked in selectionMap,
 * and selectedPosition tracks the single-choice pick. Each button's click handler updates
 * selectionMap and recolours the affected buttons directly instead of rebinding. It then reports
 * the item text, groupId and new checked state to the registered OnGridItemClickListener. getView
 * and the click handler both unbox map entries, so each position needs one.
 */
package com.prinelio.biddingmobile.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.common.app.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 下拉列表GridView Adapter
 */
public class DropDownGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> items;
    private String selectedText;
    /**
     * Passed back unchanged in every listener call, so one listener can tell several grids apart.
     */
    private int groupId;
    private OnGridItemClickListener listener;
    private HashMap<Integer, Boolean> selectionMap;

    /**
     * Receives the tapped item's text, this adapter's groupId, and whether the item is selected
     * after the tap.
     */
    public interface OnGridItemClickListener {
        public void onGridItemClickListener(String value,int groupId,boolean checked);
    }
    public void setOnGridItemClickListener(OnGridItemClickListener listener) {
        this.listener = listener;
    }

    // 设置多选和单选标志
    public boolean multiSelect = false;

    /**
     * Switching modes keeps the current selectionMap, so several true entries from multi mode
     * carry over into single mode.
     */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * -1 means nothing is chosen yet; single-choice taps use this value to find the previously
     * highlighted button.
     */
    public int selectedPosition = -1;
    public DropDownGridAdapter(Context context, ArrayList<String> items,String selectedText,int groupId) {
        this.context = context;
        this.items = items;
        this.selectedText=selectedText;
        this.groupId=groupId;
        selectionMap = new HashMap<>();
        initSelection();
    }

    private void initSelection(){
        // A null or empty selectedText is replaced with a non-null string, so the contains test
        // below does not fail.
        if(StringUtils.isEmpty(selectedText)){
            selectedText="";
        }
        for(int i=0;i<items.size();i++){
            // Substring test: with selectedText "Beijing,Shanghai" the item "Shanghai" is
            // selected. If several items match, selectedPosition ends at the last one.
            getSelectionMap().put(i,selectedText.contains(this.items.get(i)));
            if(getSelectionMap().get(i)) selectedPosition=i;
        }
    }

    public HashMap<Integer, Boolean> getSelectionMap(){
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
        // Returns the index itself, not the item text.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        GridViewHolder holder;
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.drop_down_grid_item, null);
            holder = new GridViewHolder();
            holder.button = (Button) convertView.findViewById(R.id.item_btn);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        // Drawing a selected cell also re-syncs selectedPosition to that cell.
        if(getSelectionMap().get(position)){
            selectedPosition=position;
            holder.button.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.button.setBackgroundResource(R.drawable.drop_down_grid_item_selected);
        }else {
            holder.button.setTextColor(ContextCompat.getColor(context,R.color.text_5c5c5c));
            holder.button.setBackgroundResource(R.drawable.drop_down_grid_item_default);
        }
        // The "grid"+position tag lets the single-choice branch find the previously selected
        // button among parent's children.
        holder.button.setTag("grid" + position);
        holder.button.setText(items.get(position));
        final GridViewHolder itemHolder = holder;
        // A new listener is attached on each bind, capturing this row's position and holder, so a
        // recycled button always acts for the row it currently shows.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 如果是多选模式，点击时先取出itemHolder 判断是否已经为选中
                if (multiSelect) {
                    if(getSelectionMap().get(position)){
                        getSelectionMap().put(position,false);
                        itemHolder.button.setTextColor(ContextCompat.getColor(context,R.color.text_5c5c5c));
                        itemHolder.button.setBackgroundResource(R.drawable.drop_down_grid_item_default);
                    } else {
                        getSelectionMap().put(position,true);
                        itemHolder.button.setTextColor(ContextCompat.getColor(context,R.color.white));
                        itemHolder.button.setBackgroundResource(R.drawable.drop_down_grid_item_selected);
                    }
                } else {// 如果是单选模式
                    // Tapping the already selected item in single mode changes nothing, but the
                    // listener is still notified with checked true.
                    if (selectedPosition != position) {
                        // 把之前选中的以及当前选中的UI更新
                        TextView pre = (TextView) parent.findViewWithTag("grid" + selectedPosition);
                        if (pre != null) {
                            pre.setTextColor(ContextCompat.getColor(context,R.color.text_5c5c5c));
                            pre.setBackgroundResource(R.drawable.drop_down_grid_item_default);
                        }
                        itemHolder.button.setTextColor(ContextCompat.getColor(context,R.color.white));
                        itemHolder.button.setBackgroundResource(R.drawable.drop_down_grid_item_selected);
                        // When selectedPosition is -1, this stores a -1 key, which getView never
                        // reads.
                        getSelectionMap().put(selectedPosition,false);
                        getSelectionMap().put(position,true);
                        //将当前选中位置指定position
                        selectedPosition = position;
                    }
                }
                // Runs after the state change, so the checked value is the new state.
                if(listener!=null){
                    listener.onGridItemClickListener(items.get(position),groupId,getSelectionMap().get(position));
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the single button of a grid cell.
     */
    static class GridViewHolder {
        public Button button;
    }
}
