/*
 * Runs keyword searches over projects and opens a project's detail from a result. Static flags
 * coordinate with CstcApplyConfirmActivity: a result click sets applyPending, a successful apply
 * sets refreshOnResume, and onResume searches again when both are set and then clears them.
 * onResume also searches again when the login status differs from the one recorded in initData or
 * at the last check.
 */
package com.prinelio.biddingmobile.view;

import android.view.View;

import com.prinelio.biddingmobile.adapter.CstcAdapter;
import com.prinelio.biddingmobile.bean.CstcProjectInfoList;
import com.prinelio.biddingmobile.parser.CstcProjectInfoListParser;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.common.adapter.BaseRecyclerAdapter;
import com.prinelio.common.app.StringUtils;

import java.util.Date;
import java.util.HashMap;

public class CstcSearchActivity extends SearchActivity {

    /**
     * Static so the confirm screen can set them without holding a reference to this activity.
     */
    public static boolean refreshOnResume, applyPending,
            loginState;//登录状态记录

    @Override
    protected void initData() {
        this.keyWordType = 1;

        parser = new CstcProjectInfoListParser();
        this.url = "";
        loginState = BiddingMobileApplication.getUserInfo().getLoginStatus();

        // Cleared each time initData runs, so flags left by an earlier instance cannot trigger a
        // refresh.
        applyPending = false;
        refreshOnResume = false;
    }

    @Override
    void initAdapter() {
        adapter = new CstcAdapter(this, dataList, true);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CstcProjectInfoList bean = (CstcProjectInfoList) adapter.getItems().get(position);
                if (bean == null) return;

                boolean expired = false;
                String endTime = bean.getEndTime();
                if (!StringUtils.isEmpty(endTime)) {
                    Date date = DateUtils.parseDate(endTime, "yyyy-MM-dd HH:mm:ss");
                    expired = DateUtils.isAfter(new Date(), date);
                }

                // Set before opening the detail, so only an apply that started from this list
                // triggers a refresh here.
                applyPending = true;
                ActivityNavigator.getInstance().openCstcProject(CstcSearchActivity.this, bean.getProjectId(), expired, bean.isApplyStatus(), false);
            }
        });
    }

    @Override
    void updateParams() {
        //搜索请求参数
        requestParams = new HashMap<String, Object>();
        // Only the page and the keyword vary; all other filters are fixed, with no address, type
        // or amount filter.
        requestParams.put("pageIndex", currentPage);
        requestParams.put("pageSize", 10);
        requestParams.put("projectAddress", "");
        requestParams.put("projectKeyWord", keyword);
        requestParams.put("contractType", "");
        requestParams.put("sortKey", 1);
        requestParams.put("sortType", 2);
        requestParams.put("amountType", "");
        requestParams.put("insuredTypes", "");
        requestParams.put("isStop", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both flags are needed: one shows the flow started here, the other shows the apply
        // succeeded.
        if (applyPending
                && refreshOnResume) {
            onSearch();
            applyPending = false;
            refreshOnResume = false;
        }

        boolean newLoginState = BiddingMobileApplication.getUserInfo().getLoginStatus();
        // A login or logout made on another screen changes the results, so the search runs again
        // and the new state is recorded.
        if (loginState != newLoginState) {
            loginState = newLoginState;
            onSearch();
        }
    }
}
