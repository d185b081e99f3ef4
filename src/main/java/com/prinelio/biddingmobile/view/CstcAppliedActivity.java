/*
 * Lists the user's applied projects by reusing the paging and loading flow of AppliedActivity, and
 * supplies its own layout, parser, adapter, drop-down filter and request parameters. When the
 * drop-down filter changes, the chosen insured type, extract status and time range are stored in
 * fields. The list then goes back to the first page and calls loadData, which reads those fields
 * through updateParams. Tapping a row opens that project's detail screen.
 */
package com.prinelio.biddingmobile.view;

import android.view.View;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.parser.CstcAppliedProjectListParser;
import com.prinelio.biddingmobile.adapter.CstcAppliedAdapter;
import com.prinelio.biddingmobile.bean.CstcAppliedProjectInfo;
import com.prinelio.biddingmobile.customView.DropDownMenu.view.CstcAppliedDropMenu;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.util.PreferenceUtil;
import com.prinelio.common.adapter.BaseRecyclerAdapter;

import java.util.Date;
import java.util.HashMap;

public class CstcAppliedActivity extends AppliedActivity {

    /**
     * Filter values picked in the drop-down menu; all three start at 0 (no filter), and timeFilter
     * 0 also means no date range.
     */
    int insuredType = 0;
    int extractStatus = 0;
    int timeFilter = 0;
    String appliedTimeStart = "";
    String appliedTimeEnd = "";
    CstcAppliedDropMenu dropMenu;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cstc_applied;
    }

    @Override
    protected void initData() {
        // The base initialization runs first, so the assignments below take effect over anything
        // it sets.
        super.initData();
        isAgcMode = false;
        title = "已申请项目";
        jsonParser = new CstcAppliedProjectListParser();
        apiUrl = "";
    }

    @Override
    void initDropMenu() {
        dropMenu = (CstcAppliedDropMenu) findViewById(R.id.cstcDropMenuView);
        dropMenu.setOnMenuSelectDataChangedListener(new CstcAppliedDropMenu.OnMenuSelectDataChangedListener() {
            @Override
            public void onRefreshView(int insuredType, int extractStatus, int timeFilter) {
                CstcAppliedActivity.this.insuredType = insuredType;
                CstcAppliedActivity.this.extractStatus = extractStatus;
                CstcAppliedActivity.this.timeFilter = timeFilter;

                // timeFilter 0 clears both dates; 2 gives a one-day range with end equal to start;
                // any other nonzero value runs from the computed start date to today, formatted
                // yyyy-MM-dd.
                if (CstcAppliedActivity.this.timeFilter == 0) {
                    appliedTimeStart = "";
                    appliedTimeEnd = "";
                } else {
                    appliedTimeStart = formatDateByRange(CstcAppliedActivity.this.timeFilter);
                    appliedTimeEnd = CstcAppliedActivity.this.timeFilter == 2 ? appliedTimeStart : DateUtils.formatDate(new Date(), "yyyy-MM-dd");
                }
                // Starting again at page 1 makes the filtered results replace the list instead of
                // continuing the old paging.
                currentPage = 1;
                loadData();
            }
        });
    }

    @Override
    void initAdapter() {
        adapter = new CstcAppliedAdapter(this, dataList);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // A null entry at the tapped position is ignored instead of opening an empty
                // detail screen.
                CstcAppliedProjectInfo project = (CstcAppliedProjectInfo) adapter.getItems().get(position);
                if (project == null) {
                    return;
                }

                ActivityNavigator.getInstance().openCstcAppliedDetail(CstcAppliedActivity.this, project);
            }
        });
    }

    @Override
    void updateParams() {
        // A new map on every call, so each request carries exactly these keys; the date keys are
        // sent even when empty, and the page size is fixed at 10.
        requestParams = new HashMap<>();
        requestParams.put("pageIndex", Integer.toString(currentPage));
        requestParams.put("pageSize", Integer.toString(10));
        requestParams.put("insuredType", Integer.toString(insuredType));
        requestParams.put("extractStatus", Integer.toString(extractStatus));
        requestParams.put("sortKey", "1");
        requestParams.put("appliedTimeStart", appliedTimeStart);
        requestParams.put("appliedTimeEnd", appliedTimeEnd);
    }

    @Override
    protected void onDestroy() {
        // Blanks the three stored filter preferences when the screen is destroyed.
        super.onDestroy();
        PreferenceUtil.put(this, "cstc_applied_type", "");
        PreferenceUtil.put(this, "cstc_applied_extractStatus", "");
        PreferenceUtil.put(this, "cstc_applied_time", "");
    }
}
