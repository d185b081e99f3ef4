/*
 * Keyword search over applied projects: it plugs the applied-project parser, adapter and request
 * parameters into SearchActivity. A tapped result opens the same detail screen as the applied
 * list.
 */
package com.prinelio.biddingmobile.view;

import android.view.View;

import com.prinelio.biddingmobile.parser.CstcAppliedProjectListParser;
import com.prinelio.biddingmobile.adapter.CstcAppliedAdapter;
import com.prinelio.biddingmobile.bean.CstcAppliedProjectInfo;
import com.prinelio.common.adapter.BaseRecyclerAdapter;

import java.util.HashMap;

public class CstcAppliedSearchActivity extends SearchActivity {

    @Override
    protected void initData() {
        // Sets the keyword type, parser and URL fields that SearchActivity works with, without
        // calling super.initData().
        keyWordType = 4;
        parser = new CstcAppliedProjectListParser();
        url = "";
    }

    @Override
    void initAdapter() {
        adapter = new CstcAppliedAdapter(CstcAppliedSearchActivity.this, dataList);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // A null entry at the tapped position is skipped.
                CstcAppliedProjectInfo project = (CstcAppliedProjectInfo) adapter.getItems().get(position);
                if (project == null) {
                    return;
                }

                ActivityNavigator.getInstance().openCstcAppliedDetail(CstcAppliedSearchActivity.this, project);
            }
        });
    }

    @Override
    void updateParams() {
        // Rebuilt for every page with a page size of 10. Insured type and extract status are fixed
        // at "0", and the publish-time keys are sent empty, unlike the applied-time keys of
        // CstcAppliedActivity. The current keyword is added to the request.
        requestParams = new HashMap<>();
        requestParams.put("pageIndex", Integer.toString(currentPage));
        requestParams.put("pageSize", Integer.toString(10));
        requestParams.put("insuredType", "0");
        requestParams.put("extractStatus", "0");
        requestParams.put("sortKey", "1");
        requestParams.put("publishTimeStart", "");
        requestParams.put("publishTimeEnd", "");
        requestParams.put("keyWord", keyword);
    }
}
