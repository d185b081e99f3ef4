/*
 * Shows account fees and guarantees as two tab strips, each a row of equal-width tabs above a
 * ViewPager with a sliding indicator image. onCreate reads the user and intent flags first, then
 * builds the segment switch, the three-page bid-fee strip and a refresh receiver; only users whose
 * type is not 2 also get the four-page guarantee strip. Each strip's page-change listener keeps
 * the indicator under the finger while dragging, snaps it on release or selection, and scrolls the
 * strip so the selected tab stays visible. A broadcast with the refresh action jumps the bid-fee
 * pager to its last page.
 */
package com.prinelio.biddingmobile.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.FragmentAdapter;
import com.prinelio.biddingmobile.bean.UserInfo;
import com.prinelio.biddingmobile.customView.TbSegmentView;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.ThemeUtil;

import java.util.ArrayList;

public class AccountActivity extends AppCompatActivity implements View.OnClickListener {
    UserInfo userInfo;
    boolean isTransferMode;     //过户转让
    boolean isThawMode;         //解冻
    TextView titleView;
    TbSegmentView segmentView;
    boolean sunMode;
    LinearLayout feeLayout;
    LinearLayout guaranteeLayout;

    HorizontalScrollView bidFeeScrollView;
    LinearLayout bidFeeContentLayout;
    ViewPager bidFeePager;
    ImageView bidFeeImage;
    /**
     * Indicator geometry for the bid-fee strip: tab width in pixels, the indicator's tracked and
     * last-drawn offsets, and the selected page; a page sits at page × width, e.g. page 2 at width
     * 360 is at 720.
     */
    int bidFeeItemWidth;
    int bidFeeCurrentOffset;
    int bidFeeTargetOffset;
    int bidFeeCurrentPage;
    boolean bidFeeScrolling;//是否处于松手后的自动滑动状态


    HorizontalScrollView topScrollView;
    LinearLayout topContentLayout;
    ViewPager pager;
    ImageView topIndicator;
    /**
     * Screen width in pixels, read again by each init*Tabs method and divided by the tab count to
     * size the tabs and the indicator.
     */
    int screenWidth;
    boolean topScrolling;
    int topItemWidth;
    int topCurrentOffset;
    int topTargetOffset;
    int topCurrentPage;
    ArrayList<Fragment> pagerFragments;//担保Fragments
    ArrayList<Fragment> bidFeeFragments;
    /**
     * Counts start at 0 and are set from the title arrays in initData, which must run before any
     * tab sizing divides by them.
     */
    int topTabCount = 0;
    /**
     * The titles are empty, so the tab text is blank; the array length of four sets the number of
     * top tabs and matches the four fragments in initPagerFragments.
     */
    String[] topTitles = new String[]{"", "", "",""};
    int bidFeeTabCount = 0;
    /**
     * Three entries, matching the three fragments in initBidFeeFragments.
     */
    String[] bidFeeTitles = new String[]{"", "", ""};

    /**
     * Drives the guarantee strip's indicator from the ViewPager callbacks using the top* fields;
     * the bid-fee listener below repeats this logic on its own fields.
     */
    public class OnPageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrollStateChanged(int state) {

            // A fresh drag hands control back to onPageScrolled so the indicator follows the
            // finger.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                topScrolling = false;

                return;
            }

            // On release, frame-by-frame tracking stops and the target is reset to the selected
            // page's offset.
            if (state == ViewPager.SCROLL_STATE_SETTLING) {
                topScrolling = true;
                topTargetOffset = topCurrentPage * topItemWidth;
                // If the pager settles back on the page the drag began on, onPageSelected does not
                // fire, so the indicator is snapped back here with a 1 ms animation, e.g. from 450
                // back to 360 for page 1 at width 360.
                if (pager.getCurrentItem() == topCurrentPage) {
                    topIndicator.clearAnimation();
                    Animation animation = new TranslateAnimation(topCurrentOffset,
                            topCurrentPage * topItemWidth, 0, 0);
                    animation.setFillAfter(true);
                    animation.setDuration(1);
                    topIndicator.startAnimation(animation);
                    topScrollView.invalidate();
                    topCurrentOffset = topCurrentPage * topItemWidth;
                }
                return;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // Tracks only during a drag, because after release the settling branch or
            // onPageSelected places the indicator.
            if (topScrolling == false) {
                // Dragging toward the next page: position equals the current page, so offset =
                // page × width + fraction × width, e.g. page 1, width 360, fraction 0.25 gives
                // 450.
                if (topCurrentPage == position) {
                    topCurrentOffset = topItemWidth * topCurrentPage
                            + (int) (positionOffset * topItemWidth);
                }
                // Dragging toward the previous page: position is one less, so offset = page ×
                // width − (1 − fraction) × width, e.g. page 1, fraction 0.75 gives 360 − 90 = 270;
                // when neither case matches, the offset stays as it was.
                if (topCurrentPage == position + 1) {
                    topCurrentOffset = topItemWidth * topCurrentPage
                            - (int) ((1 - positionOffset) * topItemWidth);
                }

                // A zero-length animation with fillAfter moves the indicator from the last drawn
                // offset to the new one, and the target is then advanced so the next frame starts
                // from here.
                Animation animation = new TranslateAnimation(topTargetOffset,
                        topCurrentOffset, 0, 0);
                animation.setFillAfter(true);
                animation.setDuration(0);
                topIndicator.startAnimation(animation);
                topScrollView.invalidate();
                topTargetOffset = topCurrentOffset;
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Animates with zero duration from the last tracked offset straight to position ×
            // width, and records the new page as both current page and target.
            Animation animation = new TranslateAnimation(topCurrentOffset,
                    topItemWidth * position, 0, 0);
            topTargetOffset = topItemWidth * position;
            topCurrentPage = position;
            animation.setFillAfter(true);
            animation.setDuration(0);
            topIndicator.startAnimation(animation);
            // Scrolls the strip so the tab left of the selected one sits at its left edge; for
            // page 0 the negative target is clamped by the scroll view to its start.
            topScrollView.smoothScrollTo((topCurrentPage - 1) * topItemWidth, 0);
        }
    }


    /**
     * Same tracking and snapping as OnPageChangeListener, applied to the bid-fee pager, its
     * indicator and the bidFee* fields; the worked offsets above hold here with bidFeeItemWidth.
     */
    public class OnBidFeePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                bidFeeScrolling = false;

                return;
            }

            if (state == ViewPager.SCROLL_STATE_SETTLING) {
                bidFeeScrolling = true;
                bidFeeTargetOffset = bidFeeCurrentPage * bidFeeItemWidth;
                // Snaps back when the drag ends on the page it began on, since no selection
                // callback follows.
                if (bidFeePager.getCurrentItem() == bidFeeCurrentPage) {
                    bidFeeImage.clearAnimation();
                    Animation animation = new TranslateAnimation(bidFeeCurrentOffset,
                            bidFeeCurrentPage * bidFeeItemWidth, 0, 0);
                    animation.setFillAfter(true);
                    animation.setDuration(1);
                    bidFeeImage.startAnimation(animation);
                    bidFeeScrollView.invalidate();
                    bidFeeCurrentOffset = bidFeeCurrentPage * bidFeeItemWidth;
                }
                return;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            if (bidFeeScrolling == false) {
                if (bidFeeCurrentPage == position) {
                    bidFeeCurrentOffset = bidFeeItemWidth * bidFeeCurrentPage
                            + (int) (positionOffset * bidFeeItemWidth);
                }
                if (bidFeeCurrentPage == position + 1) {
                    bidFeeCurrentOffset = bidFeeItemWidth * bidFeeCurrentPage
                            - (int) ((1 - positionOffset) * bidFeeItemWidth);
                }

                Animation animation = new TranslateAnimation(bidFeeTargetOffset,
                        bidFeeCurrentOffset, 0, 0);
                animation.setFillAfter(true);
                animation.setDuration(0);
                bidFeeImage.startAnimation(animation);
                bidFeeScrollView.invalidate();
                bidFeeTargetOffset = bidFeeCurrentOffset;
            }
        }

        @Override
        public void onPageSelected(int position) {
            Animation animation = new TranslateAnimation(bidFeeCurrentOffset,
                    bidFeeItemWidth * position, 0, 0);
            bidFeeTargetOffset = bidFeeItemWidth * position;
            bidFeeCurrentPage = position;
            animation.setFillAfter(true);
            animation.setDuration(0);
            bidFeeImage.startAnimation(animation);
            // Keeps the selected bid-fee tab in view; page 0 clamps to the strip's start.
            bidFeeScrollView.smoothScrollTo((bidFeeCurrentPage - 1) * bidFeeItemWidth, 0);
        }
    }

    /**
     * Jumps the bid-fee pager to index 2, the transfer record page, when the refresh action
     * arrives; the filter admits only that action, so getAction is non-null here.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.accountRefresh")) {
                bidFeePager.setCurrentItem(2);
            }
        }
    };

    /**
     * 注册广播接收
     */
    private void registerRefreshReceiver() {
        // Registered on the application context, so onDestroy must unregister on that same
        // context.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.accountRefresh");
        //注册广播接收  
        getApplicationContext().registerReceiver(refreshReceiver, filter);
    }

    /**
     * 初始化标书费的选项卡显示效果
     *
     * @param item 下标
     */
    private void addBidFeeTab(final int item) {
        RelativeLayout rl = new RelativeLayout(this);
        TextView textView = new TextView(this);
        textView.setTextColor(ContextCompat.getColor(this, R.color.text_5c5c5c));
        textView.setText(bidFeeTitles[item]);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl.addView(textView, layoutParams);
        // Each tab cell is the screen width divided by the tab count, rounded to the nearest pixel
        // (1080 / 3 gives 360), and 70 pixels high, the same width the indicator gets in
        // initBidFeeTabs.
        bidFeeContentLayout.addView(rl, (int) (1.0f * screenWidth / bidFeeTabCount + 0.5f), 70);
        // The index is captured as final so a tap selects the matching page, which then runs
        // onPageSelected.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bidFeePager.setCurrentItem(item);
            }
        });
        //为选项卡设置唯一标识
        rl.setTag(item);
    }

    /**
     * 初始化本页面将要用到的所有信息
     */
    private void initData() {
        // Runs before everything else in onCreate: the user type read here decides the segment and
        // whether the guarantee strip is built, and the counts set here are the divisors for tab
        // widths.
        userInfo = BiddingMobileApplication.getUserInfo();
        sunMode = ThemeUtil.isSunMode(AccountActivity.this);
        bidFeeTabCount = bidFeeTitles.length;
        topTabCount = topTitles.length;
        // Thaw mode opens the guarantee pager on page 2 and transfer mode opens the bid-fee pager
        // on page 1; both are false when the extra is missing.
        isThawMode = getIntent().getBooleanExtra("isThaw", false);
        isTransferMode = getIntent().getBooleanExtra("isTransfer", false);
    }

    /**
     * 初始化页面标题选项卡
     *
     * @param item 下标
     */
    private void addTopTab(final int item) {
        RelativeLayout rl = new RelativeLayout(this);
        TextView textView = new TextView(this);
        textView.setTextColor(ContextCompat.getColor(this, R.color.text_5c5c5c));
        textView.setText(topTitles[item]);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl.addView(textView, layoutParams);
        // Same sizing as the bid-fee tabs: 1080 / 4 gives 270 pixels wide, 70 high.
        topContentLayout.addView(rl, (int) (1.0f * screenWidth / topTabCount + 0.5f), 70);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(item);
            }
        });
        //为选项卡设置唯一标识
        rl.setTag(item);
    }

    private void initSegment() {
        feeLayout = (LinearLayout) findViewById(R.id.ll_biefee);
        guaranteeLayout = (LinearLayout) findViewById(R.id.ll_guarantee);
        findViewById(R.id.ll_left).setOnClickListener(this);
        findViewById(R.id.btnLeft).setOnClickListener(this);

        // Only user type 1 gets the two-button segment switching between the fee and guarantee
        // layouts: index 1 shows guarantees, any other index shows fees.
        if (userInfo.getUserType() == 1) {
            segmentView = (TbSegmentView) findViewById(R.id.segmentView);
            segmentView.setButtonTexts(new String[]{"", ""});

            segmentView.setOnSelectedListener(new TbSegmentView.OnSelectedListener() {
                @Override
                public void onSelectedChanged(String content, int index) {
                    if (index == 1) {
                        feeLayout.setVisibility(View.GONE);
                        guaranteeLayout.setVisibility(View.VISIBLE);
                    } else {
                        feeLayout.setVisibility(View.VISIBLE);
                        guaranteeLayout.setVisibility(View.GONE);
                    }
                }
            });
            segmentView.setVisibility(View.VISIBLE);
            // Thaw mode selects the guarantee side and also sets both layouts' visibility
            // directly.
            if (!isThawMode) {
                segmentView.setSelectedIndex(0);
            } else {
                segmentView.setSelectedIndex(1);

                feeLayout.setVisibility(View.GONE);
                guaranteeLayout.setVisibility(View.VISIBLE);
            }
        } else {//其他单位

            // Other user types get a plain title instead of the segment, and the two layouts keep
            // the visibility they have in the layout file.
            titleView = (TextView) findViewById(R.id.txtTitle);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    private void initBidFeeTabs() {
        screenWidth = DeviceUtil.getScreenWidth(this);
        bidFeeScrollView = (HorizontalScrollView) findViewById(R.id.bidfee_hsv_view);
        bidFeeContentLayout = (LinearLayout) findViewById(R.id.bidfee_hsv_content);
        bidFeeImage = (ImageView) findViewById(R.id.bidfee_img);
        // The indicator is exactly one tab wide, so page × width puts it under the selected tab.
        bidFeeItemWidth = (int) ((1.0f * screenWidth) / bidFeeTabCount + 0.5f);
        bidFeeImage.getLayoutParams().width = bidFeeItemWidth;
        for (int i = 0; i < bidFeeTabCount; i++) {
            addBidFeeTab(i);
        }
    }

    /**
     * The page order fixes the indices used elsewhere: 1 for transfer mode, 2 for the refresh
     * broadcast.
     */
    private void initBidFeeFragments() {
        bidFeeFragments = new ArrayList<>();

        bidFeeFragments.add(new BidFeeFragment());
        bidFeeFragments.add(new TransferVoucherFragment());
        bidFeeFragments.add(new TransferVoucherRecordFragment());
    }

    private void initBidFeePager() {
        bidFeePager = (ViewPager) findViewById(R.id.bidfee_pager);
        FragmentAdapter bidFeeFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), bidFeeFragments);
        bidFeePager.setAdapter(bidFeeFragmentAdapter);
        // The listener is attached before setCurrentItem so a non-zero starting page passes
        // through onPageSelected and the indicator follows it.
        bidFeePager.setOnPageChangeListener(new OnBidFeePageChangeListener());
        bidFeePager.setCurrentItem(isTransferMode ? 1 : 0);
    }

    private void initTopTabs() {
        screenWidth = DeviceUtil.getScreenWidth(this);
        topScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view);
        topContentLayout = (LinearLayout) findViewById(R.id.hsv_content);
        topIndicator = (ImageView) findViewById(R.id.img);
        topItemWidth = (int) ((1.0f * screenWidth) / topTabCount + 0.5f);
        topIndicator.getLayoutParams().width = topItemWidth;
        for (int i = 0; i < topTabCount; i++) {
            addTopTab(i);
        }
    }

    /**
     * The page order fixes the indices: thaw mode opens index 2.
     */
    private void initPagerFragments() {
        pagerFragments = new ArrayList<>();
        pagerFragments.add(new GuaranteeFragment());
        pagerFragments.add(new FreezeGuaranteeFragment());
        pagerFragments.add(new ApplyThawFragment());
        pagerFragments.add(new ThawGuaranteeFragment());
    }

    private void initPager() {
        pager = (ViewPager) findViewById(R.id.pager);
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), pagerFragments);
        pager.setAdapter(fragmentAdapter);
        pager.setOnPageChangeListener(new OnPageChangeListener());
        pager.setCurrentItem(isThawMode ? 2 : 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_left://左上角返回按钮监听
            case R.id.btnLeft://左上角返回按钮监听
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //不显示标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The theme is applied before super.onCreate, and both it and the no-title request above
        // come before setContentView, because window features must be set before content is added.
        ThemeUtil.applyActivityTheme(AccountActivity.this);
        super.onCreate(savedInstanceState);
        //设置竖屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_account);

        ActivityStack.getInstance().addActivity(this);
        //本页面将要用到的所有的信息
        initData();

        initSegment();
        initBidFeeTabs();
        // The fragments must exist before initBidFeePager, which hands the list to the adapter.
        initBidFeeFragments();
        initBidFeePager();
        registerRefreshReceiver();

        // User type 2 stops here, so the guarantee strip, its pager and their fields stay unset;
        // the receiver is already registered, so onDestroy still has one to remove.
        if (userInfo.getUserType() == 2) {
            return;
        }
        initTopTabs();
        initPagerFragments();
        initPager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver field is assigned when the activity is constructed, so this check always
        // passes and the receiver registered on the application context is removed.
        if (refreshReceiver != null) {
            //注销广播  
            getApplicationContext().unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    protected void onPause() {
        // The pause and resume calls to the statistics library are paired, marking when this
        // screen leaves and enters the foreground.
        super.onPause();
        //百度统计页面跳转结束
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //百度统计页面跳转开始
        StatService.onResume(this);
    }
}
