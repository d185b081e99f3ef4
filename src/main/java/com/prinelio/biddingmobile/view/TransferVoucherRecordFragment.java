/*
 * Paged list of transfer voucher applications, ten per page, loaded when the fragment's view is
 * first created. loadData uses the loading flag to skip overlapping requests and sends pageIndex
 * and pageSize. On success it replaces the rows when page is 1 and appends them otherwise. A
 * receiver on the application context listens for action.applyTransferFragmentRefresh and reloads
 * from page 1, and onDestroy unregisters it. Each row shows name, apply time, amount and audit
 * status, the rejection reason for 不通过 rows, and a button that opens the detail screen for the
 * row's case id.
 */
package com.prinelio.biddingmobile.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.BiddingBaseAdapter;
import com.prinelio.biddingmobile.bean.ResultListInfo;
import com.prinelio.biddingmobile.bean.TransferVoucherApplyRecordItemInfo;
import com.prinelio.biddingmobile.constant.TransferVoucherStatusEnum;
import com.prinelio.biddingmobile.constant.TransferVoucherStatusType;
import com.prinelio.biddingmobile.parser.TransferVoucherApplyRecordItemListParser;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.adapter.RecyclerViewHolder;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Transfer Voucher Record Fragment
 */
public class TransferVoucherRecordFragment extends LazyFragment {

    /**
     * Maps audit status keys to status text and color resources for every row.
     */
    TransferVoucherStatusType statusHelper;

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Setting page to 1 makes onSuccess clear the adapter before adding, so the list is
            // rebuilt rather than extended.
            if (action.equals("action.applyTransferFragmentRefresh")) {
                page = 1;
                loadData();
            }
        }
    };

    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.applyTransferFragmentRefresh");
        // Registered on the application context rather than the activity, so onDestroy unregisters
        // from that same context.
        getActivity().getApplicationContext().registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected void initData() {
        super.initData();

        statusHelper = new TransferVoucherStatusType();
        url = "";
        jsonParser = new TransferVoucherApplyRecordItemListParser();
    }

    @Override
    protected void onBeforeLoad() {
        params = new HashMap<>();
        // page is inherited; pageIndex is sent as a string while pageSize is sent as the integer
        // 10.
        params.put("pageIndex", Integer.toString(page));
        params.put("pageSize", 10);
    }

    @Override
    protected void loadData() {
        // A call made while a request is in flight is dropped; the flag is set below, and both
        // callbacks call finishLoading first.
        if (loading) {
            return;
        }

        loading = true;
        onBeforeLoad();

        // fillParams runs after onBeforeLoad has built the new map.
        fillParams();
        Command cmd = new Command(url, params, 1);

        dataService.execute(cmd, null, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                finishLoading();

                ResultListInfo result = (ResultListInfo) jsonParser.parse(json);

                if (result != null) {
                    if (result.getStatus()) {
                        // totalCount comes from the server, and items is overwritten with only
                        // this page's rows.
                        totalCount = result.getCount();
                        items = result.getProInfo();

                        // Page 1 means a first load or a refresh, so the old rows are removed
                        // before the new ones are added.
                        if (page == 1) {
                            adapter.getItems().clear();
                            adapter.notifyDataSetChanged();
                        }

                        // Inserting at the current size appends this page after the rows already
                        // shown.
                        adapter.addItems(adapter.getItems().size(), items);
                    } else {
                        ToastUtil.showShort(getActivity(), result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String json) {
                // For example, page 3 becomes 2, while page 1 is never lowered.
                if (page > 1) page--;// 加载更多失败，页码退回
                finishLoading();
            }
        });
    }

    @Override
    protected void beforeSetupList() {
        adapter = new BiddingBaseAdapter(getActivity(), items) {
            @Override
            protected int getLayoutId(int position) {
                return R.layout.transfer_voucher_record_item_row;
            }

            @Override
            protected void convert(RecyclerViewHolder holder, int position, Object item) {
                TransferVoucherApplyRecordItemInfo info = (TransferVoucherApplyRecordItemInfo) item;

                String name = "";

                // Category 1 uses the row's own company name, and categories 2 and 3 use the
                // transfer name; any other value leaves the name blank.
                if (info.getCategory() == 1) {
                    name = info.getCompanyName();
                } else if (info.getCategory() == 2) {
                    name = info.getTransferName() + "";
                } else if (info.getCategory() == 3) {
                    name = info.getTransferName() + "";
                }

                holder.setText(R.id.companyName, name);
                holder.setText(R.id.txtTime, DateUtils.formatDate(DateUtils.parseDate(info.getApplyTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));
                // The .00 format always prints two decimals, e.g. 2500 becomes 2500.00.
                DecimalFormat df = new DecimalFormat(".00");
                holder.setText(R.id.txtAmount, df.format(info.getAmount()) + "");

                TextView statusView = holder.getTextView(R.id.txtStatus);
                statusView.setText(statusHelper.getValue(info.getAuditStatus()));
                statusView.setTextColor(ContextCompat.getColor(context, statusHelper.getColorRes(info.getAuditStatus())));

                TextView tempView = holder.getTextView(R.id.txtReasonTemp);
                TextView reasonView = holder.getTextView(R.id.txtReason);
                // Rows are recycled, so both branches set visibility; otherwise a reused row could
                // keep showing a reason from an earlier item.
                if (info.getAuditStatus() == TransferVoucherStatusEnum.不通过.getKey()) {
                    reasonView.setVisibility(View.VISIBLE);
                    tempView.setVisibility(View.VISIBLE);
                    reasonView.setText(info.getNoPassExplain());
                } else {
                    reasonView.setVisibility(View.GONE);
                    tempView.setVisibility(View.GONE);
                }

                Button detailBtn = holder.getButton(R.id.apply_detail_btn);
                detailBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener captures this row's info and opens the detail screen with
                        // its case id.
                        ActivityNavigator.getInstance().openTransferDetail(TransferVoucherRecordFragment.this.getActivity(), info.getCaseId());
                    }
                });
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // rootView is kept across view recreation, so registering the receiver, setting up the
        // list and the first load happen once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_transfer_voucher_record, container, false);
            registerRefreshReceiver();
            initRecyclerView();
            loadData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the application context used in registerRefreshReceiver.
        if (refreshReceiver != null) {
            getActivity().getApplicationContext().unregisterReceiver(refreshReceiver);
        }
    }
}
