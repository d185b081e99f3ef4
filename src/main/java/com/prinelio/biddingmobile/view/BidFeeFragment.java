package com.prinelio.biddingmobile.view;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.BiddingBaseAdapter;
import com.prinelio.biddingmobile.bean.BidAmountInfo;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;
import com.prinelio.biddingmobile.bean.UserInfo;
import com.prinelio.biddingmobile.customView.DatePickerDialog;
import com.prinelio.biddingmobile.parser.BidAmountResultParser;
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
 * @ 额度查询Fragment类
 */
public class BidFeeFragment extends LazyFragment {
    TextView bidFeeText;
    TextView timeText;
    ImageView timeIcon;
    DatePickerDialog datePicker;
    int year = 0;
    int month = 0;
    boolean sunMode;

    private void showDatePicker() {
        if (datePicker != null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        datePicker = new DatePickerDialog(getActivity(), 0,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(int mYear, int mMonth, int mDay) {
                        page = 1;
                        year = mYear;
                        month = mMonth + 1;
                        timeText.setText(year + "年" + month + "月");
                        loadData();
                        refreshLayout.finishRefresh();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), -1, -6
        );
    }


    private void initViews() {
        bidFeeText = (TextView) rootView.findViewById(R.id.txtBidFee);
        timeText = (TextView) rootView.findViewById(R.id.txtTime);
        timeText.setText(DateUtils.formatDate(new Date(), "yyyy年M月"));
        timeText.setOnClickListener(this);
        timeIcon = (ImageView) rootView.findViewById(R.id.img_time);
        timeIcon.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        sunMode = ThemeUtil.isSunMode(getActivity());
        url = "";
        jsonParser = new BidAmountResultParser();
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
    }

    @Override
    protected void onBeforeLoad() {
        params.put("pageIndex", page);
        params.put("pageSize", 10);
        params.put("monthDate", year + "-" + month);
    }

    @Override
    protected void beforeSetupList() {
        adapter = new BiddingBaseAdapter(getActivity(), items) {
            @Override
            protected int getLayoutId(int viewType) {
                return R.layout.bid_fee_item_row;
            }

            @Override
            protected void convert(RecyclerViewHolder holder, int position, Object item) {
                BidAmountInfo bidAmount = (BidAmountInfo) item;
                holder.setText(R.id.txtTime, DateUtils.formatDate(DateUtils.parseDate(bidAmount.getOperateTime(), "yyyy-MM-dd"), "yyyy-MM-dd"));
                holder.setText(R.id.txtMinutes, DateUtils.formatDate(DateUtils.parseDate(bidAmount.getOperateTime(), "yyyy-MM-dd HH:mm:ss"), "HH:mm:ss"));
                holder.setText(R.id.txtType, bidAmount.getOperateType());

                TextView textView = holder.getTextView(R.id.txtPrice);
                if ("存入".equals(bidAmount.getOperateType())) {
                    textView.setText("+" + NumberFormatUtil.formatTwoDecimals(bidAmount.getOperateAmount()));
                    textView.setTextColor(ContextCompat.getColor(context, R.color.text_f3a800));
                } else {
                    textView.setText("-" + NumberFormatUtil.formatTwoDecimals(bidAmount.getOperateAmount()));
                    textView.setTextColor(ContextCompat.getColor(context, sunMode ? R.color.text_1f1f1f : R.color.text_909090));
                }
            }
        };
    }

    protected void loadBidFee() {
        params = new HashMap<>();
        fillParams();
        Command command = new Command("", params, 1);
        dataService.execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                UserInfoParser userInfoParser = new UserInfoParser();
                ResultSingleInfo<UserInfo> result = userInfoParser.parse(json);
                if (!result.getStatus()) {
                    ToastUtil.showShort(getActivity(), result.getMessage());
                    return;
                }
                UserInfo userInfo = result.getProInfo();
                if (userInfo == null) {
                    return;
                }
                bidFeeText.setText(NumberFormatUtil.formatTwoDecimals(userInfo.getBidAmount().doubleValue()));
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtTime:
            case R.id.img_time:
                showDatePicker();
                datePicker.show();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_bid_fee, container, false);
            initData();
            initViews();
            initRecyclerView();
            loadBidFee();
            loadData();
        }
        return rootView;
    }
}
