/*
 * ListView and GridView adapter over one fixed row layout. getView inflates a row only when no
 * recycled view is given; CommonViewHolder then stores itself as that row's tag. For a recycled
 * row the holder is read back from the tag, and subclasses bind each item in convert.
 */
package com.prinelio.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView / GridView 通用适配器
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;
    private final int layoutId;

    public CommonAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    public abstract void convert(CommonViewHolder viewHolder, T item);

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView and getItem are then not asked for any
        // position.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on convertView having come from this adapter, since only
        // CommonViewHolder's constructor sets that tag.
        CommonViewHolder holder = convertView == null
                ? new CommonViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))
                : (CommonViewHolder) convertView.getTag();
        convert(holder, getItem(position));
        return holder.convertView;
    }
}
