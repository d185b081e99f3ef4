/*
 * Shows one applied project, passed in through the launching intent under the key "projectInfo",
 * and offers a button that opens the full project page. onCreate reads the project in initData,
 * sets up the title bar, binds every view in setupLayout and only then fills them in
 * showProjectInfo. showProjectInfo needs both the project and the bound views. The price and
 * reason rows are made visible only when their data applies.
 */
package com.prinelio.biddingmobile.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.bean.CstcAppliedProjectInfo;
import com.prinelio.biddingmobile.constant.LotteryStatusType;
import com.prinelio.biddingmobile.constant.QuotationMethodType;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.common.app.StringUtils;

import java.util.Date;

public class CstcAppliedDetailActivity extends BiddingBaseActivity {

    CstcAppliedProjectInfo projectInfo;

    LinearLayout priceLayout;

    TextView companyNameText;

    TextView projectNameText;

    TextView contractText;

    TextView contractTypeText;

    TextView maxPriceNameText;

    TextView maxPriceText;

    TextView priceText;

    LinearLayout reasonLayout;

    TextView extractStatusText;

    TextView reasonText;

    TextView buyTimeText;

    Button detailButton;

    /**
     * Binds the views and registers this activity as the detail button's click handler, so its
     * taps reach onClick.
     */
    private void setupLayout() {

        detailButton = (Button) findViewById(R.id.btn_detail);
        detailButton.setOnClickListener(this);
        priceLayout = (LinearLayout) findViewById(R.id.ll_price);
        reasonLayout = (LinearLayout) findViewById(R.id.ll_reason);
        companyNameText = (TextView) findViewById(R.id.txtCompanyName);
        projectNameText = (TextView) findViewById(R.id.txtProjectName);
        contractText = (TextView) findViewById(R.id.txtContract);
        contractTypeText = (TextView) findViewById(R.id.txtContractType);
        maxPriceNameText = (TextView) findViewById(R.id.txtMaxPriceName);
        maxPriceText = (TextView) findViewById(R.id.txtMaxPrice);
        priceText = (TextView) findViewById(R.id.txtPrice);
        extractStatusText = (TextView) findViewById(R.id.txtExtractStatus);
        reasonText = (TextView) findViewById(R.id.txtReason);
        buyTimeText = (TextView) findViewById(R.id.txtBuyTime);
    }

    private void showProjectInfo() {
        // The company name comes from the logged-in user, not from the project.
        companyNameText.setText(BiddingMobileApplication.getUserInfo().getCompanyName());
        projectNameText.setText(projectInfo.getProjectName());
        // Shown as the text number and the contract name joined by a colon.
        contractText.setText(projectInfo.getTextNumber() + ":" + projectInfo.getContractName());
        contractTypeText.setText(new QuotationMethodType().getValue(projectInfo.getContractOfferType()));
        // Offer type 5 gets the engineering contract price label; every other type gets the price
        // ceiling label.
        maxPriceNameText.setText(projectInfo.getContractOfferType() == 5 ? "工程发包价:" : "最高限价:");
        maxPriceText.setText(projectInfo.getMaxPrices());
        String price = projectInfo.getPrices();
        // The price row is shown only for a non-empty price; otherwise it keeps the visibility set
        // in the layout.
        if (!StringUtils.isEmpty(price) && price.contains("")) {
            priceText.setText(price);
            priceLayout.setVisibility(View.VISIBLE);
        }
        extractStatusText.setText(new LotteryStatusType().getValue(projectInfo.getSelectStatus()));
        // Only select status 5 shows the reason row, filled with the project's reason text.
        if (projectInfo.getSelectStatus() == 5) {
            reasonText.setText(projectInfo.getReason());
            reasonLayout.setVisibility(View.VISIBLE);
        }

        // The purchase time is parsed and formatted back with the same pattern before it is shown.
        Date buyTime = DateUtils.parseDate(projectInfo.getBuyTime(), "yyyy-MM-dd HH:mm:ss");
        buyTimeText.setText(DateUtils.formatDate(buyTime, "yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cstc_applied_detail;
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void initData() {
        super.initData();
        // If the extras hold no project, the activity is finished.
        projectInfo = (CstcAppliedProjectInfo) getIntent().getExtras().getSerializable("projectInfo");
        if (projectInfo == null) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_detail) {
            if (projectInfo == null) {
                return;
            }
            // Opens the project by its ID with fixed flags. In the slot where CstcCollectFragment
            // passes its computed ended state this screen passes false, and in the slot for the
            // apply status it passes true.
            ActivityNavigator.getInstance().openCstcProject(this,
                    projectInfo.getProjectID(), false, true, false);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: titleView and leftButton are used after initTitleBar, and showProjectInfo
        // relies on projectInfo from initData and on the views from setupLayout.
        super.onCreate(savedInstanceState);
        initData();
        initTitleBar();
        leftButton.setBackgroundResource(R.mipmap.return_btn);
        titleView.setText("申请详情");
        setupLayout();
        showProjectInfo();
    }
}
