/*
 * Hosts an account screen with two tabbed pagers: one over three bid-fee fragments, one over three
 * guarantee fragments. Each pager has a row of equal-width tabs and a sliding indicator image.
 * onCreate wires things in a fixed order: services and the cached user first, then a user-info
 * request, then the bid-fee tabs, fragments and pager, then a broadcast receiver. The guarantee
 * set is built only when the user type is not 2. The inner OnPageChangeListener keeps each
 * indicator under its pager's page while the pager is dragged, settles or is selected, and an
 * "action.OnlineRefresh" broadcast can jump the bid-fee pager to a given tab.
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
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.EnvUtils;
import com.baidu.mobstat.StatService;
import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.FragmentAdapter;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;
import com.prinelio.biddingmobile.bean.UserInfo;
import com.prinelio.biddingmobile.constant.OrderConfigHolder;
import com.prinelio.biddingmobile.customView.TbSegmentView;
import com.prinelio.biddingmobile.parser.UserInfoParser;
import com.prinelio.biddingmobile.service.RestRequestHandler;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.ThemeUtil;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the click listener only for the two back controls; tabs and the segment control use
 * their own listeners.
 */
public class AccountAlipayActivity extends AppCompatActivity implements View.OnClickListener {
    LinearLayout biddingFeeLayout, guaranteeLayout;
    RestRequestHandler httpService;
    /**
     * Rebuilt by loadUserInfo on each call; holds the credential and device id sent with the
     * user-info request.
     */
    HashMap<String, Object> requestParams;
    /**
     * Read from the application in initServices. Its user type picks the header (segment control
     * for type 1, plain title otherwise) and decides whether guarantee tabs are built.
     * loadUserInfo does not replace this field.
     */
    UserInfo userInfo;
    TextView titleView;
    boolean sunMode;

    TbSegmentView segmentView;

    // bid fee tabs
    int screenWidth;
    /**
     * Width of one tab and of each indicator: a third of the screen, rounded to the nearest pixel.
     * A 1080 screen gives 360, and 1000 gives 333.33 + 0.5, cut to 333. The page-change listener
     * multiplies it by a page index to place the indicator.
     */
    int itemWidth;
    HorizontalScrollView bidFeeScrollView;
    LinearLayout bidFeeTabContent;
    ViewPager bidFeePager;
    ImageView bidFeeIndicator;
    /**
     * Handed to the bid-fee pager's listener as its starting offsets, page and flag. Ints and
     * booleans are passed by value, so later changes to these fields never reach the listener.
     */
    int bidFeeIndicatorStart, bidFeeIndicatorWidth, bidFeeIndicatorOffset;
    boolean bidFeeScrolling;

    ArrayList<Fragment> bidFeeFragments;

    // guarantee tabs
    HorizontalScrollView tabScrollView;
    LinearLayout tabContent;
    ViewPager pager;
    ImageView indicator;
    /**
     * Play the same role for the guarantee pager's listener as the bid-fee fields do for theirs.
     */
    int indicatorStart, indicatorWidth, indicatorOffset;
    boolean guaranteeScrolling;
    /**
     * Bid-fee tab labels, read as titles[position] for positions 0 to 2, so the array needs at
     * least three entries.
     */
    String[] titles = new String[]{"", "", ""};
    /**
     * Guarantee tab labels, read by addGuaranteeTab for positions 0 to 2.
     */
    String[] guaranteeTitles = new String[]{"", "", ""};
    ArrayList<Fragment> guaranteeFragments;

    @Override
    public void onClick(View view) {
        // Both the back button and the layout around it close the screen; any other id has no
        // effect here.
        switch (view.getId()) {
            case R.id.btnLeft:
            case R.id.ll_left:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // switch the Alipay SDK to its sandbox environment when the config asks for it
        if (OrderConfigHolder.orderAccessConfig != null && OrderConfigHolder.orderAccessConfig.isEnableSandboxModel()) {
            // Runs before anything else so the Alipay SDK environment is switched before any
            // fragment can use it. Without a config, or with sandbox disabled, the SDK keeps its
            // default environment.
            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
        }
        // requestWindowFeature has to come before setContentView, since Android rejects window
        // features once content has been added. The theme is applied ahead of super.onCreate and
        // layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        ThemeUtil.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_account_alipay);
        ActivityStack.getInstance().addActivity(AccountAlipayActivity.this);

        screenWidth = DeviceUtil.getScreenWidth(this);
        itemWidth = (int) (screenWidth * 1.0f / 3 + 0.5f);

        // initServices must run first: loadUserInfo needs httpService, and initBidFeeViews reads
        // the user type from userInfo.
        initServices();
        loadUserInfo();
        // Tab views are looked up before setupBidFeePager because the pager's listener captures
        // the scroll view and indicator when it is constructed. Tab clicks only reach bidFeePager
        // later, after it has been assigned.
        initBidFeeViews();
        initBidFeeFragments();
        setupBidFeePager();

        // Registered before the type-2 early return, so every user type receives the refresh
        // broadcast.
        registerRefreshReceiver();
        // user type 2 has no guarantee tabs
        if (userInfo.getUserType() == 2) {
            return;
        }
        initGuaranteeViews();
        initGuaranteeFragments();
        setupGuaranteePager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters through the application context because that is the context it was
        // registered with. The flag skips unregistering when registration never happened, and any
        // exception from unregistering is swallowed.
        try {
            if (refreshReceiver != null && receiverRegistered) {
                getApplicationContext().unregisterReceiver(refreshReceiver);
            }
        } catch (Exception ex) {
        }

    }

    private void initServices() {
        httpService = new RestRequestHandler();
        userInfo = BiddingMobileApplication.getUserInfo();
        sunMode = ThemeUtil.isSunMode(AccountAlipayActivity.this);
    }

    /**
     * Builds the tab for this position as a RelativeLayout with a centred label. The cell is the
     * same rounded third of the screen as itemWidth and 50 pixels high, and it is appended to
     * bidFeeTabContent, so child order equals page order. A tap selects that page, and the pager's
     * listener then moves the indicator; the tag stores the position.
     */
    private void addBidFeeTab(final int position) {
        RelativeLayout v = new RelativeLayout(AccountAlipayActivity.this);
        TextView textView = new TextView(AccountAlipayActivity.this);
        textView.setTextColor(ContextCompat.getColor(AccountAlipayActivity.this, R.color.text_5c5c5c));
        textView.setText(titles[position]);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        v.addView(textView, layoutParams);

        bidFeeTabContent.addView(v, (int) (screenWidth * 1.0f / 3 + 0.5f), 50);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bidFeePager.setCurrentItem(position);
            }
        });
        v.setTag(position);
    }

    private void initBidFeeViews() {
        biddingFeeLayout = (LinearLayout) findViewById(R.id.ll_biefee);
        guaranteeLayout = (LinearLayout) findViewById(R.id.ll_guarantee);

        findViewById(R.id.ll_left).setOnClickListener(this);
        findViewById(R.id.btnLeft).setOnClickListener(this);
        if (userInfo.getUserType() == 1) {
            // user type 1 switches between bid fee and guarantee with a segment control
            segmentView = (TbSegmentView) findViewById(R.id.segmentView);
            segmentView.setButtonTexts(new String[]{"", ""});
            segmentView.setSelectedIndex(0);
            segmentView.setOnSelectedListener(new TbSegmentView.OnSelectedListener() {
                @Override
                public void onSelectedChanged(String direction, int index) {
                    // Index 1 shows the guarantee section and any other index shows the bid-fee
                    // section, so this listener never leaves both visible.
                    if (index == 1) {
                        biddingFeeLayout.setVisibility(View.GONE);
                        guaranteeLayout.setVisibility(View.VISIBLE);
                    } else {
                        biddingFeeLayout.setVisibility(View.VISIBLE);
                        guaranteeLayout.setVisibility(View.GONE);
                    }
                }
            });
            segmentView.setVisibility(View.VISIBLE);
        } else {
            // Users of any type other than 1 see the plain title instead of the segment control.
            titleView = (TextView) findViewById(R.id.txtTitle);
            titleView.setVisibility(View.VISIBLE);
        }

        bidFeeScrollView = (HorizontalScrollView) findViewById(R.id.bidfee_hsv_view);
        bidFeeTabContent = (LinearLayout) findViewById(R.id.bidfee_hsv_content);
        bidFeeIndicator = (ImageView) findViewById(R.id.bidfee_img);
        // Sizes the indicator to one tab's width so it covers exactly one third of the row.
        bidFeeIndicator.getLayoutParams().width = itemWidth;
        // Exactly three tabs, matching the three fragments and the three-entry label array.
        for (int i = 0; i < 3; i++) {
            addBidFeeTab(i);
        }
    }

    /**
     * List order is page order, so tab positions, the broadcast's currentTab and the initial page
     * 1 all index into this list.
     */
    private void initBidFeeFragments() {
        bidFeeFragments = new ArrayList<>();
        bidFeeFragments.add(new BidFeeRechargeFragment());
        bidFeeFragments.add(new TransferVoucherFragment());
        bidFeeFragments.add(new PrePayFragment());

    }

    private void setupBidFeePager() {
        bidFeePager = (ViewPager) findViewById(R.id.bidfee_pager);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), bidFeeFragments);
        bidFeePager.setAdapter(adapter);
        bidFeePager.setOnPageChangeListener(new OnPageChangeListener(bidFeeScrollView, bidFeePager, bidFeeIndicator, bidFeeIndicatorWidth, bidFeeIndicatorStart, bidFeeIndicatorOffset, bidFeeScrolling));

        // Opens on the middle page. Because the listener is already attached, the change from page
        // 0 fires its onPageSelected, which slides the indicator to itemWidth and scrolls the tab
        // row.
        bidFeePager.setCurrentItem(1);
    }

    /**
     * receiverRegistered guards this method so repeated calls register the receiver at most once;
     * the flag is set before registering.
     */
    private void registerRefreshReceiver() {
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.OnlineRefresh");
        getApplicationContext().registerReceiver(refreshReceiver, filter);
    }

    /**
     * True once the receiver has been registered; onDestroy reads it to decide whether to
     * unregister.
     */
    private boolean receiverRegistered = false;
    // switches the bid fee pager to the tab given in the broadcast
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.OnlineRefresh")) {
                // The tab index defaults to 1, the page the pager opens on. The jump is immediate,
                // with no smooth-scroll animation.
                int currentTab = intent.getIntExtra("currentTab", 1);
                bidFeePager.setCurrentItem(currentTab, false);
            }
        }
    };

    private void initGuaranteeViews() {
        tabScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view);
        tabContent = (LinearLayout) findViewById(R.id.hsv_content);
        indicator = (ImageView) findViewById(R.id.img);
        // Gets the same one-third width as the bid-fee indicator.
        indicator.getLayoutParams().width = itemWidth;
        for (int i = 0; i < 3; i++) {
            addGuaranteeTab(i);
        }
    }

    /**
     * Mirrors addBidFeeTab for the guarantee row: a centred label in a one-third-width,
     * 50-pixel-high cell, whose tap selects this position on the guarantee pager.
     */
    private void addGuaranteeTab(final int position) {
        RelativeLayout v = new RelativeLayout(AccountAlipayActivity.this);
        TextView textView = new TextView(AccountAlipayActivity.this);
        textView.setTextColor(ContextCompat.getColor(AccountAlipayActivity.this, R.color.text_5c5c5c));
        textView.setText(guaranteeTitles[position]);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        v.addView(textView, layoutParams);

        tabContent.addView(v, (int) (screenWidth * 1.0f / 3 + 0.5f), 50);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        v.setTag(position);
    }

    private void initGuaranteeFragments() {
        guaranteeFragments = new ArrayList<>();
        guaranteeFragments.add(new GuaranteeFragment());
        guaranteeFragments.add(new FreezeGuaranteeFragment());
        guaranteeFragments.add(new ThawGuaranteeFragment());
    }

    private void setupGuaranteePager() {
        pager = (ViewPager) findViewById(R.id.pager);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), guaranteeFragments);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new OnPageChangeListener(tabScrollView, pager, indicator, indicatorWidth, indicatorStart, indicatorOffset, guaranteeScrolling));
        // Unlike the bid-fee pager, the guarantee pager starts on its first page.
        pager.setCurrentItem(0);
    }

    // moves the tab indicator along with the pager
    public class OnPageChangeListener implements ViewPager.OnPageChangeListener {
        HorizontalScrollView scrollView;
        ViewPager pager;
        ImageView indicator;
        /**
         * currentOffset is the x where the indicator was last drawn, and targetOffset is where it
         * is being moved. Both are pixels from the start of the tab row; currentPage is the page
         * the indicator belongs to.
         */
        int currentOffset, targetOffset, currentPage;
        /**
         * True while the pager settles and false while it is being dragged; drag offsets move the
         * indicator only when it is false.
         */
        boolean isScrolling;

        public OnPageChangeListener(HorizontalScrollView hsv, ViewPager vp, ImageView img, int currentOffset, int targetOffset, int currentPage, boolean isScrolling) {
            this.scrollView = hsv;
            this.pager = vp;
            this.indicator = img;
            this.currentOffset = currentOffset;
            this.targetOffset = targetOffset;
            this.currentPage = currentPage;
            this.isScrolling = isScrolling;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                // Dragging turns per-frame tracking in onPageScrolled back on.
                case ViewPager.SCROLL_STATE_DRAGGING:
                    isScrolling = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    isScrolling = true;
                    // Once the pager settles, tracking stops and the last drawn position snaps to
                    // currentPage's slot.
                    currentOffset = itemWidth * currentPage;
                    // This branch runs when the pager is coming to rest on the same page, as when
                    // a drag is released without changing page. The indicator then returns from
                    // its dragged spot to its slot in 1 ms. For example, with itemWidth 360, page
                    // 1 dragged to x 500 goes back to 360.
                    if (pager.getCurrentItem() == currentPage) {
                        indicator.clearAnimation();
                        TranslateAnimation transform = new TranslateAnimation(targetOffset, itemWidth * currentPage, 0, 0);
                        transform.setFillAfter(true);
                        transform.setDuration(1);
                        indicator.startAnimation(transform);
                        scrollView.invalidate();
                        targetOffset = itemWidth * currentPage;
                    }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float percent, int positionOffsetPixels) {
            if (!isScrolling) {
                if (currentPage == position)
                    targetOffset = itemWidth * currentPage + (int) (itemWidth * percent);

                if (currentPage == position + 1)
                    targetOffset = itemWidth * currentPage - (int) (itemWidth * (1 - percent));

                // A zero-length animation with fillAfter holds the indicator at the target. The
                // next frame starts from there because currentOffset is updated right after.
                TranslateAnimation transform = new TranslateAnimation(currentOffset, targetOffset, 0, 0);
                transform.setFillAfter(true);
                transform.setDuration(0);
                indicator.startAnimation(transform);
                scrollView.invalidate();
                currentOffset = targetOffset;
            }
        }

        @Override
        public void onPageSelected(int selection) {
            TranslateAnimation transform = new TranslateAnimation(targetOffset, itemWidth * selection, 0, 0);
            currentOffset = itemWidth * selection;
            currentPage = selection;
            transform.setFillAfter(true);
            transform.setDuration(0);
                indicator.startAnimation(transform);
                scrollView.smoothScrollTo((currentPage - 1) * itemWidth, 0);
        }
    }

    /**
     * Sends the stored credential and this device's id through httpService. On a true status with
     * a non-null user it replaces the application-wide user, and on a false status it shows the
     * server message as a short toast. The activity's own userInfo field is not updated, because
     * the inner variable of the same name shadows it.
     */
    protected void loadUserInfo() {
        requestParams = new HashMap<>();
        requestParams.put("credential", BiddingMobileApplication.getUserInfo().getUserCredential());
        requestParams.put("phoIdentify", DeviceUtil.getDeviceId(AccountAlipayActivity.this));
        Command command = new Command("", requestParams, 1);
        httpService.execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String response) {

                ResultSingleInfo<UserInfo> userInfo = new UserInfoParser().parse(response);//json->Model
                if (userInfo.getStatus()) {
                    if (userInfo.getProInfo() == null) {
                        return;
                    }
                    BiddingMobileApplication.setUserInfo(userInfo.getProInfo());
                } else {
                    ToastUtil.showShort(AccountAlipayActivity.this, userInfo.getMessage());

                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each statistics resume report here is paired with the pause report in onPause.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

}
