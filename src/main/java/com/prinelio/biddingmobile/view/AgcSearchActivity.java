/*
 * Search screen for agency projects. Every request parameter is fixed except the page and the
 * keyword. initData snapshots the login status and clears the static flags. Resuming reruns
 * onSearch after an opened result when reloadOnResume is set, and again whenever the login status
 * has changed.
 */
package com.prinelio.biddingmobile.view;

import android.view.View;

import com.prinelio.biddingmobile.adapter.AgcAdapter;
import com.prinelio.biddingmobile.bean.AgcProjectInfoList;
import com.prinelio.biddingmobile.parser.AgcProjectInfoListParser;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.common.adapter.BaseRecyclerAdapter;
import com.prinelio.common.app.StringUtils;

import java.util.Date;
import java.util.HashMap;

/**
 * 搜索 招标代理
 */

public class AgcSearchActivity extends SearchActivity {

    public static boolean reloadOnResume;
    public static boolean clickedItem;
    public static boolean loggedIn;


    @Override
    protected void initData() {
        keyWordType = 2;
        parser = new AgcProjectInfoListParser();
        url = "";
        // Cleared here so flags left by an earlier search screen cannot trigger a reload in this
        // one.
        clickedItem = false;
        reloadOnResume = false;
        loggedIn = BiddingMobileApplication.getUserInfo().getLoginStatus();
    }

    @Override
    void initAdapter() {
        adapter = new AgcAdapter(this, dataList, true);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AgcProjectInfoList projectInfoList = (AgcProjectInfoList) adapter.getItems().get(position);
                if (projectInfoList == null) {
                    return;
                }
                String endDateTime = projectInfoList.getEndTime();
                boolean isClosed = false;
                if (!StringUtils.isEmpty(endDateTime)) {
                    Date endDate = DateUtils.parseDate(endDateTime, "yyyy-MM-dd HH:mm:ss");
                    isClosed = DateUtils.isAfter(new Date(), endDate);// 当前时间是否在报名结束时间之后
                }
                clickedItem = true;
                ActivityNavigator.getInstance().openAgcProject(AgcSearchActivity.this, projectInfoList.getProjectId(), isClosed, projectInfoList.isApplyStatus(), false);
            }
        });
    }

    @Override
    void updateParams() {
        requestParams = new HashMap<>();
        requestParams.put("pageIndex", currentPage);
        requestParams.put("pageSize", 10);
        requestParams.put("projectAddress", "");//项目地址
        requestParams.put("projectKeyWord", keyword);//搜索关键字
        requestParams.put("contractType", "");//合同类型
        requestParams.put("sortKey", 1);
        requestParams.put("sortType", 2);
        requestParams.put("regulationType", 12);//全部
        requestParams.put("amountType", "");//金额范围
        requestParams.put("isStop", 0);//招标状态
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both flags are cleared only when this reload runs.
        if (clickedItem && reloadOnResume) {
            onSearch();
            clickedItem = false;
            reloadOnResume = false;
        }

        // If the user logged in or out while away, the results are fetched again. Both branches
        // can run in one resume, so onSearch may be called twice.
        boolean loginStatus = BiddingMobileApplication.getUserInfo().getLoginStatus();
        if (loggedIn != loginStatus) {
            loggedIn = loginStatus;
            onSearch();
        }
    }
}
