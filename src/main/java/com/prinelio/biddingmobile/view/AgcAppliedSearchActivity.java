/*
 * Configures the shared search screen to search the same applied projects by keyword, using
 * keyword type 5, the applied-project parser and an adapter in mode 2. All filters other than the
 * keyword are fixed at 0 or empty. A static isNeedRefresh flag reloads page 1 on resume.
 */
package com.prinelio.biddingmobile.view;

import android.view.View;

import com.prinelio.biddingmobile.adapter.AgcAppliedAdapter;
import com.prinelio.biddingmobile.bean.AgcAppliedProjectInfo;
import com.prinelio.biddingmobile.parser.AgcAppliedProjectListParser;
import com.prinelio.common.adapter.BaseRecyclerAdapter;

import java.util.HashMap;

public class AgcAppliedSearchActivity extends SearchActivity {
    public static boolean isNeedRefresh;

    @Override
    protected void initData() {
        keyWordType = 5;
        parser = new AgcAppliedProjectListParser();
        url = "";
    }

    @Override
    void initAdapter() {
        adapter = new AgcAppliedAdapter(AgcAppliedSearchActivity.this, dataList, 2);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap opens the same detail screen as the list screen; null items are skipped.
                AgcAppliedProjectInfo projectInfo = (AgcAppliedProjectInfo) adapter.getItems().get(position);
                if (projectInfo == null)
                    return;
                ActivityNavigator.getInstance().openAgcAppliedDetail(AgcAppliedSearchActivity.this, projectInfo);

            }
        });

    }

    @Override
    void updateParams() {
        // Rebuilt for every request so it carries the current page and keyword; page size stays at
        // 10.
        requestParams = new HashMap<>();
        requestParams.put("pageIndex", currentPage);
        requestParams.put("pageSize", 10);
        requestParams.put("projectType", 0);
        requestParams.put("extractStatus", 0);
        requestParams.put("sortKey", "1");
        requestParams.put("appliedTimeStart", "");
        requestParams.put("appliedTimeEnd", "");
        requestParams.put("keyword", keyword);
    }


    @Override
    public void onResume() {
        super.onResume();
        // This flag is separate from the list screen's, so each screen has to be flagged on its
        // own. When set, it reloads from page 1 through requestData and is then cleared.
        if (isNeedRefresh) {
            currentPage = 1;
            requestData();
        }
        isNeedRefresh = false;
    }

}
