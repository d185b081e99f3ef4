/*
 * Shows the bid-fee balance and a grid of recharge amounts, and turns the chosen amount into an
 * online order whose detail page is then opened. The first view creation builds the grid,
 * registers a broadcast receiver and starts two requests. One loads the balance; the other loads
 * the payment access config, which is stored in OrderConfigHolder and shown as tips. The balance
 * reloads when the refresh broadcast arrives, or on resume when refreshOnResume is set. Requests
 * use the dataService, params and fillParams inherited from LazyFragment.
 */
package com.prinelio.biddingmobile.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.IntPair;
import com.prinelio.biddingmobile.adapter.RechargeAdapter;
import com.prinelio.biddingmobile.bean.OnlineOrderCreateParams;
import com.prinelio.biddingmobile.bean.OrderAccessConfigInfo;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;
import com.prinelio.biddingmobile.bean.UserInfo;
import com.prinelio.biddingmobile.constant.OrderConfigHolder;
import com.prinelio.biddingmobile.parser.ApplyCommitResultParser;
import com.prinelio.biddingmobile.parser.SingleResultParser;
import com.prinelio.biddingmobile.parser.UserInfoParser;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.NumberFormatUtil;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.app.StringUtils;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 比选金在线充值Fragment（支付宝版账户页的第一个选项卡）
 * 显示比选金余额，选择充值金额后创建订单，再打开订单详情去支付
 */
public class BidFeeRechargeFragment extends LazyFragment {
    /**
     * 支付成功后置为true，回到本页时刷新余额
     */
    public static boolean refreshOnResume = false;

    /**
     * Each preset becomes a 1001 item in the grid. Together with the 1002 custom item this gives
     * six cells, which the three-column grid shows as two rows.
     */
    static final int[] AMOUNTS = new int[]{200, 500, 1000, 2000, 5000};//可选的充值金额（元）
    /**
     * Sent unchanged as the platform type in every order this fragment creates.
     */
    static final int PLATFORM_TYPE = 1;//投标平台类型

    TextView bidFeeText;
    TextView tipsText;
    RecyclerView amountView;
    RechargeAdapter rechargeAdapter;

    /**
     * Reloads the balance when action.bidFeeRefresh is broadcast; any other action is ignored.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action.bidFeeRefresh".equals(intent.getAction())) {
                loadBidFee();
            }
        }
    };

    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.bidFeeRefresh");
        // Registered on the application context; onDestroy unregisters it on the same context.
        getActivity().getApplicationContext().registerReceiver(refreshReceiver, filter);
    }

    private void initViews() {
        bidFeeText = (TextView) rootView.findViewById(R.id.txtBidFee);
        tipsText = (TextView) rootView.findViewById(R.id.txt_tips);
        amountView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        amountView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // Both callbacks are empty; the fragment reads the selection only when the recharge button
        // is pressed.
        rechargeAdapter = new RechargeAdapter(getActivity(), new RechargeAdapter.RechargeCallback() {
            @Override
            public void onAmountChanged() {
            }

            @Override
            public void onFocusChanged(boolean focused) {
            }
        });
        amountView.setAdapter(rechargeAdapter);
        ArrayList<IntPair> amounts = new ArrayList<IntPair>();
        for (int amount : AMOUNTS) {
            amounts.add(new IntPair(1001, amount));
        }
        // The custom entry is added last, after the five presets, with value 0.
        amounts.add(new IntPair(1002, 0));//自定义金额
        rechargeAdapter.setItems(amounts);
        rootView.findViewById(R.id.btn_recharge).setOnClickListener(this);
    }

    /**
     * 比选金余额
     */
    protected void loadBidFee() {
        // A fresh map for each request, so values from an earlier request are not sent again;
        // fillParams then fills it.
        params = new HashMap<>();
        fillParams();
        Command command = new Command("", params, 1);
        dataService.execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                ResultSingleInfo<UserInfo> result = new UserInfoParser().parse(json);
                // A failed status shows the server message. A missing user or balance leaves the
                // current text as it is.
                if (!result.getStatus()) {
                    ToastUtil.showShort(getActivity(), result.getMessage());
                    return;
                }
                UserInfo userInfo = result.getProInfo();
                if (userInfo == null || userInfo.getBidAmount() == null) {
                    return;
                }
                // The balance is shown with two decimals, formatted by NumberFormatUtil.
                bidFeeText.setText(NumberFormatUtil.formatTwoDecimals(userInfo.getBidAmount().doubleValue()));
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * 在线支付的配置（是否可支付、沙盒环境、充值提示），存入OrderConfigHolder供订单详情使用
     */
    protected void loadAccessConfig() {
        params = new HashMap<>();
        fillParams();
        Command command = new Command("", params, 1);
        dataService.execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                ResultSingleInfo<OrderAccessConfigInfo> result = new SingleResultParser<OrderAccessConfigInfo>(
                        new TypeToken<ResultSingleInfo<OrderAccessConfigInfo>>() {
                        }.getType()).parse(json);
                if (!result.getStatus() || result.getProInfo() == null) {
                    return;
                }
                // Stored before the notices are read, so the holder is updated even when there are
                // no tips to show.
                OrderConfigHolder.orderAccessConfig = result.getProInfo();
                List<String> notices = OrderConfigHolder.orderAccessConfig.getOnlinePayNotices();
                if (notices != null && !notices.isEmpty()) {
                    // Notices are joined one per line; with no notices, the existing tips text
                    // stays.
                    tipsText.setText(TextUtils.join("\n", notices));
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * 按所选金额创建充值订单，成功后打开订单详情
     */
    private void createOrder() {
        // Zero or a negative amount means no valid selection, so no request is sent.
        long amount = rechargeAdapter.getSelectedAmount();
        if (amount <= 0) {
            ToastUtil.showShort(getActivity(), "请选择充值金额");
            return;
        }
        OnlineOrderCreateParams orderParams = new OnlineOrderCreateParams();
        orderParams.setAmount(amount);
        orderParams.setPlatformType(PLATFORM_TYPE);
        orderParams.setCredential(BiddingMobileApplication.getUserInfo().getUserCredential());
        orderParams.setPhoIdentify(DeviceUtil.getDeviceId(getActivity()));
        params = new HashMap<>();
        // The whole order object is sent as one JSON string rather than as separate parameters.
        params.put("", new Gson().toJson(orderParams));
        Command command = new Command("", params, 2);
        dataService.execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                ResultSingleInfo<String> result = new ApplyCommitResultParser().parse(json);
                // The returned ProInfo is passed as orderUid to the order detail page. An empty
                // value counts as a failure and shows the server message instead.
                if (result.getStatus() && !StringUtils.isEmpty(result.getProInfo())) {
                    ActivityNavigator.getInstance().showOrderDetail(getActivity(), result.getProInfo());
                } else {
                    ToastUtil.showShort(getActivity(), result.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_recharge) {
            createOrder();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // rootView survives view recreation, so the views, the receiver and both loads are set up
        // only on the first call; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_bid_fee_recharge, container, false);
            initViews();
            registerRefreshReceiver();
            loadBidFee();
            loadAccessConfig();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the reload, so the next resume does not reload again.
        if (refreshOnResume) {
            refreshOnResume = false;
            loadBidFee();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerRefreshReceiver and uses the application context the receiver was
        // registered on.
        getActivity().getApplicationContext().unregisterReceiver(refreshReceiver);
    }
}
