/*
 * Runs a keyword search over the same company performance endpoint through SearchActivity's hooks.
 * Rows are bound the same way as in CompanyAchievementActivity. The request sends the typed
 * keyword as projectName and fixes status, projectType and performanceType at 0, so no menu
 * filters apply here.
 */
package com.prinelio.biddingmobile.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.BiddingBaseAdapter;
import com.prinelio.biddingmobile.bean.PerformanceInfo;
import com.prinelio.biddingmobile.constant.ReviewStatusType;
import com.prinelio.biddingmobile.parser.PerformanceListParser;
import com.prinelio.biddingmobile.util.NumberFormatUtil;
import com.prinelio.biddingmobile.util.StringUtils;
import com.prinelio.common.adapter.RecyclerViewHolder;

import java.util.HashMap;

public class CompanyAchievementSearchActivity extends SearchActivity {

    @Override
    protected void initData() {
        keyWordType = 6;
        parser = new PerformanceListParser();
        url = "https://www.bidding.example:9099/Api/Performance/Company";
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

                // The publish status string is parsed to an int for the icon; a null or
                // non-numeric value throws NumberFormatException.
                holder.setBackgroundRes(R.id.txtType, ReviewStatusType.getStatusIcon(Integer.parseInt(info.getPublishStatus())));
                holder.setText(R.id.txtTitle, info.getProjectName());
                holder.setText(R.id.txtSimilarType,info.isIsSimilarProject() ? "类似" : "非类似");
                holder.setText(R.id.txtAmount, NumberFormatUtil.formatQianWan(info.getAmount()) + "千万");

                String strContent = StringUtils.stripParentheses(info.getProjectTypeName());
                // Same rule as the list screen: project type names longer than 5 characters show
                // their first 5 plus "...", and shorter, empty or null names pass unchanged.
                strContent =  !TextUtils.isEmpty(strContent) && strContent.length()>5 ? strContent.substring(0,5)+"..." : strContent;
                holder.setText(R.id.txtProjectType, strContent);

                Button btnUser = holder.getButton(R.id.btnUserName);
                btnUser.setText(info.getProjectLeaderName());
                btnUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.getInstance().openPersonAchievement(CompanyAchievementSearchActivity.this,
                                info.getProjectLeaderId(), info.getProjectLeaderName());
                    }
                });
            }
        };
    }

    @Override
    void updateParams() {
        // Rebuilt on each call from the current page and keyword. Sort key 1, sort type 2 and page
        // size 10 match the list screen, so both screens request results in the same order and
        // page size.
        requestParams = new HashMap<>();
        requestParams.put("sortKey", 1);
        requestParams.put("sortType", 2);
        requestParams.put("pageIndex", currentPage);
        requestParams.put("pageSize", 10);
        requestParams.put("status", 0);
        requestParams.put("projectName", keyword);
        requestParams.put("projectType", 0);
        requestParams.put("performanceType", 0);
    }
}
