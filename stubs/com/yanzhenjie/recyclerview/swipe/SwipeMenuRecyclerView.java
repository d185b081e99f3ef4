package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * SwipeRecyclerView 1.0 的替代实现（stubs/）：保存菜单创建器和菜单点击监听，
 * 由 SwipeMenuAdapter 在建行/点击时再来读取（App 在 setAdapter 之后才设置它们）。
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    /** 右侧菜单的方向值（同原库 1.0）。 */
    static final int RIGHT_DIRECTION = -1;

    SwipeMenuCreator menuCreator;
    OnSwipeMenuItemClickListener menuItemClickListener;

    /**
     * Only the XML constructor exists in this stub, while the library class also offers
     * constructors taking just a Context or a Context, attributes and a style.
     */
    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
        // 已经建好的行没有菜单：重新设置 adapter，让各行按新的创建器重建
        if (getAdapter() != null && getChildCount() > 0) {
            setAdapter(getAdapter());
        }
    }

    public void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }
}
