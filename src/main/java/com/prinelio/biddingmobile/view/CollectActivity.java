/*
 * Shows three favourites lists as fragments in a ViewPager, with a row of equal-width tab labels
 * above it and an indicator image that follows paging. onCreate's order matters: initData sets
 * tabCount before initViews divides the screen width by it. The inner page listener keeps
 * indicatorX, oldIndicatorX, page and isScrolling consistent across drag, settle and select
 * callbacks, moving the indicator with 0 or 1 ms TranslateAnimations that stay at their end
 * position.
 */
package com.prinelio.biddingmobile.view;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.prinelio.biddingmobile.service.RestRequestHandler;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.ThemeUtil;

import java.util.ArrayList;

public class CollectActivity extends AppCompatActivity implements View.OnClickListener{

    ImageButton backButton;

    /**
     * Stays 0 until initData copies titles.length; the division in initViews needs it set first.
     */
    int tabCount = 0;

    RestRequestHandler dataService;

    int screenWidth;//屏幕宽度

    HorizontalScrollView hsv;
    LinearLayout hsvLayout;
    ImageView imageView;

    int tabWidth;//TAB宽度

    /**
     * False while the user drags, so onPageScrolled moves the indicator with the finger; true once
     * the pager settles.
     */
    boolean isScrolling ;
    /**
     * Horizontal pixel offset of the indicator from its laid-out position.
     */
    int indicatorX;     //横线记录当前的X位置
    int oldIndicatorX;
    int page;//记录当前页

    ViewPager mViewPager;
    CstcCollectFragment cstcFragment;
    AgcCollectFragment agcFragment;
    ProjectCollectFragment projectFragment;
    ArrayList<Fragment> fragments;

    /**
     * The order must match the fragments added in initFragments, because a tab's index is passed
     * straight to setCurrentItem.
     */
    String[] titles = new String[]{
            "工程建设",
            "招标代理",
            "公招项目",
    };

    TextView titleText;
    protected void initTitleBar() {

        backButton = (ImageButton) findViewById(R.id.btnLeft);
        backButton.setBackgroundResource(R.mipmap.return_btn);
        backButton.setOnClickListener(this);

        findViewById(R.id.ll_left).setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.txtTitle);
        titleText.setText("公司收藏");
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
            case R.id.ll_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ThemeUtil.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_collect);

        ActivityStack.getInstance().addActivity(this);
        initTitleBar();
        initData();
        initViews();
        initFragments();
        initViewPager();

    }

    /**
     * 数据初始化
     */
    private void initData() {
        dataService = new RestRequestHandler();

        tabCount = titles.length;
    }

    private void initViews() {
        screenWidth = DeviceUtil.getScreenWidth(this);
        hsv = (HorizontalScrollView)findViewById(R.id.hsv_view);
        hsvLayout = (LinearLayout)findViewById(R.id.hsv_content);
        imageView = (ImageView)findViewById(R.id.img);

        // Rounds the screen width divided by the tab count to the nearest pixel. For example,
        // 1000/3 = 333.33, plus 0.5 gives 333. The indicator gets the same width so it covers
        // exactly one tab.
        tabWidth = (int)(1.0f * screenWidth/tabCount + 0.5f);
        imageView.getLayoutParams().width = tabWidth;

        for(int i = 0;i < tabCount;i++){
            addTab(i);
        }
    }

    private void addTab(final int index) {
        RelativeLayout tab = new RelativeLayout(this);

        TextView text = new TextView(this);
        text.setTextColor(ContextCompat.getColor(this, R.color.text_5c5c5c));

        text.setText(titles[index]);
        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tab.addView(text,lparams);

        // Recomputes the same rounded width so tabs line up with the indicator. The height of 50
        // is in raw pixels.
        hsvLayout.addView(tab, (int)(1.0f * screenWidth/tabCount + 0.5f), 50);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mViewPager is assigned later, in initViewPager, but clicks only arrive after
                // onCreate finishes. Selecting the page fires onPageSelected, which moves the
                // indicator.
                mViewPager.setCurrentItem(index);
            }
        });
        tab.setTag(index);

    }

    private void initFragments() {
        fragments = new ArrayList<Fragment>();
        cstcFragment = new CstcCollectFragment();
        fragments.add(cstcFragment);

        agcFragment = new AgcCollectFragment();
        fragments.add(agcFragment);

        projectFragment = new ProjectCollectFragment();
        fragments.add(projectFragment);
    }

    private void initViewPager() {

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        mViewPager.setOnPageChangeListener(new OnPageChangeListener());
        mViewPager.setCurrentItem(0);
    }


    /**
     * 标签滑动时的切页事件
     */
    public class OnPageChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrollStateChanged(int state) {
            //选中页或者当前页滑动改变时
            if(state==ViewPager.SCROLL_STATE_DRAGGING){
                // A new drag re-enables finger tracking in onPageScrolled.
                isScrolling = false ;
            }else if(state==ViewPager.SCROLL_STATE_SETTLING){
                isScrolling = true;
                //记录上一次的X，不获取当前X
                oldIndicatorX = page*tabWidth;
                // When the pager's current item still equals page, the swipe is returning to the
                // same page. The indicator is snapped from wherever dragging left it back to
                // page*tabWidth, and that position is recorded.
                if( mViewPager.getCurrentItem() ==page ){
                    //如果切页的时候动画未完成 释放上一次切页动画
                    imageView.clearAnimation();

                    Animation animation = new TranslateAnimation(indicatorX, page*tabWidth, 0, 0);//用于不断变化的位置
                    animation.setFillAfter(true);//图片停在动画结束位置
                    animation.setDuration(1);//毫秒
                    imageView.startAnimation(animation);//实现横线的移动，移动到滑动移动到的地方，即是指这一页滑动完毕后移动到的位置并记录下这个位置，下次开始滑动的时候就从这个位置开始


                    //动画刷新UI
                    hsv.invalidate();
                    indicatorX = page*tabWidth;
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float percent, int positionOffsetPixels) {
            //图片滚动时或者左右移动时的X位置和即时X位置
            if(!isScrolling){
                // In the first case the visible pair starts at the current page, so the offset
                // grows from page*tabWidth. With tabWidth 360, page 0 and percent 0.25, indicatorX
                // becomes 90. In the second case the pair starts one page earlier: with page 1,
                // position 0 and percent 0.75, 360-(int)(360*0.25) gives 270.
                if(page == position){ //向左滑动
                    indicatorX = tabWidth*page+(int)(tabWidth*percent);
                }
                if( page == position+1 ){ //向右滑动
                    indicatorX = tabWidth*page-(int)(tabWidth*(1-percent));
                }
                // The zero-length animation with fillAfter makes the indicator jump to indicatorX.
                // oldIndicatorX is then updated so the next frame starts from here.
                Animation animation = new TranslateAnimation(oldIndicatorX, indicatorX, 0, 0);
                animation.setFillAfter(true);//图片停在动画结束位置
                animation.setDuration(0);//毫秒
                imageView.startAnimation(animation);//实现横线的移动
                hsv.invalidate();
                oldIndicatorX = indicatorX;
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Jumps from the current indicatorX to the selected tab's left edge. oldIndicatorX and
            // page are then updated, so later drags measure from the new page.
            Animation animation = new TranslateAnimation(indicatorX, tabWidth*position, 0, 0);
            oldIndicatorX = tabWidth*position;
            page = position;
            animation.setFillAfter(true);//图片停在动画结束位置
            animation.setDuration(0);//毫秒
            imageView.startAnimation(animation);//实现横线的移动，移动到滑动移动到的地方，即是指这一页滑动完毕后移动到的位置并记录下这个位置，下次开始滑动的时候就从这个位置开始
            // Scrolls the tab strip so the tab before the selected one sits at the left edge. For
            // page 0 the target is -tabWidth, which HorizontalScrollView clamps to 0.
            hsv.smoothScrollTo((page-1)* tabWidth, 0);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with StatService.onPause so the statistics SDK can time the visit to this screen.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
