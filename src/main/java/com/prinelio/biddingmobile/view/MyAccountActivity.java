/*
 * Shows the signed-in user's account screen: a balance fetched once, and a month-by-month paged
 * list of bid-amount operations with pull-to-refresh, load-more and a month picker. For user type
 * 1 a segment control switches between two layouts, and for any user type other than 2 a three-tab
 * ViewPager of fragments is added with a sliding indicator. The list paging shares pageIndex,
 * year, month, totalCount and the isLoading flag: loadBidFeeList sets the flag, and finishLoading
 * clears it. onCreate must run the init methods in order, because later steps read userInfo, the
 * adapter and refreshLayout created by earlier ones.
 */
package com.prinelio.biddingmobile.view;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.constant.UrlConfig;
import com.prinelio.biddingmobile.adapter.BiddingBaseAdapter;
import com.prinelio.biddingmobile.adapter.FragmentAdapter;
import com.prinelio.biddingmobile.parser.BidAmountResultParser;
import com.prinelio.biddingmobile.parser.UserInfoParser;
import com.prinelio.biddingmobile.bean.BidAmountInfo;
import com.prinelio.biddingmobile.bean.ResultListInfo;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;
import com.prinelio.biddingmobile.bean.UserInfo;
import com.prinelio.biddingmobile.customView.DatePickerDialog;
import com.prinelio.biddingmobile.customView.RefreshLayout.MaterialRefreshLayout;
import com.prinelio.biddingmobile.customView.RefreshLayout.MaterialRefreshListener;
import com.prinelio.biddingmobile.customView.TbSegmentView;
import com.prinelio.biddingmobile.service.RestRequestHandler;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.NumberFormatUtil;
import com.prinelio.biddingmobile.util.ThemeUtil;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.adapter.RecyclerViewHolder;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnClickListener so the back controls and the month controls share the single onClick
 * handler below.
 */
public class MyAccountActivity extends AppCompatActivity implements View.OnClickListener{
    LinearLayout bidFeeLayout;
    LinearLayout guaranteeLayout;
    DatePickerDialog datePickerDialog;
    RecyclerView recyclerView;
    MaterialRefreshLayout refreshLayout;
    BiddingBaseAdapter adapter;
    TbSegmentView segmentView;
    RestRequestHandler requestService;

    TextView titleView;
    TextView bidFeeView;
    TextView timeView;

    List<BidAmountInfo> bidAmountList;
    UserInfo userInfo;
    HashMap<String, Object> requestParams;

    /**
     * The 1-based page sent to the server. It goes back to 1 on refresh or month change, goes up
     * by one on load-more, and steps back when a load-more request fails.
     */
    int pageIndex = 1;
    /**
     * month is 1-based and is sent without padding, so the third month becomes "year-3" in the
     * monthDate parameter.
     */
    int year = 0, month = 0;
    /**
     * The total record count the server reported. Load-more stops once the adapter holds at least
     * this many items.
     */
    long totalCount;
    boolean hasMore = true;
    /**
     * Set before a list request starts and cleared only in finishLoading. The refresh and
     * load-more callbacks do nothing while it is set.
     */
    boolean isLoading = false;

    //parts of tabs
    LinearLayout tabContainer;
    HorizontalScrollView tabScrollView;
    ViewPager viewPager;
    ImageView indicatorImage;
    ArrayList<Fragment> fragments;
    GuaranteeFragment guaranteeFragment;
    FreezeGuaranteeFragment freezeGuaranteeFragment;
    ThawGuaranteeFragment thawGuaranteeFragment;

    /**
     * tabCount comes from tabTitles.length in initData. tabWidth is the screen width split evenly
     * between the tabs. indicatorStartX and indicatorEndX are the indicator's target and
     * last-drawn x offsets in pixels.
     */
    int tabCount = 0;
    int screenWidth;
    int tabWidth;
    int indicatorStartX;
    int indicatorEndX;
    int currentPage;
    String[] tabTitles = new String[]{"账户记录", "冻结记录", "解冻记录"};
    /**
     * True while the pager is settling, which stops onPageScrolled from moving the indicator frame
     * by frame. Dragging sets it back to false.
     */
    boolean isAnimating ;
    /**
     * Picks the text colour of withdrawn amounts in the list rows.
     */
    boolean sunMode;

    /**
     * Builds one tab cell with its title centred. Its width is rounded the same way as tabWidth,
     * so with a 1080 px screen and 3 tabs, 360.5 rounds down to 360 for both. Tapping the cell
     * moves the pager to the captured index.
     */
    private void addTab(final int index) {
        RelativeLayout layout = new RelativeLayout(this);
        TextView textView = new TextView(this);
        textView.setTextColor(ContextCompat.getColor(this, R.color.text_5c5c5c));
        textView.setText(tabTitles[index]);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(textView, params);
        // The height of 50 is passed to addView in raw pixels, not dp.
        tabContainer.addView(layout, (int) (screenWidth * 1.0f / tabCount + 0.5f), 50);
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(index);
            }
        });
        layout.setTag(index);
    }

    /**
     * Must run before initViews and the rest of onCreate, since they read userInfo and tabCount.
     * It also sets the list to the current month by default.
     */
    private void initData() {
        requestService= new RestRequestHandler();
        userInfo = BiddingMobileApplication.getUserInfo();
        sunMode = ThemeUtil.isSunMode(this);
        tabCount = tabTitles.length;

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to match the month sent to the server.
        month = calendar.get(Calendar.MONTH)+1;
    }

    /**
     * Creates the dialog only once and then reuses it, starting it at today's date. When a month
     * is picked, the list restarts at page 1 for that month and the label is rewritten in
     * year-and-month form.
     */
    private void showDatePicker() {
        if (datePickerDialog == null) {
            Calendar calendar = Calendar.getInstance();
            datePickerDialog = new DatePickerDialog(MyAccountActivity.this, 0,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(int selectedYear, int selectedMonth) {
                            pageIndex = 1;
                            year = selectedYear;
                            // The listener treats selectedMonth as 0-based, like Calendar.MONTH.
                            month = selectedMonth + 1;
                            timeView.setText(year + "年" + month + "月");
                            loadBidFeeList();
                            refreshLayout.finishRefresh();
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * Needs userInfo from initData. Type 1 users get a two-button segment: position 1 shows
     * guaranteeLayout and hides bidFeeLayout, and any other position does the reverse. All other
     * users get a plain title instead.
     */
    private void initViews() {
        bidFeeLayout = (LinearLayout) findViewById(R.id.ll_biefee);
        guaranteeLayout = (LinearLayout) findViewById(R.id.ll_guarantee);
        bidFeeView = (TextView) findViewById(R.id.txtBidFee);
        timeView = (TextView) findViewById(R.id.txtTime);
        // Starts the month label at the current month, in the same year-and-month style that the
        // picker listener writes.
        timeView.setText(DateUtils.formatDate(new Date(), "yyyy年M月"));
        timeView.setOnClickListener(this);
        findViewById(R.id.img_time).setOnClickListener(this);
        findViewById(R.id.ll_left).setOnClickListener(this);
        findViewById(R.id.btnLeft).setOnClickListener(this);
        if (userInfo.getUserType() == 1) {
            segmentView = (TbSegmentView) findViewById(R.id.segmentView);
            segmentView.setButtonTexts(new String[]{"     比选金     ", "     保证金     "});
            segmentView.setSelectedIndex(0);
            segmentView.setOnSelectedListener(new TbSegmentView.OnSelectedListener() {
                @Override
                public void onSelectedChanged(String value, int position) {
                    if (position == 1) {
                        bidFeeLayout.setVisibility(View.GONE);
                        guaranteeLayout.setVisibility(View.VISIBLE);
                    } else {
                        bidFeeLayout.setVisibility(View.VISIBLE);
                        guaranteeLayout.setVisibility(View.GONE);
                    }
                }
            });
            segmentView.setVisibility(View.VISIBLE);
        } else {
            titleView = (TextView) findViewById(R.id.txtTitle);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds each BidAmountInfo to a bid_fee_item_row. When the type equals 存入, the amount gets a
     * plus sign and an accent colour; every other type gets a minus sign and a theme-dependent
     * grey or dark colour.
     */
    private void initAdapter() {
        adapter = new BiddingBaseAdapter<BidAmountInfo>(this, bidAmountList) {
            @Override
            protected void convert(RecyclerViewHolder holder, int position, BidAmountInfo bidAmountInfo) {
                // operateTime is parsed twice: once with the date-only pattern for the day column,
                // and once with the full pattern so that the time column can show HH:mm:ss.
                holder.setText(R.id.txtTime, DateUtils.formatDate(DateUtils.parseDate(bidAmountInfo.getOperateTime(),
                        "yyyy-MM-dd"), "yyyy-MM-dd"));
                holder.setText(R.id.txtMinutes, DateUtils.formatDate(DateUtils.parseDate(bidAmountInfo.getOperateTime(),
                        "yyyy-MM-dd HH:mm:ss"), "HH:mm:ss"));
                holder.setText(R.id.txtType, bidAmountInfo.getOperateType());
                TextView textView = holder.getView(R.id.txtPrice);
                if ("存入".equals(bidAmountInfo.getOperateType())) {
                    textView.setText("+" + NumberFormatUtil.formatTwoDecimals(bidAmountInfo.getOperateAmount()));
                    textView.setTextColor(ContextCompat.getColor(context, R.color.text_f3a800));
                } else {
                    textView.setText("-" + NumberFormatUtil.formatTwoDecimals(bidAmountInfo.getOperateAmount()));
                    textView.setTextColor(ContextCompat.getColor(context, sunMode ? R.color.text_1f1f1f : R.color.text_909090));
                }
            }

            @Override
            protected int getLayoutId(int viewType) {
                return R.layout.bid_fee_item_row;
            }
        };
    }

    /**
     * Must follow initAdapter so the adapter is not null when it is attached. The list is laid out
     * vertically, top to bottom.
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Both callbacks post their work to a new Handler on the current thread, so it runs on a later
     * pass of the message loop. Refresh reloads page 1. Load-more compares the loaded count with
     * totalCount: 20 items against a total of 20 stops with a toast, while 10 against 25 requests
     * page 2.
     */
    private void initRefresh() {
        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);
        // hasMore is still true at this point, so load-more is turned on from the start.
        refreshLayout.setLoadMore(hasMore);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isLoading) return;// 请求未完成时不改页码
                        pageIndex = 1;
                        loadBidFeeList();
                    }
                });
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isLoading) return;
                        if (adapter.getItems().size() >= totalCount) {
                            finishLoading();
                            ToastUtil.showShort(MyAccountActivity.this, "没有更多数据");
                        } else {
                            pageIndex++;
                            loadBidFeeList();
                        }
                    }
                });
            }
        });

    }

    /**
     * Replaces requestParams with a new map each time, so fillCredentials has to run after this
     * call or the credentials would be lost. The page size is fixed at 10.
     */
    private void buildParams() {
        requestParams = new HashMap<String, Object>();
        requestParams.put("pageIndex", pageIndex);
        requestParams.put("pageSize", 10);
        requestParams.put("monthDate", year + "-" + month);
    }

    /**
     * Sends only the credential parameters to the user Detail endpoint. On success it writes the
     * bid amount, with two decimals, into bidFeeView. A false status shows the server message, and
     * a failure is ignored.
     */
    protected void loadUserBalance() {
        requestParams = new HashMap<>();
        fillCredentials();
        Command request = new Command(UrlConfig.USER_SERVICE+"/Detail",
                requestParams, 1);
        requestService.execute(request, null, new ResultListener() {
            @Override
            public void onSuccess(String data) {
                UserInfoParser userInfoParser= new UserInfoParser();
                ResultSingleInfo<UserInfo> result = userInfoParser.parse(data);
                if (result.getStatus()) {
                    // This local variable hides the userInfo field, so the field is not updated
                    // from this response.
                    UserInfo userInfo = result.getProInfo();
                    if(userInfo!=null)
                        bidFeeView.setText(NumberFormatUtil.formatTwoDecimals(userInfo.getBidAmount().doubleValue()));
                } else {
                    ToastUtil.showShort(MyAccountActivity.this, result.getMessage());
                }
            }

            @Override
            public void onFailure(String errorInfo) {
            }
        });
    }

    /**
     * Does nothing while a request is in flight. finishLoading runs first in onSuccess, so the
     * flag is cleared even if the parse returns null or the status is false.
     */
    private void loadBidFeeList() {
        if (!isLoading) {
            isLoading = true;
            buildParams();
            fillCredentials();

            Command request = new Command(UrlConfig.BID_AMOUNT_LIST, requestParams, 1);
            requestService.execute(request, null, new ResultListener() {
                @Override
                public void onSuccess(String response) {
                    finishLoading();
                    ResultListInfo<BidAmountInfo> resultInfo = new BidAmountResultParser().parse(response);
                    if (resultInfo != null) {
                        if (resultInfo.getStatus()) {
                            totalCount = resultInfo.getCount();
                            bidAmountList = resultInfo.getProInfo();
                            // Page 1 clears the list before appending, so a refresh or a month
                            // change replaces the rows. Later pages are appended after the
                            // existing items.
                            if (pageIndex == 1) {
                                adapter.getItems().clear();
                                adapter.notifyDataSetChanged();
                            }
                            adapter.addItems(adapter.getItems().size(), bidAmountList);
                        } else {
                            ToastUtil.showToast(MyAccountActivity.this, resultInfo.getMessage(), Toast.LENGTH_SHORT);
                        }
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    // Stepping back means the next load-more asks for the same page again. Page 1
                    // is never taken below 1.
                    if (pageIndex > 1) pageIndex--;// 加载更多失败，页码退回
                    finishLoading();
                }
            });
        }
    }

    /**
     * Needs tabCount from initData. The indicator image gets the same width as one tab, so it
     * spans exactly the selected tab.
     */
    private void initTabs() {
        screenWidth = DeviceUtil.getScreenWidth(this);

        tabScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view);
        tabContainer = (LinearLayout) findViewById(R.id.hsv_content);
        indicatorImage = (ImageView) findViewById(R.id.img);

        tabWidth = (int) (screenWidth * 1.0f / tabCount + 0.5f);
        indicatorImage.getLayoutParams().width = tabWidth;
        for (int i = 0; i < tabCount; i++) {
            addTab(i);
        }
    }

    /**
     * The fragment order must match tabTitles, because a tab's index is also its pager position.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        guaranteeFragment = new GuaranteeFragment();
        fragments.add(guaranteeFragment);
        freezeGuaranteeFragment = new FreezeGuaranteeFragment();
        fragments.add(freezeGuaranteeFragment);
        thawGuaranteeFragment = new ThawGuaranteeFragment();
        fragments.add(thawGuaranteeFragment);
    }

    /**
     * Must run after initTabs and initFragments, because the page listener moves the indicator and
     * scrolls the tab strip built there.
     */
    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new OnPageChangeListener());
        viewPager.setCurrentItem(0);
    }

    /**
     * Creates the map if it does not exist yet. It adds the stored user credential and the device
     * id, overwriting any earlier values under those keys.
     */
    protected void fillCredentials() {
        if (requestParams == null) {
            requestParams = new HashMap<String, Object>();
        }
        requestParams.put("credential", BiddingMobileApplication.getUserInfo().getUserCredential());
        requestParams.put("phoIdentify", DeviceUtil.getDeviceId(this));
    }

    /**
     * Clears the in-flight flag and stops both the refresh spinner and the load-more spinner,
     * whichever one started the request.
     */
    public void finishLoading() {
        isLoading = false;
        refreshLayout.finishRefresh();
        refreshLayout.finishRefreshLoadMore();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
            case R.id.ll_left:
                MyAccountActivity.this.finish();
                break;
            case R.id.txtTime:
            case R.id.img_time:
                showDatePicker();
                // showDatePicker only creates the dialog if needed, so it has to be shown here.
                datePickerDialog.show();
                break;
        }
    }

    /**
     * Moves the indicator under the tabs as the pager moves, using zero-length TranslateAnimations
     * with fillAfter so the image stays at each new offset.
     */
    public class OnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // With tabWidth 360 and currentPage 0, swiping forward at offset 0.5 gives 180. With
            // currentPage 1, position 0 and offset 0.75, swiping back gives 360 - 90 = 270.
            if(!isAnimating) {
                if (currentPage == position)
                    indicatorStartX = tabWidth * currentPage + (int) (tabWidth * positionOffset);
                if (currentPage == position + 1)
                    indicatorStartX = tabWidth * currentPage - (int) (tabWidth * (1 - positionOffset));
                TranslateAnimation ta = new TranslateAnimation(indicatorEndX, indicatorStartX, 0, 0);
                ta.setFillAfter(true);
                ta.setDuration(0);
                indicatorImage.startAnimation(ta);
                tabScrollView.invalidate();
                // Remembering the drawn position makes the next frame's animation start where this
                // one ended.
                indicatorEndX = indicatorStartX;
            }
        }

        /**
         * Jumps the indicator to the selected tab and scrolls the strip so the tab before it sits
         * at the left edge. For position 0 that target is -tabWidth, which smoothScrollTo clamps
         * to 0.
         */
        @Override
        public void onPageSelected(int position) {
            Animation animation = new TranslateAnimation(indicatorStartX, tabWidth * position, 0, 0);
            indicatorEndX = tabWidth * position;
            currentPage = position;
            if (animation != null) {
                animation.setFillAfter(true);
                animation.setDuration(0);
                indicatorImage.startAnimation(animation);
                tabScrollView.smoothScrollTo((currentPage - 1) * tabWidth, 0);
            }
        }

        /**
         * Dragging turns frame tracking back on. Settling turns it off and, if the pager has
         * landed on currentPage, snaps the indicator to currentPage * tabWidth so a partial drag
         * does not leave it between tabs.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            if(state== ViewPager.SCROLL_STATE_DRAGGING){
                isAnimating = false;
            }else if( state== ViewPager.SCROLL_STATE_SETTLING){
                isAnimating = true;
                indicatorEndX = currentPage * tabWidth;
                if (viewPager.getCurrentItem() == currentPage) {
                    indicatorImage.clearAnimation();
                    Animation animation = new TranslateAnimation(indicatorStartX, currentPage * tabWidth, 0, 0);
                    animation.setFillAfter(true);
                    animation.setDuration(1);
                    indicatorImage.startAnimation(animation);
                    tabScrollView.invalidate();
                    indicatorStartX = currentPage * tabWidth;
                }
            }
        }
    }

    /**
     * The window feature and the theme are applied before super.onCreate and setContentView, which
     * is when they take effect. Type 2 users skip the tab, fragment and pager setup entirely.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ThemeUtil.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_my_account);
        ActivityStack.getInstance().addActivity(this);
        initData();
        initViews();
        initAdapter();
        initRecyclerView();
        initRefresh();
        loadUserBalance();
        loadBidFeeList();
        if (userInfo.getUserType() != 2) {
            initTabs();
            initFragments();
            initViewPager();
        }
    }

    /**
     * Each onResume is paired with the onPause below so that the statistics library can track the
     * time this screen is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
