/*
 * Shows one order fetched by the uid passed in the launch extras and lets the user pay for it
 * through the Alipay SDK. loadOrderInfo sends the request, keeps the parsed OrderInfo in
 * orderInfo, and showOrderInfo fills the text views, shows or hides the exception and pay rows,
 * and writes notice text from OrderConfigHolder. A pay tap asks the server for a pay string and
 * runs PayTask.payV2 on a worker thread. The result goes back to payHandler on the main thread.
 * The pay row's clickable state keeps a second payment from starting while one is in progress.
 */
package com.prinelio.biddingmobile.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.bean.OnlinePayInfoParams;
import com.prinelio.biddingmobile.bean.OrderAccessConfigInfo;
import com.prinelio.biddingmobile.bean.OrderInfo;
import com.prinelio.biddingmobile.bean.PayResult;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;
import com.prinelio.biddingmobile.constant.OrderConfigHolder;
import com.prinelio.biddingmobile.constant.PayChannelTypeEnum;
import com.prinelio.biddingmobile.parser.ApplyCommitResultParser;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.NumberFormatUtil;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.app.StringUtils;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详情
 */
public class OrderInfoActivity extends BiddingBaseActivity {
    /**
     * Public static, so any code can set it; the next onResume clears it and hides the exception
     * row.
     */
    public static boolean refreshOnResume;
    LinearLayout exceptionLayout;
    LinearLayout payLayout;
    String orderUid;
    /**
     * Stays null until loadOrderInfo succeeds; onClick ignores taps while it is null, which keeps
     * buildPayParams from reading a missing order.
     */
    OrderInfo orderInfo;
    TextView numberText;
    TextView orderAmountText;
    TextView payStatusText;
    TextView createTimeText;
    TextView paySuccessTimeText;
    TextView rechargeTimeText;
    TextView tipsText;

    /**
     * Both rows send their clicks to this activity's onClick, which picks the action from the view
     * id.
     */
    private void setupLayout() {
        numberText = (TextView) findViewById(R.id.txtNumber);
        orderAmountText = (TextView) findViewById(R.id.txtOrderAmount);
        payStatusText = (TextView) findViewById(R.id.txtPayStatus);
        createTimeText = (TextView) findViewById(R.id.txtCreateTime);
        paySuccessTimeText = (TextView) findViewById(R.id.txtPaySuccessTime);
        rechargeTimeText = (TextView) findViewById(R.id.txtRechargeTime);

        exceptionLayout = (LinearLayout) findViewById(R.id.exception_lly);
        exceptionLayout.setOnClickListener(this);

        payLayout = (LinearLayout) findViewById(R.id.pay_lly);
        payLayout.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_info;
    }


    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        this.finish();
    }

    /**
     * Expects the launching intent to carry extras; orderUid is read here because loadOrderInfo
     * sends it.
     */
    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        this.orderUid = bundle.getString("orderUid");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (orderInfo == null) {// 订单信息还未加载
            return;
        }
        if (id == R.id.exception_lly) {// 异常
            ActivityNavigator.getInstance().openOrderException(this, orderInfo);
        } else if (id == R.id.pay_lly) {// 发起支付
            requestPayInfo();
        }
    }

    /**
     * initData must run before loadOrderInfo so orderUid is set, and setupLayout before it so the
     * views exist when the response fills them.
     */
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        initData();
        initTitleBar();
        leftButton.setBackgroundResource(R.mipmap.return_btn);
        titleView.setText("");
        setupLayout();
        loadOrderInfo();
    }

    /**
     * Consumes the flag once, so later resumes leave the exception row as showOrderInfo set it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (refreshOnResume) {
            refreshOnResume = false;
            this.exceptionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null result, a false status or a failed request leaves the screen blank and orderInfo
     * null, so both rows stay inert.
     */
    private void loadOrderInfo() {
        requestParams = new HashMap<>();
        requestParams.put("orderUid", orderUid);
        addCommonParams();
        Command command = new Command("", requestParams, 1);
        requestService.execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds the
                // payload as an OrderInfo.
                ResultSingleInfo<OrderInfo> resultInfo = gson.fromJson(data, new TypeToken<ResultSingleInfo<OrderInfo>>() {
                }.getType());
                if (resultInfo != null) {
                    if (resultInfo.getStatus()) {
                        orderInfo = (OrderInfo) resultInfo.getProInfo();
                        showOrderInfo();
                    }
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * The row visibility is set from the order's flags first; the global pay switch below can
     * still make a visible pay row unclickable and grey.
     */
    private void showOrderInfo() {
        numberText.setText(orderInfo.getNumber());
        // Appending "" turns the formatted amount into a String for setText.
        orderAmountText.setText(NumberFormatUtil.formatTwoDecimals(orderInfo.getOrderAmount()) + "");
        payStatusText.setText(orderInfo.getPayStatus());
        // Each time is parsed and formatted again with the same pattern, so what is shown depends
        // on how DateUtils handles the server's text.
        createTimeText.setText(DateUtils.formatDate(DateUtils.parseDate(orderInfo.getCreateTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));
        paySuccessTimeText.setText(DateUtils.formatDate(DateUtils.parseDate(orderInfo.getPaySuccessTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));
        rechargeTimeText.setText(DateUtils.formatDate(DateUtils.parseDate(orderInfo.getRechargeTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));
        if (orderInfo.IsAllowApplyPaySeccussException() == false) {
            exceptionLayout.setVisibility(View.GONE);
        } else {
            exceptionLayout.setVisibility(View.VISIBLE);
        }
        if (orderInfo.IsAllowPay() == false) {
            payLayout.setVisibility(View.GONE);
        } else {
            payLayout.setVisibility(View.VISIBLE);
        }
        tipsText = (TextView) findViewById(R.id.txt_tips);
        // Reads shared config that must already be loaded; its enable flag overrides the per-order
        // pay permission for clicking.
        OrderAccessConfigInfo orderAccessConfigInfo = OrderConfigHolder.orderAccessConfig;
        StringBuilder notice = new StringBuilder();
        if (orderAccessConfigInfo.isEnablePay() == false) {
            notice.append(orderAccessConfigInfo.getDisableOnlinePayNotice());
            tipsText.setText(notice);
            payLayout.setClickable(false);
            payLayout.setBackgroundResource(R.color.text_c2c2c2);
        } else {
            // One notice is shown as it is; two or more are numbered with a blank line after each.
            // For example, ["A","B"] becomes "1、A", a blank line, then "2、B". A null or empty list
            // leaves the tips text unchanged.
            List<String> adviseList = orderAccessConfigInfo.getOnlinePayNotices();
            if (adviseList != null && !adviseList.isEmpty()) {
                int number = adviseList.size();
                if (number == 1) {
                    notice.append(adviseList.get(0));
                } else {
                    for (int i = 0; i < number; i++) {
                        notice.append(i + 1).append('、').append(adviseList.get(i)).append("\r\n").append("\r\n");
                    }
                }
                tipsText.setText(notice);
            }
        }
    }

    /**
     * The row is disabled before the request goes out so repeated taps can't send several pay
     * requests. Success with a non-empty pay string starts payment. A false status re-enables the
     * row and toasts the server message, and a failed request re-enables it without a message.
     */
    private void requestPayInfo() {
        payLayout.setClickable(false);
        requestParams = new HashMap<>();
        requestParams.put("", new Gson().toJson(buildPayParams()));
        Command command = new Command("", requestParams, 2);
        requestService.execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String data) {
                // The parser gives the pay string in proInfo, which is passed unchanged to
                // PayTask.
                ApplyCommitResultParser parser = new ApplyCommitResultParser();
                ResultSingleInfo<String> resultInfo = parser.parse(data);
                if (resultInfo != null) {
                    if (resultInfo.getStatus() && !StringUtils.isEmpty(resultInfo.getProInfo())) {
                        startPay(resultInfo.getProInfo());
                    } else {
                        payLayout.setClickable(true);
                        ToastUtil.showShort(OrderInfoActivity.this, resultInfo.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                payLayout.setClickable(true);
            }
        });
    }

    /**
     * The request carries the order uid, a fixed PayChannelTypeEnum key, the logged-in user's
     * credential and the device id. It is only reached through onClick after orderInfo has loaded.
     */
    private OnlinePayInfoParams buildPayParams() {
        OnlinePayInfoParams onlinePayInfoParams = new OnlinePayInfoParams();
        onlinePayInfoParams.setOrderUid(orderInfo.getUid());
        onlinePayInfoParams.setChannelType(PayChannelTypeEnum.支付宝移动应用程序版.getKey());
        onlinePayInfoParams.setCredential(BiddingMobileApplication.getUserInfo().getUserCredential());
        onlinePayInfoParams.setPhoIdentify(DeviceUtil.getDeviceId(this));
        return onlinePayInfoParams;
    }


    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the activity, the main thread. Only messages with what == 1, sent by startPay, are
     * handled. The row is re-enabled whatever the outcome.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
                case 1: {
                    payLayout.setClickable(true);
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success a broadcast with the action "action.bidFeeRefresh" is sent
                        // and static flags are set on BidFeeRechargeFragment and PrePayFragment
                        // before the screen closes.
                        Intent intent = new Intent();
                        intent.setAction("action.bidFeeRefresh");
                        sendBroadcast(intent);
                        BidFeeRechargeFragment.refreshOnResume = true;
                        PrePayFragment.needRefresh= true;
                        ToastUtil.showShort(OrderInfoActivity.this,"支付成功，比选账户充值中，请稍后查看");
                        finish();
                    } else {
                        // Any other status, including cancel, keeps the screen open so the user
                        // can try again.
                        ToastUtil.showShort(OrderInfoActivity.this,"支付失败，您还可以在支付账单中进行再次支付");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * payV2 blocks until the payment UI ends, so it runs on a new thread. The true argument asks
     * the SDK to show its loading indicator. The result map is posted to payHandler because the
     * views can only be changed on the main thread.
     */
    private void startPay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OrderInfoActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(payInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
