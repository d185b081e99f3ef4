package com.jude.rollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * RollViewPager 的替代实现（stubs/）：基于支持库 ViewPager 的轮播控件。
 * 显示 adapter 的各页，点击页面回报其位置，每隔 playDelay 毫秒翻到下一页（离开窗口时停止），
 * 底部叠放页码指示器。
 */
public class RollPagerView extends RelativeLayout {

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount(), true);
            }
            schedule();
        }
    };

    private int playDelay;
    private boolean attached;
    private OnItemClickListener itemClickListener;
    private HintView hintView;
    private final int[] hintPadding = new int[4];

    /**
     * Only passes attrs to RelativeLayout; the RollViewPager library also reads its play delay and
     * hint settings from these attributes.
     */
    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView != null) {
                    hintView.setCurrent(position);
                }
                schedule();
            }
        });
        // 页面加入 ViewPager 时挂上点击，点击时回报当前页位置
        viewPager.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(viewPager.getCurrentItem());
                        }
                    }
                });
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    /** 自动翻页间隔（毫秒），小于等于 0 不自动翻页。 */
    public void setPlayDelay(int delay) {
        playDelay = delay;
        schedule();
    }

    /** 翻页动画时长：替代实现沿用 ViewPager 自己的动画，不另设。 */
    public void setAnimationDurtion(int duration) {
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        initHint();
        schedule();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setHintView(HintView hint) {
        if (hintView instanceof View) {
            removeView((View) hintView);
        }
        hintView = hint;
        if (hint instanceof View) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            addView((View) hint, lp);
        }
        applyHintPadding();
        initHint();
    }

    public void setHintPadding(int left, int top, int right, int bottom) {
        hintPadding[0] = left;
        hintPadding[1] = top;
        hintPadding[2] = right;
        hintPadding[3] = bottom;
        applyHintPadding();
    }

    private void applyHintPadding() {
        if (hintView instanceof View) {
            ((View) hintView).setPadding(hintPadding[0], hintPadding[1], hintPadding[2], hintPadding[3]);
        }
    }

    private void initHint() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (hintView != null && adapter != null) {
            // Gravity is always center here, while the library takes the hint position from the
            // view's attributes.
            hintView.initView(adapter.getCount(), Gravity.CENTER);
            hintView.setCurrent(viewPager.getCurrentItem());
        }
    }

    /** 只在挂在窗口上时计时；每次翻页后重新计时。 */
    private void schedule() {
        handler.removeCallbacks(nextPage);
        if (attached && playDelay > 0) {
            handler.postDelayed(nextPage, playDelay);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
