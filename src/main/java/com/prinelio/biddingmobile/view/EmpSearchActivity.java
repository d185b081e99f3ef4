/*
 * Searches employees by keyword with EmployeeAdapter, ten per page, always with sort key 0 and
 * sort type 2, which are EmployeeActivity's starting sort values.
 */
package com.prinelio.biddingmobile.view;

import com.prinelio.biddingmobile.adapter.EmployeeAdapter;
import com.prinelio.biddingmobile.parser.EmployeeListParser;

import java.util.HashMap;

/**
 * 人员搜索页面
 */
public class EmpSearchActivity extends SearchActivity {

    @Override
    protected void initData() {
        keyWordType = 8;
        parser = new EmployeeListParser();
        url = "";
    }

    @Override
    void initAdapter() {
        adapter = new EmployeeAdapter(this, dataList);
    }

    @Override
    void updateParams() {
        requestParams = new HashMap<>();
        requestParams.put("pageIndex", currentPage);
        requestParams.put("pageSize", 10);
        requestParams.put("searchStr", keyword);
        requestParams.put("sortKey", 0);
        requestParams.put("sortType", 2);
    }
}
