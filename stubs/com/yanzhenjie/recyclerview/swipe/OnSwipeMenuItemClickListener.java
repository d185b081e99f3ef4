package com.yanzhenjie.recyclerview.swipe;

/**
 * SwipeRecyclerView 1.0 的替代实现（stubs/）：菜单项点击回调；direction 右侧菜单为 -1。
 */
public interface OnSwipeMenuItemClickListener {
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
