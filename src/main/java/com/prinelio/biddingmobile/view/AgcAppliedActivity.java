/*
 * Configures the shared applied-project list screen for this variant by overriding
 * AppliedActivity's hooks for layout, title, parser, request parameters, item adapter and a
 * drop-down filter menu. Changing any filter resets paging to page 1 and reloads. The static
 * isNeedRefresh flag makes the list reload page 1 on its next resume.
 */
package com.prinelio.biddingmobile.view;

import android.view.View;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.AgcAppliedAdapter;
import com.prinelio.biddingmobile.bean.AgcAppliedProjectInfo;
import com.prinelio.biddingmobile.customView.DropDownMenu.view.AgcAppliedDropMenu;
import com.prinelio.biddingmobile.parser.AgcAppliedProjectListParser;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.util.PreferenceUtil;
import com.prinelio.common.adapter.BaseRecyclerAdapter;

import java.util.Date;
import java.util.HashMap;

public class AgcAppliedActivity extends AppliedActivity {
    /**
     * Public and static, so it is shared by all instances and can be set from other classes;
     * onResume checks it and clears it.
     */
    public static boolean isNeedRefresh;
    AgcAppliedDropMenu dropMenu;
    int projectType = 0;
    int extractStatus = 0;
    /**
     * 0 means no time filter; any other value picks a date range in the menu listener.
     */
    int selectedTimeType = 0;
    String appliedTimeStart = "";//yyyy-MM-dd
    String appliedTimeEnd = "";//yyyy-MM-dd

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agc_applied;
    }

    @Override
    protected void initData() {
        isAgcMode = true;
        title = "已申请项目";
        jsonParser = new AgcAppliedProjectListParser();
        apiUrl = "";
    }

    @Override
    void initDropMenu() {
        dropMenu = (AgcAppliedDropMenu) findViewById(R.id.agcDropMenuView);
        dropMenu.setOnMenuSelectDataChangedListener(new AgcAppliedDropMenu.OnMenuSelectDataChangedListener() {
            @Override
            public void onRefreshView(int selectedType, int selectedStatus, int selectedTime) {
                projectType = selectedType;
                extractStatus = selectedStatus;
                selectedTimeType = selectedTime;

                // A non-zero time choice starts the range at formatDateByRange's date and ends it
                // today. Choice 2 ends on its own start date, giving a one-day range, and choice 0
                // clears both bounds.
                if (selectedTimeType != 0) {
                    appliedTimeStart = formatDateByRange(selectedTimeType);
                    appliedTimeEnd = selectedTimeType == 2 ? appliedTimeStart : DateUtils.formatDate(new Date(), "yyyy-MM-dd");
                } else {
                    appliedTimeStart = "";
                    appliedTimeEnd = "";
                }
                // New filters change the result set, so paging restarts at page 1 before the
                // reload.
                currentPage = 1;
                loadData();
            }
        });

    }

    @Override
    void initAdapter() {
        // Uses adapter mode 1 for this list screen; the search screen passes 2.
        adapter = new AgcAppliedAdapter(AgcAppliedActivity.this, dataList, 1);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Items that are null are ignored, so no detail screen opens for them.
                AgcAppliedProjectInfo projectInfo = (AgcAppliedProjectInfo) adapter.getItems().get(position);
                if (projectInfo == null)
                    return;
                ActivityNavigator.getInstance().openAgcAppliedDetail(AgcAppliedActivity.this, projectInfo);
            }
        });

    }

    @Override
    void updateParams() {
        // A fresh map on every call, so each request carries the current page and filters. Page
        // size is fixed at 10 and sortKey at "1".
        requestParams = new HashMap<>();
        requestParams.put("pageIndex", currentPage);
        requestParams.put("pageSize", 10);
        requestParams.put("projectType", projectType);
        requestParams.put("extractStatus", extractStatus);
        requestParams.put("sortKey", "1");
        requestParams.put("keyword", "");
        requestParams.put("appliedTimeStart", appliedTimeStart);//yyyy-MM-dd
        requestParams.put("appliedTimeEnd", appliedTimeEnd);//yyyy-MM-dd
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Overwrites the three stored filter keys with empty strings when the screen is destroyed.
        PreferenceUtil.put(AgcAppliedActivity.this, "agc_applied_type", "");
        PreferenceUtil.put(AgcAppliedActivity.this, "agc_applied_extractStatus", "");
        PreferenceUtil.put(AgcAppliedActivity.this, "agc_applied_time", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 only when flagged, then clears the flag in either case.
        if (isNeedRefresh) {
            currentPage = 1;
            loadData();
        }
        isNeedRefresh = false;
    }
}
