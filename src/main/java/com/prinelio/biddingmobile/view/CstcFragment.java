/*
 * Shows a paged project list in a lazily loaded fragment, filtered by a drop-down menu. initData
 * restores the filter values from preferences, the menu listener stores new selections and reloads
 * from page 1, and onBeforeLoad turns the stored menu text into the request parameters. A
 * broadcast receiver registered on the application context either reloads the list from page 1 or
 * only rebuilds the adapter over the items already loaded. onCreateView does its setup only the
 * first time, when no root view is cached yet. Item clicks work out whether the project has
 * expired from its end time and then open the project detail.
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
import com.prinelio.biddingmobile.adapter.CstcAdapter;
import com.prinelio.biddingmobile.bean.CstcProjectInfoList;
import com.prinelio.biddingmobile.constant.FilterOptions;
import com.prinelio.biddingmobile.customView.DropDownMenu.view.CstsDropMenu;
import com.prinelio.biddingmobile.parser.CstcProjectInfoListParser;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.util.PreferenceUtil;
import com.prinelio.biddingmobile.util.StringUtils;
import com.prinelio.common.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CstcFragment extends LazyFragment {

    /**
     * These fields hold the menu's selected text, not request codes; onBeforeLoad maps them to
     * indexes.
     */
    String sortKey, contractType, amountType, dateFilter,
            insuredType, projectAddress;
    CstsDropMenu dropMenu;
    ArrayList<String> insuredTypeList;
    /**
     * Makes sure the receiver is registered only once across repeated onCreateView calls, and lets
     * onDestroy unregister it only when it was actually registered.
     */
    private boolean receiverRegistered = false;

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.cstcFragmentRefresh")) {
                // A true isNeedRefresh resets paging and reloads from the server; false, or a
                // missing extra, only rebuilds the adapter over the current items.
                if (intent.getBooleanExtra("isNeedRefresh", false)) {
                    page = 1;
                    loadData();
                } else {
                    onThemeChanged();
                }
            }
        }
    };

    private void registerRefreshReceiver() {
        if (receiverRegistered) return;

        receiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.cstcFragmentRefresh");
        // Registering on the application context lets the receiver outlive the activity, so
        // onDestroy must unregister it on that same context.
        getActivity().getApplicationContext()
                .registerReceiver(refreshReceiver, filter);
    }

    private void initDropMenu() {
        dropMenu = (CstsDropMenu) rootView.findViewById(R.id.cstcDropMenuView);

        dropMenu.setOnMenuSelectDataChangedListener(new CstsDropMenu.OnMenuSelectDataChangedListener() {
            @Override
            public void onRefreshView(String projectAddress, String contractType, String amountType,
                                      String dateFilter, String insuredType, String sortKey) {
                CstcFragment.this.projectAddress = projectAddress;
                CstcFragment.this.contractType = contractType;
                CstcFragment.this.amountType = amountType;
                CstcFragment.this.dateFilter = dateFilter;
                CstcFragment.this.insuredType = insuredType;
                CstcFragment.this.sortKey = sortKey;

                // These keys must match the ones read in initData, or the choices will not be
                // restored the next time the fragment is created.
                PreferenceUtil.put(getActivity(), "cstc_projectAddress", CstcFragment.this.projectAddress);
                PreferenceUtil.put(getActivity(), "cstc_contractTypeKey", CstcFragment.this.contractType);
                PreferenceUtil.put(getActivity(), "cstc_mountKey", CstcFragment.this.amountType);
                PreferenceUtil.put(getActivity(), "cstc_dateKey", CstcFragment.this.dateFilter);
                PreferenceUtil.put(getActivity(), "cstc_insuredTypeKey", CstcFragment.this.insuredType);
                PreferenceUtil.put(getActivity(), "cstc_sortKey", CstcFragment.this.sortKey);

                // Resetting to page 1 makes results for the new filter replace the list instead of
                // being appended to it.
                page = 1;
                loadData();
            }
        });
    }

    /**
     * The position of each entry here sets the index sent as insuredTypes for a matching
     * selection, so the order must follow the menu's insured-type options.
     */
    private void initInsuredTypeList() {
        insuredTypeList = new ArrayList<>();
        insuredTypeList.add("");
        insuredTypeList.add("");
        insuredTypeList.add("");
        insuredTypeList.add("");
        insuredTypeList.add("");
        insuredTypeList.add("");
    }

    @Override
    protected void initData() {
        super.initData();
        items = new ArrayList<>();

        initInsuredTypeList();
        // An empty string stands for "no selection" when nothing has been stored yet.
        projectAddress = (String) PreferenceUtil.get(getActivity(), "cstc_projectAddress", "");
        contractType = (String) PreferenceUtil.get(getActivity(), "cstc_contractTypeKey", "");
        amountType = (String) PreferenceUtil.get(getActivity(), "cstc_mountKey", "");
        dateFilter = (String) PreferenceUtil.get(getActivity(), "cstc_dateKey", "");
        insuredType = (String) PreferenceUtil.get(getActivity(), "cstc_insuredTypeKey", "");
        sortKey = (String) PreferenceUtil.get(getActivity(), "cstc_sortKey", "");

        // url and jsonParser are set here so they are in place before the first loadData call in
        // onCreateView.
        this.url = "";
        this.jsonParser = new CstcProjectInfoListParser();
    }

    protected void setupAdapter(List list) {
        adapter = new CstcAdapter(getActivity(), list);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the bean from the adapter's current items, so the position has to match
                // the list that is shown.
                CstcProjectInfoList bean = (CstcProjectInfoList) adapter.getItems().get(position);
                if (bean == null) return;

                boolean expired = false;
                String endTime = bean.getEndTime();
                if (!com.prinelio.common.app.StringUtils.isEmpty(endTime)) {
                    Date date = DateUtils.parseDate(endTime, "yyyy-MM-dd HH:mm:ss");
                    // The project counts as expired when the current time is after its end time;
                    // an empty end time leaves it not expired.
                    expired = DateUtils.isAfter(new Date(), date);
                }

                ActivityNavigator.getInstance().openCstcProject(getActivity(), bean.getProjectId(), expired, bean.isApplyStatus(), false);
            }
        });
    }

    @Override
    protected void onBeforeLoad() {
        params = new HashMap<>();
        // Pages hold 10 items, and page is 1 after every filter change or forced refresh.
        params.put("pageIndex", page);
        params.put("pageSize", 10);
        params.put("projectAddress", StringUtils.trimTrailingComma(projectAddress));
        params.put("projectKeyWord", "");
        // The contract type and insured type texts are each matched against an option list to
        // produce their indexes.
        params.put("contractType", StringUtils.indexesContainedIn(FilterOptions.getServiceTypes(), contractType));
        // Sorting uses key 2 only when the selected sort text equals 截止时间; an empty or any other
        // value uses key 1.
        params.put("sortKey", !TextUtils.isEmpty(sortKey) && sortKey.equals("截止时间") ? 2 : 1);
        params.put("sortType", 2);
        // The amount range and the stop filter send the position of the selected text in their
        // FilterOptions lists.
        params.put("amountType", StringUtils.indexOfItem(FilterOptions.getAmountRanges(), amountType));
        params.put("insuredTypes", StringUtils.indexesContainedIn(insuredTypeList, insuredType));
        params.put("isStop", StringUtils.indexOfItem(FilterOptions.getBidStatuses(), dateFilter));
    }

    @Override
    void onThemeChanged() {
        // Builds a new adapter over the same items and attaches it again, then restores the scroll
        // position so the user keeps their place without a reload.
        setupAdapter(this.adapter.getItems());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        restoreScrollPosition();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // This runs on every onCreateView call; the receiverRegistered flag keeps it from
        // registering twice.
        registerRefreshReceiver();
        // The cached rootView means data setup, the menu, the adapter and the first load happen
        // only when the view is first created.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_cstc, container, false);
            initData();
            initTitleBar();
            titleText.setText("");
            rightButton.setBackgroundResource(R.mipmap.search_white_btn);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.getInstance().openActivity(getActivity(), CstcSearchActivity.class);
                }
            });

            initDropMenu();
            // items was created in initData, so the adapter starts empty until loadData fills it.
            setupAdapter(items);
            initRecyclerView();
            addScrollListener();
            loadData();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // hence the flag check.
        if (refreshReceiver != null && receiverRegistered)
            getActivity().getApplicationContext()
                    .unregisterReceiver(refreshReceiver);
    }
}
