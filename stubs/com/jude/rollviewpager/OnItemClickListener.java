package com.jude.rollviewpager;

/**
 * RollViewPager 的替代实现（stubs/）：轮播页点击回调。
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
