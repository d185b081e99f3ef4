/*
 * Lists one employee's performance records page by page on top of BaseRecycleViewActivity.
 * initData sets the parser, title and endpoint, updateParams builds the request for the current
 * page, and the base class loads and binds the rows through the adapter. The drop menu changes the
 * project and performance filters and reloads from page 1. The search button opens the search
 * screen for the same employee, and the two stored menu preferences are reset when the screen is
 * destroyed.
 */
package com.prinelio.biddingmobile.view;

import android.os.Bundle;
import android.view.View;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.BiddingBaseAdapter;
import com.prinelio.biddingmobile.bean.PerformanceInfo;
import com.prinelio.biddingmobile.constant.ReviewStatusType;
import com.prinelio.biddingmobile.customView.DropDownMenu.view.PersonAchievementDropMenu;
import com.prinelio.biddingmobile.parser.PerformanceListParser;
import com.prinelio.biddingmobile.util.NumberFormatUtil;
import com.prinelio.biddingmobile.util.PreferenceUtil;
import com.prinelio.biddingmobile.util.StringUtils;
import com.prinelio.common.adapter.RecyclerViewHolder;

import java.util.HashMap;

/**
 * 个人业绩
 */
public class PersonAchievementActivity extends BaseRecycleViewActivity {

    PersonAchievementDropMenu dropMenu;
    /**
     * Read from the extras, sent with every page request and passed on to the search screen.
     */
    String empId = "";

    /**
     * status keeps its starting 0 in this class; projectType and performanceType start at 0 and
     * change only through the drop menu.
     */
    int status = 0;
    int projectType = 0;
    int performanceType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_achievement;
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        this.empId = bundle.getString("empId");
        // Concatenating "" gives a non-null title; a missing empName becomes the text "null".
        this.title = bundle.getString("empName") + "";
        jsonParser = new PerformanceListParser();
        this.apiUrl = "https://api.bidding.example:9099/Api/Performance/Employee";
    }

    /**
     * Each menu change replaces both filters and resets currentPage to 1, so the filtered list
     * starts again from its first page and not the page last loaded.
     */
    void initDropMenu() {
        dropMenu = (PersonAchievementDropMenu) findViewById(R.id.achievementDropMenu);
        dropMenu.setOnMenuSelectDataChangedListener(new PersonAchievementDropMenu.OnMenuSelectDataChangedListener() {
            @Override
            public void onRefreshView(int p_project, int p_achievement) {
                projectType = p_project;
                performanceType = p_achievement;
                currentPage = 1;
                loadData();
            }
        });
    }

    @Override
    void initAdapter() {
        // publishStatus must be a numeric string, because Integer.parseInt picks the status icon.
        // The amount goes through formatQianWan with 千万 appended, and parentheses are stripped
        // from the project type name.
        adapter = new BiddingBaseAdapter<PerformanceInfo>(this, dataList) {
            @Override
            protected int getLayoutId(int layoutType) {
                return R.layout.person_achievement_item_row;
            }

            @Override
            protected void convert(RecyclerViewHolder holder, int position, PerformanceInfo bean) {
                holder.setBackgroundRes(R.id.txtType, ReviewStatusType.getStatusIcon(
                        Integer.parseInt(bean.getPublishStatus())));
                holder.setText(R.id.txtTitle, bean.getProjectName());
                holder.setText(R.id.txtSimilarType, bean.isIsSimilarProject() ? "类似" : "非类似");
                holder.setText(R.id.txtAmount, NumberFormatUtil.formatQianWan(bean.getAmount()) + "千万");
                holder.setText(R.id.txtProjectType, StringUtils.stripParentheses(bean.getProjectTypeName()));
            }
        };
    }

    /**
     * A fresh map is built on each call, so only the keys below are sent. The page size is fixed
     * at 10 and the page number comes from currentPage.
     */
    @Override
    void updateParams() {
        requestParams = new HashMap<>();
        requestParams.put("sortKey", 1);
        requestParams.put("sortType", 2);
        requestParams.put("pageIndex", currentPage);
        requestParams.put("pageSize", 10);
        requestParams.put("status", status);
        requestParams.put("projectName", "");
        requestParams.put("", empId);
        requestParams.put("projectType", projectType);
        requestParams.put("performanceType", performanceType);
    }

    /**
     * initDropMenu runs after super.onCreate so findViewById can find the menu in the inflated
     * layout.
     */
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        initDropMenu();
        rightButton.setBackgroundResource(R.mipmap.search_white_btn);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.getInstance().openPersonAchievementSearch(PersonAchievementActivity.this, empId);
            }
        });
    }

    /**
     * Sets the two stored menu selections to empty strings when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PreferenceUtil.put(this, "person_project_type", "");
        PreferenceUtil.put(this, "person_achievement_type", "");
    }
}
