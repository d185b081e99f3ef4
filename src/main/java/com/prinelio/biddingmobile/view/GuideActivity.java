/*
 * Two-tab guide screen: a ViewPager of two GuideFragment pages under a row of equal-width tab
 * labels with a sliding indicator image. onCreate must call initTabCount before initTabs, because
 * tab and indicator widths divide by tabCount, and initFragments before initViewPager.
 * OnPageChangeListener keeps indicatorX, translateX, currentPosition and scrolling in step, so the
 * indicator follows a finger drag and snaps to the selected tab. Logged-in users of type 2 open on
 * the second tab.
 */
package com.prinelio.biddingmobile.view;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.FragmentAdapter;
import com.prinelio.biddingmobile.bean.UserInfo;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.ThemeUtil;

import java.util.ArrayList;

public class GuideActivity extends AppCompatActivity implements View.OnClickListener {

    ImageButton backButton;
    TextView titleText;

    /**
     * 标签
     */
    String[] tabTitles = {"", ""};
    /**
     * 标签scrollview
     */
    android.widget.HorizontalScrollView scrollView;
    /**
     * 标签容器
     */
    android.widget.LinearLayout tabContainer;
    /**
     * ViewPager容器
     */
    ViewPager viewPager;

    /**
     * 当前页
     */
    int currentPosition;
    /**
     * 标签数
     */
    int tabCount = 0;
    /**
     * 标签宽度
     */
    int tabWidth;
    /**
     * 屏幕宽度
     */
    int screenWidth;
    /**
     * 容器Fragments
     */
    ArrayList<Fragment> fragments;

    /**
     * 指示器
     */
    ImageView indicator;

    /**
     * TranslateAnimation偏移量
     */
    int indicatorX;

    /**
     * 当前translateX
     */
    int translateX;

    /**
     * 是否切换中
     */
    boolean scrolling;

    /**
     * Each tab gets an equal share of the screen width, rounded: a 1080-pixel screen with 2 tabs
     * gives 540.5, truncated to 540. The click handler reads viewPager at click time, after
     * initViewPager has run.
     */
    private void addTab(final int index) {
        RelativeLayout layout = new RelativeLayout(this);
        TextView textView = new TextView(this);
        textView.setTextColor(ContextCompat.getColor(this, R.color.text_5c5c5c));
        textView.setText(tabTitles[index]);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(textView, layoutParams);
        // Width and height are raw pixels, so the tab height is a fixed 50 px.
        tabContainer.addView(layout, (int) (screenWidth * 1.0f / tabCount + 0.5f), 50);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(index);
            }
        });
        layout.setTag(index);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        //标题栏返回按钮
        if (viewId == R.id.btnLeft) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView, and the theme is applied
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ThemeUtil.applyActivityTheme(this);

        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_collect);
        // Registering here lets ActivityStack.finishAll close this screen as well.
        ActivityStack.getInstance().addActivity(this);
        //初始化主体数据
        initTabCount();
        initTitleBar();
        initTabs();
        initFragments();
        initViewPager();
    }

    /**
     * 默认tab
     */
    private int getDefaultTab() {
        UserInfo userInfo = BiddingMobileApplication.getUserInfo();
        // Index 1 is the GuideFragment created with "1" in initFragments.
        if (userInfo.getLoginStatus() && userInfo.getUserType() == 2) {
            return 1;
        }
        return 0;
    }

    /**
     * 初始化Tab标签
     */
    private void initTabCount() {
        tabCount = tabTitles.length;
    }

    /**
     * 初始化导航标签
     */
    private void initTabs() {
        screenWidth = DeviceUtil.getScreenWidth(this);
        scrollView = (HorizontalScrollView) findViewById(R.id.hsv_view);
        tabContainer = (LinearLayout) findViewById(R.id.hsv_content);
        //指示器
        indicator = (ImageView) findViewById(R.id.img);
        // Uses the same formula as addTab so the indicator is exactly one tab wide.
        tabWidth = (int) (screenWidth * 1.0f / tabCount + 0.5f);
        indicator.getLayoutParams().width = tabWidth;
        for (int i = 0; i < tabCount; i++) {
            addTab(i);
        }
    }

    private void initFragments() {
        fragments = new ArrayList<Fragment>();
        // List order sets the page index: page 0 gets "2" and page 1 gets "1".
        fragments.add(GuideFragment.newInstance("2"));
        fragments.add(GuideFragment.newInstance("1"));
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentAdapter adapter = new FragmentAdapter(fragmentManager, fragments);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new OnPageChangeListener());
        //设置默认tab
        int defaultTab = getDefaultTab();
        viewPager.setCurrentItem(defaultTab);
    }

    protected void initTitleBar() {
        backButton = (ImageButton) findViewById(R.id.btnLeft);
        backButton.setBackgroundResource(R.mipmap.return_btn);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.txtTitle);
        titleText.setText("");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The StatService pause and resume calls match page-time statistics to the activity
        // lifecycle.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    public class OnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // While dragging, scrolling is false so onPageScrolled moves the indicator with the
            // finger; once settling starts, that tracking stops.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                // ViewPager正在被拖动
                scrolling = false;
            } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                // ViewPager自动滑向目标页
                scrolling = true;
                translateX = currentPosition * tabWidth;
                // Settling back onto the same page snaps the indicator to its tab start. With
                // tabWidth 540 and currentPosition 1 that is 540, and indicatorX is reset to
                // match.
                if (viewPager.getCurrentItem() == currentPosition) {
                    indicator.clearAnimation();
                    TranslateAnimation trAnimation = new TranslateAnimation(indicatorX, currentPosition * tabWidth, 0f, 0f);
                    trAnimation.setFillAfter(true);
                    trAnimation.setDuration(1);
                    indicator.startAnimation(trAnimation);
                    scrollView.invalidate();
                    indicatorX = currentPosition * tabWidth;
                }

            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // Dragging forward from page 0 with offset 0.25 and tabWidth 540 gives indicatorX 135;
            // dragging back from page 1 (position 0, offset 0.75) gives 540 - 135 = 405.
            if (!scrolling) {
                if (currentPosition == position) {
                    indicatorX = tabWidth * currentPosition
                            + (int) (tabWidth * positionOffset);
                }

                if (currentPosition == position + 1) {
                    indicatorX = tabWidth * currentPosition
                            - (int) (tabWidth * (1.0f - positionOffset));
                }
                // A zero-length animation with fillAfter moves the indicator from the last
                // translateX to indicatorX; saving translateX makes the next frame start from
                // here.
                TranslateAnimation trAnimation = new TranslateAnimation(translateX, indicatorX, 0f, 0f);
                trAnimation.setFillAfter(true);
                trAnimation.setDuration(0);
                indicator.startAnimation(trAnimation);
                scrollView.invalidate();
                translateX = indicatorX;
            }
        }


        @Override
        public void onPageSelected(int position) {
            Animation animation = new TranslateAnimation(indicatorX, tabWidth
                    * position, 0, 0);
            // Records the new tab start and page so later drag and settle math starts from the
            // selected tab.
            translateX = tabWidth * position;
            currentPosition = position;
            animation.setFillAfter(true);
            animation.setDuration(0);
            indicator.startAnimation(animation);
            // Scrolls the tab strip so the tab before the current one sits at the left edge; for
            // page 0 the target is -tabWidth.
            scrollView.smoothScrollTo((currentPosition - 1) * tabWidth, 0);
        }
    }
}
