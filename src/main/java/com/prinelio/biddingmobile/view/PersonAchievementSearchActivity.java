/*
 * Searches one employee's performance records by project name, built on SearchActivity. initData
 * sets the employee, keyword type, parser and endpoint, and updateParams puts the typed keyword
 * into each page request. Rows are bound the same way as in PersonAchievementActivity, with the
 * same layout and fields.
 */
package com.prinelio.biddingmobile.view;

import android.os.Bundle;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.BiddingBaseAdapter;
import com.prinelio.biddingmobile.bean.PerformanceInfo;
import com.prinelio.biddingmobile.constant.ReviewStatusType;
import com.prinelio.biddingmobile.parser.PerformanceListParser;
import com.prinelio.biddingmobile.util.NumberFormatUtil;
import com.prinelio.biddingmobile.util.StringUtils;
import com.prinelio.common.adapter.RecyclerViewHolder;

import java.util.HashMap;

/**
 * 个人业绩搜索
 */
public class PersonAchievementSearchActivity extends SearchActivity {
    /**
     * Taken from the extras given by PersonAchievementActivity and sent with every search request.
     */
    String empId = "";

    /**
     * Expects extras; keyWordType, parser and url are base-class fields that SearchActivity uses
     * to run the search.
     */
    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        empId = bundle.getString("empId");
        keyWordType = 7;
        parser = new PerformanceListParser();
        url = "https://api.bidding.example:9099/Api/Performance/Employee";
    }

    /**
     * publishStatus must parse as an int to choose the status icon; the amount is shown in units
     * of 千万.
     */
    @Override
    void initAdapter() {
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
     * Unlike the list screen, status, projectType and performanceType are fixed at 0 here, so the
     * search is narrowed by the keyword only. Pages hold 10 records.
     */
    @Override
    void updateParams() {
        requestParams = new HashMap<>();
        requestParams.put("sortKey", 1);
        requestParams.put("sortType", 2);
        requestParams.put("pageIndex", currentPage);
        requestParams.put("pageSize", 10);
        requestParams.put("status", 0);
        requestParams.put("projectName", keyword);
        requestParams.put("projectType", 0);
        requestParams.put("performanceType", 0);
        requestParams.put("", empId);
    }
}
