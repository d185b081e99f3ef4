/*
 * Searches one employee's projects by keyword, with the same endpoint, parser and row layout as
 * EmpProjectActivity but driven by SearchActivity. initData reads the employee id from the intent
 * and sets the keyword type, parser and endpoint, and updateParams sends the page, the fixed page
 * size of 10, the employee id and the user's keyword.
 */
package com.prinelio.biddingmobile.view;

import android.view.View;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.BiddingBaseAdapter;
import com.prinelio.biddingmobile.bean.AgcProjectInfoList;
import com.prinelio.biddingmobile.constant.AgencyIconMapper;
import com.prinelio.biddingmobile.constant.FilterOptions;
import com.prinelio.biddingmobile.parser.AgcProjectInfoListParser;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.util.NumberFormatUtil;
import com.prinelio.common.adapter.BaseRecyclerAdapter;
import com.prinelio.common.adapter.RecyclerViewHolder;

import java.util.HashMap;

/**
 * 人员项目搜索页面
 */
public class EmpProjectSearchActivity extends SearchActivity {

    String empId = "";

    @Override
    protected void initData() {
        // The intent must carry extras with the employee id, since getExtras() is used without a
        // null check.
        empId = getIntent().getExtras().getString("empId");
        keyWordType = 9;
        parser = new AgcProjectInfoListParser();
        url = "https://www.bidding-portal.example:9099/Api/project/employeeAgc";
    }

    @Override
    void initAdapter() {
        adapter = new BiddingBaseAdapter(this, dataList) {
            @Override
            protected int getLayoutId(int position) {
                return R.layout.emp_project_item_row;
            }

            @Override
            protected void convert(RecyclerViewHolder holder, int position, Object item) {
                // Null entries are skipped; binding matches EmpProjectActivity, so a change to one
                // row format should be made in both.
                AgcProjectInfoList data = (AgcProjectInfoList) item;
                if (data == null) return;

                holder.getImageView(R.id.projectType).setBackgroundResource(
                        AgencyIconMapper.getIconRes(data.getBidRegulationType()));
                holder.setText(R.id.title, data.getProjectName());
                holder.setText(R.id.startDate,
                        DateUtils.formatTimeAgo(data.getPublishTime(), "yyyy-MM-dd HH:mm:ss"));
                holder.setText(R.id.amount, NumberFormatUtil.formatWan(data.getPrice()));
                holder.setText(R.id.type,
                        FilterOptions.getCategories().get(data.getProjectType()));
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap opens the AGC project detail for the tapped row's project id, read from
                // the adapter's list by position.
                AgcProjectInfoList item = (AgcProjectInfoList) adapter.getItems().get(position);
                if (item == null) return;
                ActivityNavigator.getInstance().openAgcProject(EmpProjectSearchActivity.this, item.getProjectId(), true, true, false);
            }
        });
    }

    @Override
    void updateParams() {
        requestParams = new HashMap<>();
        requestParams.put("pageIndex", currentPage);
        requestParams.put("pageSize", 10);
        requestParams.put("", empId);
        // The keyword comes from SearchActivity's input field.
        requestParams.put("projectKeyWord", keyword);
    }
}
