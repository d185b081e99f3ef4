package com.yanzhenjie.recyclerview.swipe;

/**
 * SwipeRecyclerView 1.0 的替代实现（stubs/）：为每一行创建左右菜单。
 */
public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}
