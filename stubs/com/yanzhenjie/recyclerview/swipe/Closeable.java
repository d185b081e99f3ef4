package com.yanzhenjie.recyclerview.swipe;

/**
 * SwipeRecyclerView 1.0 的替代实现（stubs/）：可关闭侧滑菜单的一行。
 */
public interface Closeable {
    void smoothCloseMenu();
}
