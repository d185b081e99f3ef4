/*
 * Lists agency bid notices under a drop-down filter menu, and reloads or re-themes itself when a
 * broadcast arrives. Filter choices are restored from preferences in initData and saved back
 * whenever the menu changes. onBeforeLoad converts them into request codes in params. A broadcast
 * with action "action.agcFragmentRefresh" reloads from page 1 when its isNeedRefresh extra is
 * true; otherwise it rebuilds the adapter for a theme change. The receiver is registered once on
 * the application context and unregistered in onDestroy.
 */
package com.prinelio.biddingmobile.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.AgcAdapter;
import com.prinelio.biddingmobile.bean.AgcProjectInfoList;
import com.prinelio.biddingmobile.constant.FilterOptions;
import com.prinelio.biddingmobile.customView.DropDownMenu.view.AgcDropMenu;
import com.prinelio.biddingmobile.parser.AgcProjectInfoListParser;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.util.PreferenceUtil;
import com.prinelio.biddingmobile.util.StringUtils;
import com.prinelio.common.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 招标公告
 */

public class AgcFragment extends LazyFragment {

    AgcDropMenu dropMenu;
    /**
     * The six filter fields hold the menu's selection text, for example "评分法" or "截止时间". They are
     * turned into request codes only in onBeforeLoad.
     */
    String projectAddress;
    String contractType;
    String amountType;
    String dateKey;
    String regulationType;
    String sortKey;
    /**
     * Lets repeated onCreateView calls register only once. onDestroy checks it because
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private boolean receiverRegistered = false;


    private void registerRefreshReceiver() {
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;

        IntentFilter refreshFilter = new IntentFilter();
        refreshFilter.addAction("action.agcFragmentRefresh");
        // Registered on the application context, so it must be unregistered on that same context,
        // as onDestroy does.
        getActivity().getApplicationContext().registerReceiver(refreshReceiver, refreshFilter);
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.agcFragmentRefresh")) {
                boolean isNeedRefresh = intent.getBooleanExtra("isNeedRefresh", false);
                // A missing extra reads as false, so such a broadcast only re-applies the theme.
                if (isNeedRefresh) {
                    page = 1;
                    loadData();
                } else {
                    onThemeChanged();
                }
            }
        }
    };

    /**
     * On each change the listener stores the selections and persists them under the agc_ keys that
     * initData reads back. It then reloads from page 1. The preference key names differ from the
     * field names, for example agc_typeKey holds contractType, so the two methods must stay
     * paired.
     */
    private void initDropMenu() {
        dropMenu = (AgcDropMenu) rootView.findViewById(R.id.agcDropMenu);
        dropMenu.setOnMenuSelectDataChangedListener(new AgcDropMenu.OnMenuSelectDataChangedListener() {
            @Override
            public void onRefreshView(String projectAddress, String contractType, String amountType, String dateKey, String regulationType, String sortKey) {
                AgcFragment.this.projectAddress = projectAddress;
                AgcFragment.this.contractType = contractType;
                AgcFragment.this.amountType = amountType;
                AgcFragment.this.dateKey = dateKey;
                AgcFragment.this.regulationType = regulationType;
                AgcFragment.this.sortKey = sortKey;

                PreferenceUtil.put(getActivity(), "agc_projectAddress", AgcFragment.this.projectAddress);
                PreferenceUtil.put(getActivity(), "agc_typeKey", AgcFragment.this.contractType);
                PreferenceUtil.put(getActivity(), "agc_mountKey", AgcFragment.this.amountType);
                PreferenceUtil.put(getActivity(), "agc_dateKey", AgcFragment.this.dateKey);
                PreferenceUtil.put(getActivity(), "agc_BidRegulationTypeKey", AgcFragment.this.regulationType);
                PreferenceUtil.put(getActivity(), "agc_sortKey", AgcFragment.this.sortKey);

                page = 1;
                loadData();
            }
        });
    }

    /**
     * Maps "合格法" to 8 and "评分法" to 4. Any other text, including no selection, gives 12, the same
     * value as the 全部 case.
     */
    private int getRegulationType(){
        if (TextUtils.isEmpty(regulationType)) {//全部
            return 12;
        } else {
            if ("合格法".equals(regulationType)) {
                return 8;
            } else if ("评分法".equals(regulationType)) {
                return 4;
            } else {
                return 12;
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Fresh list that onCreateView hands to the adapter through setAdapterData.
        items = new ArrayList();
        projectAddress = (String) PreferenceUtil.get(getActivity(), "agc_projectAddress", "");
        contractType = (String) PreferenceUtil.get(getActivity(), "agc_typeKey", "");
        amountType = (String) PreferenceUtil.get(getActivity(), "agc_mountKey", "");
        dateKey = (String) PreferenceUtil.get(getActivity(), "agc_dateKey", "");
        regulationType = (String) PreferenceUtil.get(getActivity(), "agc_BidRegulationTypeKey", "");
        sortKey = (String) PreferenceUtil.get(getActivity(), "agc_sortKey", "");
        url = "";
        jsonParser = new AgcProjectInfoListParser();
    }

    /**
     * Creates a new adapter on every call. onThemeChanged passes the current items, so the rows
     * survive the rebuild.
     */
    protected void setAdapterData(List list) {
        adapter = new AgcAdapter(getActivity(), list);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AgcProjectInfoList projectInfoList = (AgcProjectInfoList) adapter.getItems().get(position);
                if (projectInfoList == null) {
                    return;
                }
                String endDateTime = projectInfoList.getEndTime();
                boolean isClosed = false;
                if (!com.prinelio.common.app.StringUtils.isEmpty(endDateTime)) {
                    Date endDate = DateUtils.parseDate(endDateTime, "yyyy-MM-dd HH:mm:ss");
                    isClosed = DateUtils.isAfter(new Date(), endDate);// 当前时间是否在报名结束时间之后
                }
                ActivityNavigator.getInstance().openAgcProject(getActivity(), projectInfoList.getProjectId(), isClosed, projectInfoList.isApplyStatus(), false);
            }
        });
    }


    @Override
    protected void onBeforeLoad() {
        // Rebuilt on every load with a fixed page size of 10. projectKeyWord is always left blank
        // on this screen.
        params = new HashMap<>();
        params.put("pageIndex", page);
        params.put("pageSize", 10);
        params.put("projectAddress", StringUtils.trimTrailingComma(projectAddress));
        params.put("projectKeyWord", "");//搜索关键字
        // contractType becomes the indexes of its selections within the category options.
        // amountType and dateKey each become a single index in their option lists.
        params.put("contractType", StringUtils.indexesContainedIn(FilterOptions.getCategories(), contractType));
        // Sort key 2 is sent only when "截止时间" is selected; any other choice sends 1.
        params.put("sortKey", !TextUtils.isEmpty(sortKey) && sortKey.equals("截止时间") ? 2 : 1);
        params.put("sortType", 2);
        params.put("regulationType", getRegulationType());
        params.put("amountType", StringUtils.indexOfItem(FilterOptions.getBudgetRanges(), amountType));
        params.put("isStop", StringUtils.indexOfItem(FilterOptions.getBidStatuses(), dateKey));
    }

    /**
     * Sets a new adapter over the same items so every row is bound again. Swapping the adapter
     * resets the list position, so the scroll position is then restored.
     */
    @Override
    void onThemeChanged() {
        setAdapterData(adapter.getItems());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        restoreScrollPosition();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Runs on every call, but its flag makes only the first call register.
        registerRefreshReceiver();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_agc, container, false);
            initTitleBar();
            titleText.setText("");
            rightButton.setBackgroundResource(R.mipmap.search_white_btn);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.getInstance().openActivity(getActivity(), AgcSearchActivity.class);
                }
            });
            initDropMenu();
            setAdapterData(items);
            initRecyclerView();
            addScrollListener();
            loadData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null && receiverRegistered) {
            getActivity().getApplicationContext().unregisterReceiver(refreshReceiver);
        }
    }
}
