/*
 * Shows a paged list of company performance records from the Performance/Company endpoint, filling
 * in base-class hooks. initData supplies the title, parser and URL, updateParams builds the
 * request map, and initAdapter binds each row. A filter change in the drop-down menu is stored in
 * three fields, resets paging to 1 and reloads. The right title button opens the keyword-search
 * variant, and destroying the screen blanks three stored preference entries.
 */
package com.prinelio.biddingmobile.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.BiddingBaseAdapter;
import com.prinelio.biddingmobile.bean.PerformanceInfo;
import com.prinelio.biddingmobile.constant.ReviewStatusType;
import com.prinelio.biddingmobile.customView.DropDownMenu.view.CompanyAchievementDropMenu;
import com.prinelio.biddingmobile.parser.PerformanceListParser;
import com.prinelio.biddingmobile.util.NumberFormatUtil;
import com.prinelio.biddingmobile.util.PreferenceUtil;
import com.prinelio.biddingmobile.util.StringUtils;
import com.prinelio.common.adapter.RecyclerViewHolder;

import java.util.HashMap;

public class CompanyAchievementActivity extends BaseRecycleViewActivity {

    CompanyAchievementDropMenu dropMenu;

    /**
     * Each filter is 0 until the menu reports a choice; 0 is also the fixed value the search
     * screen sends.
     */
    int statusFilter = 0;
    int projectTypeFilter = 0;
    int performanceTypeFilter=0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_achievement;
    }

    @Override
    protected void initData() {
        title = "公司业绩";

        jsonParser = new PerformanceListParser();
        apiUrl = "https://www.bidding.example:9099/Api/Performance/Company";
    }

    void initDropMenu(){
        dropMenu = (CompanyAchievementDropMenu) findViewById(R.id.achievementDropMenu);
        dropMenu.setOnMenuSelectDataChangedListener(new CompanyAchievementDropMenu.OnMenuSelectDataChangedListener() {
            @Override
            public void onRefreshView(int projectTypeId, int performanceTypeId, int statusId) {
                statusFilter = statusId;
                projectTypeFilter = projectTypeId;
                performanceTypeFilter = performanceTypeId;
                // Resetting currentPage before loadData makes updateParams ask for page 1 of the
                // newly filtered results.
                currentPage = 1;
                loadData();
            }
        });
    }

    @Override
    void initAdapter() {
        adapter = new BiddingBaseAdapter(this, dataList) {

            @Override
            protected int getLayoutId(int position) {
                return R.layout.conpany_achievement_item_row;
            }

            @Override
            protected void convert(RecyclerViewHolder holder, int position, Object item) {
                final PerformanceInfo info = (PerformanceInfo) item;

                // The publish status arrives as a string and is parsed to pick the status icon. A
                // null or non-numeric value throws NumberFormatException while the row is bound.
                holder.setBackgroundRes(R.id.txtType, ReviewStatusType.getStatusIcon(Integer.parseInt(info.getPublishStatus())));
                holder.setText(R.id.txtTitle, info.getProjectName());
                holder.setText(R.id.txtSimilarType,info.isIsSimilarProject() ? "类似" : "非类似");
                holder.setText(R.id.txtAmount, NumberFormatUtil.formatQianWan(info.getAmount()) + "千万");

                String strContent = StringUtils.stripParentheses(info.getProjectTypeName());
                // Names longer than 5 characters are cut to their first 5 plus "..."; a
                // 7-character name shows 5 characters and "...". Names of 5 characters or fewer,
                // empty names and null names pass through unchanged.
                strContent =  !TextUtils.isEmpty(strContent) && strContent.length()>5 ? strContent.substring(0,5)+"..." : strContent;
                holder.setText(R.id.txtProjectType, strContent);

                Button btnUser = holder.getButton(R.id.btnUserName);
                btnUser.setText(info.getProjectLeaderName());
                btnUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the project leader's personal performance screen, passing the
                        // leader's id and name.
                        ActivityNavigator.getInstance().openPersonAchievement(CompanyAchievementActivity.this,
                                info.getProjectLeaderId(), info.getProjectLeaderName());
                    }
                });
            }
        };
    }

    @Override
    void updateParams() {
        // A fresh map is built on every call, so no keys carry over. Sort key 1, sort type 2 and
        // page size 10 are fixed. projectName is sent empty because keyword search is done in
        // CompanyAchievementSearchActivity.
        requestParams = new HashMap<>();
        requestParams.put("sortKey", 1);
        requestParams.put("sortType", 2);
        requestParams.put("pageIndex", currentPage);
        requestParams.put("pageSize", 10);
        requestParams.put("status", statusFilter);
        requestParams.put("projectName", "");
        requestParams.put("projectType", projectTypeFilter);
        requestParams.put("performanceType", performanceTypeFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initDropMenu();

        // rightButton comes from the base activity; here it becomes a search icon that opens the
        // search screen.
        rightButton.setBackgroundResource(R.mipmap.search_white_btn);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.getInstance().openActivity(CompanyAchievementActivity.this, CompanyAchievementSearchActivity.class);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All three filter-related preference keys are reset to empty strings when the screen is
        // destroyed.
        PreferenceUtil.put(CompanyAchievementActivity.this, "company_achievement_project_type", "");
        PreferenceUtil.put(CompanyAchievementActivity.this, "company_achievement_type", "");
        PreferenceUtil.put(CompanyAchievementActivity.this, "company_achievement_status", "");
    }
}
