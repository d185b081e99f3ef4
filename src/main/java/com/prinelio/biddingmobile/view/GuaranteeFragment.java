/*
 * Shows the user's bid guarantee account: a header with the guarantee and frozen amounts, and a
 * paged list of guarantee changes for one chosen month. onCreateView builds everything once;
 * initViews starts loadGuaranteeData for the header, and the list loads only when the cached user
 * info says the guarantee is open. onBeforeLoad builds paging and month-range params from year and
 * month. These start at the current month and change through the date picker, which resets page to
 * 1 and reloads. The header request and the list requests both replace the inherited params field,
 * so each builds its own map just before sending.
 */
package com.prinelio.biddingmobile.view;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.BiddingBaseAdapter;
import com.prinelio.biddingmobile.bean.GuaranteeAmountInfo;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;
import com.prinelio.biddingmobile.bean.UserInfo;
import com.prinelio.biddingmobile.customView.DatePickerDialog;
import com.prinelio.biddingmobile.parser.GuaranteeAmountListParser;
import com.prinelio.biddingmobile.parser.UserInfoParser;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.util.NumberFormatUtil;
import com.prinelio.biddingmobile.util.ThemeUtil;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.adapter.RecyclerViewHolder;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 投标保证金fragment
 */
public class GuaranteeFragment extends LazyFragment {


    TextView bidFeeText;
    TextView frozenText;
    TextView statusText;
    TextView timeText;

    ImageView timeIcon;

    /**
     * Created lazily on the first date tap and then reused; showDatePicker returns early once it
     * exists.
     */
    DatePickerDialog datePicker;

    /**
     * 保证金变更记录或冻结保证金列表按月查询的年,月
     */
    int year = 0;
    /**
     * Kept 1-based (January is 1), unlike Calendar; initData replaces both zero defaults with the
     * current date.
     */
    int month = 0;

    /**
     * Snapshot taken from the application in initData; it decides whether the list loads on first
     * creation.
     */
    UserInfo userInfo;

    /**
     * 是否为阳光模式
     */
    boolean sunMode;

    LinearLayout frozenLayout;
    /**
     * Both sections are hidden when the guarantee is not open.
     */
    LinearLayout recordLayout;

    private void showDatePicker() {
        if (datePicker != null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        datePicker = new DatePickerDialog(getActivity(), 0, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int month, int day) {
                page = 1;
                GuaranteeFragment.this.year = year;
                // The picker reports a 0-based month, so picking March gives 2, which is stored as
                // 3 and labelled "…年3月".
                GuaranteeFragment.this.month = (month + 1);
                GuaranteeFragment.this.timeText.setText(GuaranteeFragment.this.year + "年" + GuaranteeFragment.this.month + "月");
                // Resetting page to 1 first makes the new month load from its first page;
                // finishRefresh then stops the pull-to-refresh indicator.
                loadData();
                refreshLayout.finishRefresh();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), -1, -6);
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.img_time:
            case R.id.txtTime:
                //选择日期
                showDatePicker();
                datePicker.show();
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        userInfo = BiddingMobileApplication.getUserInfo();
        sunMode = ThemeUtil.isSunMode(getActivity());
        url = "https://api.tender.example:9099/Api/GuaranteeAmount";
        jsonParser = new GuaranteeAmountListParser();
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is built once and cached; later calls return the same rootView without
        // reinitialising or reloading.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guarantee, container, false);
            //初始化UI及数据
            initData();
            initViews();
            initRecyclerView();
            // This reads the userInfo snapshot from initData; the header reply at 506 is a local
            // variable and does not update this field.
            if (userInfo.getIsGuaranteeOpen()){
                loadData();
            }
        }
        return rootView;
    }


    @Override
    protected void onBeforeLoad() {
        params = new HashMap<String, Object>();
        params.put("pageIndex", page);
        params.put("pageSize", 10);
        Calendar calendar = Calendar.getInstance();
        // Subtracting 1 converts back to Calendar's 0-based month, and day 1 anchors the date;
        // startTime and endTime are derived from it in yyyy-MM-dd form.
        calendar.set(year, month - 1, 1);
        params.put("startTime", DateUtils.formatFirstDayOfMonth("yyyy-MM-dd", calendar.getTime()));
        params.put("endTime", DateUtils.formatLastDayOfMonth("yyyy-MM-dd", calendar.getTime()));
    }

    @Override
    protected void beforeSetupList() {
        adapter = new BiddingBaseAdapter(getActivity(), items) {
            @Override
            protected int getLayoutId(int position) {
                return R.layout.bid_fee_item_row;
            }

            @Override
            protected void convert(RecyclerViewHolder holder, int position, Object item) {
                GuaranteeAmountInfo guaranteeAmountInfo = (GuaranteeAmountInfo) item;
                // The same operate time is parsed twice, once for the date column and once for the
                // time column.
                holder.setText(R.id.txtTime, DateUtils.formatDate(DateUtils.parseDate(guaranteeAmountInfo.getOperateTime(), "yyyy-MM-dd"), "yyyy-MM-dd"));
                holder.setText(R.id.txtMinutes, DateUtils.formatDate(DateUtils.parseDate(guaranteeAmountInfo.getOperateTime(), "yyyy-MM-dd HH:mm:ss"), "HH:mm:ss"));
                String operateType = guaranteeAmountInfo.getOperateType();
                if (!TextUtils.isEmpty(operateType) && guaranteeAmountInfo.getOperateType().equals("")) {
                    operateType = "";
                } else if (!TextUtils.isEmpty(operateType) && guaranteeAmountInfo.getOperateType().equals("")) {
                    operateType = "";
                }
                holder.setText(R.id.txtType, operateType);
                TextView txtPrice = holder.getTextView(R.id.txtPrice);
                // Entries of the matching operate type show a leading + in the text_f3a800 colour;
                // all others show a leading - in a colour chosen by sunMode.
                if ("".equals(guaranteeAmountInfo.getOperateType())) {
                    txtPrice.setText("+" + NumberFormatUtil.formatTwoDecimals(guaranteeAmountInfo.getOperateAmount()));
                    txtPrice.setTextColor(ContextCompat.getColor(context, R.color.text_f3a800));
                } else {
                    txtPrice.setText("-" + NumberFormatUtil.formatTwoDecimals(guaranteeAmountInfo.getOperateAmount()));
                    txtPrice.setTextColor(ContextCompat.getColor(context, sunMode ? R.color.text_1f1f1f : R.color.text_909090));
                }
            }
        };
    }

    private void initViews() {
        bidFeeText = (TextView) rootView.findViewById(R.id.txtBidFee);
        frozenText = (TextView) rootView.findViewById(R.id.txtFrozen);
        statusText = (TextView) rootView.findViewById(R.id.txtStatus);
        timeText = (TextView) rootView.findViewById(R.id.txtTime);
        // The initial label shows the current month, matching the year and month set in initData.
        timeText.setText(DateUtils.formatDate(new Date(), "yyyy年M月"));
        timeText.setOnClickListener(this);
        timeIcon = (ImageView) rootView.findViewById(R.id.img_time);
        timeIcon.setOnClickListener(this);

        frozenLayout = (LinearLayout) rootView.findViewById(R.id.ll_one);
        recordLayout = (LinearLayout) rootView.findViewById(R.id.ll_two);

        // The header request is sent here, before initRecyclerView and the first loadData.
        loadGuaranteeData();
    }

    /**
     * 投标保证金布局
     */
    protected void loadGuaranteeData() {
        // Replaces the shared params map; fillParams adds this request's fields.
        params = new HashMap<String, Object>();
        fillParams();
        Command command = new Command("", params, 1);
        dataService.execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String content) {
                UserInfoParser parser = new UserInfoParser();
                ResultSingleInfo<UserInfo> resultSingleInfo = parser.parse(content);
                if (resultSingleInfo.getStatus()) {
                    UserInfo userInfo = resultSingleInfo.getProInfo();
                    // A reply without a payload leaves the header unchanged.
                    if (userInfo == null) {
                        return;
                    }
                    bidFeeText.setText(NumberFormatUtil.formatWanFourDecimals(userInfo.getGuaranteeAmount().doubleValue()));
                    // When the guarantee is not open, the status becomes an underlined link to the
                    // help page, and the frozen section, record section and month selector are
                    // hidden.
                    if (!userInfo.getIsGuaranteeOpen()) {
                        statusText.setText(Html.fromHtml("<u>开通保证金网上担保</u>"));
                        statusText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityNavigator.getInstance().openWebPage(getActivity(), "https://mobile.tender.example/MobileHelp/ProposerDetail?type=1&index=5", "开通保证金网上担保");
                            }
                        });
                        frozenLayout.setVisibility(View.GONE);
                        recordLayout.setVisibility(View.GONE);
                        timeIcon.setVisibility(View.GONE);
                        timeText.setVisibility(View.GONE);
                    } else {
                        // When it is open, the frozen amount is shown and the status text depends
                        // on whether the guarantee is enabled.
                        frozenText.setText(NumberFormatUtil.formatWanTwoDecimals(userInfo.getFreezeGuaranteeAmount().doubleValue()));
                        if (!userInfo.getIsGuaranteeEnable()) {
                            statusText.setText("");
                        } else {
                            statusText.setText("");
                        }
                    }
                } else {
                    // The server's message is shown when the status is false.
                    ToastUtil.showShort(getActivity(), resultSingleInfo.getMessage());
                }
            }

            @Override
            public void onFailure(String message) {
                // On failure only the loading state is ended; the header keeps its previous
                // values.
                finishLoading();
            }
        });
    }
}
