package com.jude.rollviewpager;

/**
 * RollViewPager 的替代实现（stubs/）：页码指示器。
 */
public interface HintView {
    void initView(int length, int gravity);

    void setCurrent(int current);
}
