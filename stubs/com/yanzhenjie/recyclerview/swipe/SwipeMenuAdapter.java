package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * SwipeRecyclerView 1.0 的替代实现（stubs/）：子类给出内容 View 和 ViewHolder，
 * 这里把内容和该行的右侧菜单项横向排在一起（菜单常显），
 * 点击菜单项时回调 SwipeMenuRecyclerView 上的监听。
 */
public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    /** realContentView 是包着内容和菜单的整行 View。 */
    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the right menu is placed in the row, always visible; items added to the left menu
        // are dropped, unlike SwipeRecyclerView, which wraps each row in a swipe layout that
        // reveals left or right menus on swipe.
        View content = onCreateContentView(parent, viewType);
        final SwipeMenuRecyclerView recyclerView = (SwipeMenuRecyclerView) parent;

        SwipeMenu leftMenu = new SwipeMenu();
        SwipeMenu rightMenu = new SwipeMenu();
        if (recyclerView.menuCreator != null) {
            recyclerView.menuCreator.onCreateMenu(leftMenu, rightMenu, viewType);
        }

        final MenuRow row = new MenuRow(parent);
        ViewGroup.LayoutParams contentParams = content.getLayoutParams();
        row.setLayoutParams(contentParams != null ? contentParams
                : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        final VH holder = onCompatCreateViewHolder(row, viewType);
        List<SwipeMenuItem> items = rightMenu.items;
        for (int i = 0; i < items.size(); i++) {
            final int menuPosition = i;
            View itemView = items.get(i).createView();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (recyclerView.menuItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        recyclerView.menuItemClickListener.onItemClick(row, position, menuPosition,
                                SwipeMenuRecyclerView.RIGHT_DIRECTION);
                    }
                }
            });
            row.addView(itemView);
        }
        return holder;
    }

    /** 一行：内容占满剩余宽度，菜单项依次排在右边。 */
    static class MenuRow extends LinearLayout implements Closeable {

        MenuRow(ViewGroup parent) {
            super(parent.getContext());
            setOrientation(HORIZONTAL);
        }

        @Override
        public void smoothCloseMenu() {
            // 菜单常显，没有需要收起的状态
        }
    }
}
