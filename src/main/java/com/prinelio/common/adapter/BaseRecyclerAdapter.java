/*
 * Generic RecyclerView adapter: subclasses override getLayoutId to pick the row layout per view
 * type and convert to bind one item. The base inflates rows, wraps them in a RecyclerViewHolder
 * and forwards row clicks, with the holder's current position, to an optional listener.
 */
package com.prinelio.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 通用适配器：子类给出行布局，并在 convert 里绑定数据
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected Context context;
    protected List<T> items;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public BaseRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        // A null list becomes an empty one so getItemCount and onBindViewHolder need no null
        // checks; a given list is kept by reference, so the caller's later changes show after a
        // notify call.
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public List<T> getItems() {
        return items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Subclasses must override this, since the default 0 names no layout to inflate.
     */
    protected int getLayoutId(int viewType) {
        return 0;
    }

    protected void convert(RecyclerViewHolder holder, int position, T item) {
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false);
        final RecyclerViewHolder holder = new RecyclerViewHolder(view);
        // The click listener is set once per created view, not per bind; the position is read from
        // the holder at click time so it stays right after items move.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION means the row is being removed or the adapter is mid-update; such
                // clicks are dropped, as are all clicks while no listener is set.
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        convert(holder, position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
