/*
 * Shows one project's applicant score ranking: the project name and number at the top, then a list
 * of company names with their scores. The project and application ids come from the starting
 * intent and are sent as request parameters. loadData replaces the base request flow, parsing a
 * single summary object and appending its company list to the adapter. Pull-to-refresh is switched
 * off by the empty initRefreshLayout.
 */
package com.prinelio.biddingmobile.view;

import android.os.Bundle;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.parser.ScoreParser;
import com.prinelio.biddingmobile.adapter.BiddingBaseAdapter;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;
import com.prinelio.biddingmobile.bean.ScoreSummary;
import com.prinelio.biddingmobile.bean.SerialNumberCompany;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.adapter.RecyclerViewHolder;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.util.HashMap;

public class ScoreActivity extends BaseRecycleViewActivity {

    String projectId = "";
    String applyId = "";
    TextView projectNameView;
    TextView projectNumberView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_score;
    }

    @Override
    protected void initData() {
        // The intent must carry extras with "applyId" and "projectId"; updateParams sends both as
        // request parameters.
        Bundle bundle = getIntent().getExtras();
        this.applyId = bundle.getString("applyId");
        this.projectId = bundle.getString("projectId");

        this.title = "申请人总分排名表";
        this.jsonParser = new ScoreParser();
        this.apiUrl = "https://www.tender.example:9099/Api/PROJECT/scoreSummary";
    }

    @Override
    void initAdapter() {
        adapter = new BiddingBaseAdapter(this, dataList) {

            @Override
            protected int getLayoutId(int viewType) {
                return R.layout.score_item_row;
            }

            @Override
            protected void convert(RecyclerViewHolder holder, int position, Object item) {
                // Reads the row from the adapter's own list by position rather than from the item
                // argument, and skips binding when that entry is null.
                SerialNumberCompany data = (SerialNumberCompany) adapter.getItems().get(position);
                if (data == null) return;
                holder.setText(R.id.txtName,data.getCompanyName());
                holder.setText(R.id.txtScore, String.valueOf(data.getScore()));
            }
        };
    }

    @Override
    void updateParams() {
        requestParams = new HashMap<>();
        requestParams.put("applyId", applyId);
        requestParams.put("projectId", projectId);
    }

    @Override
    protected void onRefreshStart() {
        // The header views are looked up here because the success callback in loadData writes the
        // project name and number into them.
        projectNameView = (TextView) findViewById(R.id.txtName);
        projectNumberView = (TextView) findViewById(R.id.txtNumber);
    }

    @Override
    protected void initRefreshLayout() {
        //禁用刷新
    }

    @Override
    protected void loadData() {
        updateParams();
        addCommonParams();
        Command command = new Command(apiUrl, requestParams, 1);
        requestService.execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String data) {
                ResultSingleInfo responseInfo = (ResultSingleInfo) jsonParser.parse(data);
                if (responseInfo != null) {
                    if (responseInfo.getStatus()) {
                        ScoreSummary scoreSummary = (ScoreSummary) responseInfo.getProInfo();
                        // Only a non-empty company list is shown; an empty or missing list leaves
                        // both the header and the list unchanged. A false status shows the server
                        // message as a toast instead.
                        if (scoreSummary != null && scoreSummary.getCompanyList() != null && scoreSummary.getCompanyList().size() != 0) {
                            dataList = scoreSummary.getCompanyList();
                            // Appends at the end of the current items, so any rows already present
                            // stay in front of the new ones.
                            adapter.addItems(adapter.getItems().size(), dataList);
                            projectNameView.setText(scoreSummary.getProjectName());
                            projectNumberView.setText("项目编号：" + scoreSummary.getProjectNumber());
                        }
                    } else {
                        ToastUtil.showToast(ScoreActivity.this, responseInfo.getMessage(),0);
                    }
                }
            }

            @Override
            public void onFailure(String data) {

            }
        });
    }
}
