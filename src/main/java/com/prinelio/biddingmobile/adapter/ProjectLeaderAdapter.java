/*
 * Single-choice list of ProjectLeader entries. Each row shows the leader's toString text, and only
 * the row at selectedPosition shows a checked checkbox. The index is set once in the constructor
 * and read on each bind.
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
import com.prinelio.biddingmobile.bean.ProjectLeader;

import java.util.List;

/**
 * 项目负责人单选ListView Adapter
 */
public class ProjectLeaderAdapter extends BaseAdapter {
    List<ProjectLeader> leaders;
    LayoutInflater inflater;
    /**
     * The default 0 is overwritten by the constructor argument; an index outside the list hides
     * every checkbox.
     */
    int selectedPosition=0;

    public ProjectLeaderAdapter(Context context, List<ProjectLeader> leaders, int selectedPosition){
        this.leaders=leaders;
        this.selectedPosition=selectedPosition;
        inflater= LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return leaders.size();
    }

    @Override
    public Object getItem(int position) {
        return leaders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ProjectLeaderViewHolder holder;
        if (convertView == null) {
            // Reuses group_item_view, so this relies on that layout containing item_tv and
            // item_cb.
            convertView = inflater.inflate(R.layout.group_item_view, null);
            holder = new ProjectLeaderViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.item_tv);
            holder.checkBox=(CheckBox)convertView.findViewById(R.id.item_cb);
            convertView.setTag(holder);
        } else {
            holder = (ProjectLeaderViewHolder) convertView.getTag();
        }
        // The display text comes from ProjectLeader.toString.
        holder.textView.setText(leaders.get(position).toString());
        holder.checkBox.setChecked(position==selectedPosition);
        // Unchecked rows keep the checkbox's space through INVISIBLE, so the text lines up.
        holder.checkBox.setVisibility(position==selectedPosition?View.VISIBLE:View.INVISIBLE);
        return convertView;
    }

    static class ProjectLeaderViewHolder {
        public TextView textView;
        public CheckBox checkBox;
    }
}
