package com.prinelio.biddingmobile.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.bean.ResultListInfo;
import com.prinelio.biddingmobile.parser.FreezeGuaranteeAmountListParser;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.app.StringUtils;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.util.Calendar;
import java.util.HashMap;

/**
 * @ 保函基类Fragment
 */
public abstract class BaseGuaranteeFragment extends LazyFragment {

    EditText contractEdit;

    LinearLayout searchLayout;

    String contractName = "";
    String type = "0";

    private void initViews() {
        contractEdit = (EditText) rootView.findViewById(R.id.edt_Contract);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.lly_search);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search restarts at page 1 with the current text. That text then stays in
                // effect for later pages until the next search.
                page = 1;
                contractName = contractEdit.getText().toString();
                loadData();

                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard only when an input method is active.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        url = "";
        jsonParser = new FreezeGuaranteeAmountListParser();
    }

    @Override
    protected void onBeforeLoad() {
        params = new HashMap<>();
        params.put("pageIndex", Integer.toString(page));
        // pageSize goes in as an Integer, while pageIndex is sent as a String.
        params.put("pageSize", 10);
        params.put("type", type);
        params.put("contractName", contractName);
        // The start date is 18 months before today: one year back, then six more months. Calendar
        // clamps the day, so starting from the 31st can land on the last day of a shorter month.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -1);
        c.add(Calendar.MONTH, -6);
        params.put("startTime", DateUtils.formatDate(c.getTime(), "yyyy-MM-dd"));
        // The end date is today, taken from a fresh Calendar.
        params.put("endTime", DateUtils.formatDate(Calendar.getInstance().getTime(), "yyyy-MM-dd"));
    }

    @Override
    protected void loadData() {
        // While a request is in flight, further calls do nothing.
        if (loading) {
            return;
        }
        loading = true;
        // onBeforeLoad replaces params with a new map, so fillParams must run after it, or its
        // additions would be lost.
        onBeforeLoad();
        fillParams();
        Command command = new Command(url, params, 1);
        dataService.execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                // Loading ends before parsing, so a null or failed result still allows the next
                // load.
                finishLoading();
                ResultListInfo resultListInfo = (ResultListInfo) jsonParser.parse(json);
                if (resultListInfo != null) {
                    if (resultListInfo.getStatus()) {
                        totalCount = resultListInfo.getCount();
                        items = resultListInfo.getProInfo();
                        // Page 1 replaces the whole list; later pages append at the end.
                        if (page == 1) {
                            adapter.getItems().clear();
                            adapter.notifyDataSetChanged();
                        }
                        adapter.addItems(adapter.getItems().size(), items);
                        // The "no results" toast appears only when searching with a term, not for
                        // the unfiltered list.
                        if (!StringUtils.isEmpty(contractName)) {
                            if (totalCount == 0) {
                                ToastUtil.showShort(getActivity(), "无相关搜索信息");
                            }
                        }
                    } else {
                        ToastUtil.showShort(getActivity(), resultListInfo.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (page > 1) page--;// 加载更多失败，页码退回
                finishLoading();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_frozen, container, false);
            initViews();
            initRecyclerView();
            // The first load runs only for users with guarantees opened. Otherwise the list stays
            // empty until a search is made.
            if (BiddingMobileApplication.getUserInfo().getIsGuaranteeOpen()) {
                loadData();
            }
        }
        return rootView;
    }
}
