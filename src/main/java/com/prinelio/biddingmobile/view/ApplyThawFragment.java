/*
 * Shows a paged, searchable list of frozen guarantee records with their thaw status. loadData
 * builds the request from onBeforeLoad and fillParams, ignores calls made while a request is in
 * progress, and on page 1 clears the adapter before appending the new rows. Each row's button
 * opens a new thaw application for rejected or undefined statuses and the application detail
 * otherwise. A broadcast receiver on the application context reloads from page 1 when it gets the
 * refresh action, and onDestroy unregisters it.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.BiddingBaseAdapter;
import com.prinelio.biddingmobile.bean.GuaranteeFreezeRecordThawStatusInfo;
import com.prinelio.biddingmobile.bean.ResultListInfo;
import com.prinelio.biddingmobile.constant.ThawAuditStatusEnum;
import com.prinelio.biddingmobile.parser.GuaranteeFreezeRecordThawStatusListParser;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.util.NumberFormatUtil;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.adapter.RecyclerViewHolder;
import com.prinelio.common.app.StringUtils;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.util.HashMap;

public class ApplyThawFragment extends LazyFragment {

    /**
     * Sets the url and parser that loadData uses; the parser must return a ResultListInfo, because
     * onSuccess casts to it.
     */
    @Override
    protected void initData() {
        super.initData();
        url = "";
        jsonParser = new GuaranteeFreezeRecordThawStatusListParser();
    }

    EditText searchEdit;
    /**
     * Changed only when the search control is tapped, so typing without tapping does not affect
     * later pages, which keep using the last searched keyword.
     */
    String keyword = "";

    private void bindViews() {
        searchEdit = (EditText) rootView.findViewById(R.id.edt_Contract);
        rootView.findViewById(R.id.lly_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back to page 1 makes onSuccess clear the old rows, so the search results
                // replace the list instead of being appended.
                page = 1;
                keyword = searchEdit.getText().toString();
                loadData();
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
            }
        });

        // 申请记录
        rootView.findViewById(R.id.apply_record_lly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.getInstance().openActivity(getActivity(), ApplyRecordActivity.class);
            }
        });
    }

    /**
     * Rebuilt on every load: pageIndex is sent as a string, pageSize as the integer 10, and
     * keyword is the last searched text.
     */
    @Override
    protected void onBeforeLoad() {
        params = new HashMap<String, Object>();
        params.put("pageIndex", Integer.toString(page));
        params.put("pageSize", 10);
        params.put("keyword", keyword);
    }

    @Override
    protected void loadData() {
        // A call made while a request is still running is dropped and does not queue.
        if (loading) {
            return;
        }
        loading = true;
        onBeforeLoad();
        fillParams();
        Command command = new Command(url, params, 1);
        dataService.execute(command, null, new ResultListener() {
            @Override
            public void onFailure(String status) {
                // After a failed later page the page number goes back by one so the next attempt
                // asks for the same page again; page 1 is never reduced.
                if (page > 1) page--;// 加载更多失败，页码退回
                finishLoading();
            }

            @Override
            public void onSuccess(String json) {
                // Runs before parsing, so it also runs when the result is null or reports failure.
                finishLoading();
                ResultListInfo resultListInfo = (ResultListInfo) jsonParser.parse(json);
                if (resultListInfo == null) {
                    return;
                }
                if (resultListInfo.getStatus()) {
                    totalCount = resultListInfo.getCount();
                    items = resultListInfo.getProInfo();
                    // A page-1 result replaces the list, as for a search or a refresh; for page 2
                    // and later the new rows are appended after the current ones.
                    if (page == 1) {
                        adapter.getItems().clear();
                        adapter.notifyDataSetChanged();
                    }

                    adapter.addItems(adapter.getItems().size(), items);
                    // The empty-result toast appears only for a keyword search whose total count
                    // is zero, not for an empty unfiltered list.
                    if (!StringUtils.isEmpty(keyword) && totalCount == 0) {
                        ToastUtil.showShort(getActivity(), "无相关搜索信息");
                    }
                } else {
                    ToastUtil.showShort(getActivity(), resultListInfo.getMessage());
                }
            }
        });
    }

    @Override
    public void beforeSetupList() {
        // Each row shows the contract name, contract number, freeze time and amount formatted with
        // formatWanTwoDecimals.
        adapter = new BiddingBaseAdapter(getActivity(), items) {
            @Override
            protected int getLayoutId(int viewType) {
                return R.layout.apply_thaw_item_row;
            }

            @Override
            protected void convert(RecyclerViewHolder holder, int position, Object item) {
                final GuaranteeFreezeRecordThawStatusInfo info = (GuaranteeFreezeRecordThawStatusInfo) item;
                holder.setText(R.id.title, info.getContractName());
                holder.setText(R.id.txtNumber, "" + info.getContractNumber() + "");
                // The freeze time is parsed and printed with the same pattern, so the result has
                // that fixed form.
                holder.setText(R.id.txtTime, "   " + DateUtils.formatDate(DateUtils.parseDate(info.getFreezeTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));
                holder.setText(R.id.txtAmount, "   " + NumberFormatUtil.formatWanTwoDecimals(info.getAmount()) + "");

                Button button = holder.getButton(R.id.apply_thaw_btn);
                View.OnClickListener onClickListener = null;
                // A new listener is set on every bind because rows are recycled. The 不通过 and 未定义
                // statuses open a new thaw application with the whole record; any other status
                // opens the detail screen by caseId.
                if (info.getApplyStatus() == ThawAuditStatusEnum.不通过.getKey() || info.getApplyStatus() == ThawAuditStatusEnum.未定义.getKey()) {
                    button.setText("申请解冻");
                    button.setBackgroundResource(R.drawable.btn_apply_thaw);
                    button.setTextColor(ContextCompat.getColor(context, R.color.text_28b075));
                    onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityNavigator.getInstance().openThawApply(getActivity(), info);
                        }
                    };
                } else {
                    button.setText("查看详情");
                    button.setBackgroundResource(R.drawable.btn_apply);
                    button.setTextColor(ContextCompat.getColor(context, R.color.text_007fe0));
                    onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityNavigator.getInstance().openApplyDetail(getActivity(), info.getCaseId());
                        }
                    };
                }
                button.setOnClickListener(onClickListener);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_apply_thaw, container, false);
            bindViews();
            initRecyclerView();

            // The first load runs only when the user's guarantee feature is open; otherwise the
            // list stays empty until a search or a refresh broadcast.
            if (BiddingMobileApplication.getUserInfo().getIsGuaranteeOpen()) {
                loadData();
            }
        }

        // This sits outside the rootView check, so it runs on every onCreateView call, not only
        // the first.
        registerRefreshReceiver();
        return rootView;
    }

    /**
     * Only the refresh action resets to page 1 and reloads; any other action is ignored.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.applyThawFragmentRefresh")) {
                page = 1;
                loadData();
            }
        }
    };

    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.applyThawFragmentRefresh");
        // Registered on the application context, so it must be unregistered on that same context,
        // as onDestroy does.
        getActivity().getApplicationContext().registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            getActivity().getApplicationContext().unregisterReceiver(refreshReceiver);
        }
    }
}
