/*
 * Holds one ListView row and caches its child views by id, so findViewById runs once per id per
 * row; the constructor stores the holder as the row's tag, where CommonAdapter finds it again for
 * recycled rows.
 */
package com.prinelio.common.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * ListView / GridView 行的 ViewHolder，保存在行 View 的 tag 里
 */
public class CommonViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    final View convertView;

    CommonViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    public CommonViewHolder setText(int viewId, String text) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        ((TextView) view).setText(text);
        return this;
    }
}
