/*
 * Shows the details of one applied project, passed in the launching intent as the Serializable
 * "projectInfo" extra, and offers a button that opens that project. onCreate reads the extra,
 * prepares the title bar, binds the views and then fills them. The views must be bound before
 * showProjectInfo writes to them.
 */
package com.prinelio.biddingmobile.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.bean.AgcAppliedProjectInfo;
import com.prinelio.biddingmobile.constant.LotteryStatusType;
import com.prinelio.biddingmobile.util.DateUtils;

import java.util.Date;

public class AgcAppliedDetailActivity extends BiddingBaseActivity {

    LinearLayout reasonLayout;

    TextView companyNameView;
    TextView projectNameView;
    TextView typeView;
    TextView leaderView;
    TextView statusView;
    TextView reasonView;
    TextView buyTimeView;

    Button detailButton;

    AgcAppliedProjectInfo projectInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agc_applied_detail;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // initData runs first so the project is read before anything is shown; leftButton and
        // titleView are used only after initTitleBar has prepared the title bar.
        initData();
        initTitleBar();
        leftButton.setBackgroundResource(R.mipmap.return_btn);
        titleView.setText("申请详情");
        setupLayout();
        showProjectInfo();
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void initData() {
        super.initData();
        // Every field shown on this screen comes from this object; the button handler also checks
        // it for null again.
        projectInfo = (AgcAppliedProjectInfo) getIntent().getExtras().getSerializable("projectInfo");
        if (projectInfo == null)
            finish();
    }

    private void setupLayout() {
        detailButton = (Button) findViewById(R.id.btn_detail);
        detailButton.setOnClickListener(this);

        reasonLayout = (LinearLayout) findViewById(R.id.ll_reason);

        companyNameView = (TextView) findViewById(R.id.txtCompanyName);
        projectNameView = (TextView) findViewById(R.id.txtProjectName);
        typeView = (TextView) findViewById(R.id.txtType);
        leaderView = (TextView) findViewById(R.id.txtLeader);
        statusView = (TextView) findViewById(R.id.txtExtractStatus);
        reasonView = (TextView) findViewById(R.id.txtReason);
        buyTimeView = (TextView) findViewById(R.id.txtBuyTime);
    }

    private void showProjectInfo() {
        // The company name comes from the signed-in user held by the application, not from the
        // project object.
        companyNameView.setText(BiddingMobileApplication.getUserInfo().getCompanyName());
        projectNameView.setText(projectInfo.getProjectName());
        // The regulation ID is a string parsed as an int: 4 picks the first label and any other
        // number picks the second. A non-numeric value makes parseInt throw NumberFormatException.
        typeView.setText(Integer.parseInt(projectInfo.getRegulationID()) == 4 ? "合格法" : "评分法");
        leaderView.setText(projectInfo.getManagerName());
        // LotteryStatusType maps the numeric select status to its display text.
        statusView.setText(new LotteryStatusType().getValue(projectInfo.getSelectStatus()));
        // the reason is only shown for status 5
        if (projectInfo.getSelectStatus() == 5) {
            reasonView.setText(projectInfo.getReason());
            reasonLayout.setVisibility(View.VISIBLE);
        }
        // The buy time is parsed and formatted with the same pattern, so the shown text always has
        // that layout.
        Date buyDate = DateUtils.parseDate(projectInfo.getBuyTime(), "yyyy-MM-dd HH:mm:ss");
        buyTimeView.setText(DateUtils.formatDate(buyDate, "yyyy-MM-dd HH:mm:ss"));

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_detail:
                // Opens the project by its ID with three fixed flags, and does nothing if no
                // project was loaded.
                if (projectInfo == null) return;
                ActivityNavigator.getInstance().openAgcProject(AgcAppliedDetailActivity.this, projectInfo.getProjectID(), true, true, false);
                break;


        }

    }
}
