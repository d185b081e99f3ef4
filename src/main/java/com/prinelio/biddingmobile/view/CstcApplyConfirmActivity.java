/*
 * Shows a confirmation screen for applying to one section (contract) of a project and submits that
 * application. initData reads the project and the chosen contract index from the intent extras,
 * initViews binds the controls, and showProjectInfo fills them in; onCreate runs these in that
 * order because the display needs both the data and the views. submitApply sends the JSON built by
 * buildApplyParams through requestService and keeps the button disabled until a callback arrives.
 * On success it records the apply time and sets static reload flags on other screens so they
 * refresh when the user returns, then closes.
 */
package com.prinelio.biddingmobile.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.bean.CstcApplyParams;
import com.prinelio.biddingmobile.bean.CstcContract;
import com.prinelio.biddingmobile.bean.CstcProjectInfoDetail;
import com.prinelio.biddingmobile.bean.ResultBasicInfo;
import com.prinelio.biddingmobile.parser.BasicInfoParser;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.NumberFormatUtil;
import com.prinelio.biddingmobile.util.PreferenceUtil;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.util.Date;
import java.util.HashMap;

public class CstcApplyConfirmActivity extends BaseApplyConfirmActivity {
    /**
     * Index into projectInfo.getContracts() that picks the contract this screen shows and applies
     * to.
     */
    int selectPosition;
    /**
     * Percentage text passed in by the caller; it is shown with a trailing "%" and is sent only
     * for contracts where getIsABC() is true.
     */
    String price;
    CstcProjectInfoDetail projectInfo;
    CstcContract contract;
    LinearLayout lowerLayout;
    TextView numberText, projectNameText, contractText, priceTypeText, quoteTypeText,
            lowerText, mobileText, phoneText, faxText,
            quotationsText, guaranteeAmountText, limitPriceText;

     /*
    * 绑定界面控件
    */
    private void initViews() {
        applyButton = (Button) findViewById(R.id.btn_apply);
        applyButton.setOnClickListener(this);

        numberText = (TextView) findViewById(R.id.txtNumber);
        projectNameText = (TextView) findViewById(R.id.txtProjectName);
        contractText = (TextView) findViewById(R.id.txtContract);
        priceTypeText = (TextView) findViewById(R.id.txtPriceType);
        quoteTypeText = (TextView) findViewById(R.id.txtQuoteType);
        limitPriceText = (TextView) findViewById(R.id.txtLimitPrice);
        guaranteeAmountText = (TextView) findViewById(R.id.txtGuaranteeAmount);

        lowerText = (TextView) findViewById(R.id.txtLower);
        mobileText = (TextView) findViewById(R.id.txtMobile);
        phoneText = (TextView) findViewById(R.id.txtPhone);
        faxText = (TextView) findViewById(R.id.txtFax);

        quotationsText = (TextView) findViewById(R.id.txt_ProjectQuotations);

        lowerLayout = (LinearLayout) findViewById(R.id.ll_lower);
    }

    /*
  * 显示项目和标段信息
  */
    private void showProjectInfo() {
        // Without project info the views keep their layout defaults and nothing below runs.
        if (projectInfo == null) return;

        numberText.setText(projectInfo.getProjectNumber());
        projectNameText.setText(projectInfo.getProjectName());
        contractText.setText(contract.toString());

        // A price type of exactly "2" selects price_type_a and any other value selects
        // price_type_b; buildApplyParams also parses this same string as an integer, so it must be
        // numeric.
        priceTypeText.setText(projectInfo.getPriceType().equals("2") ? getString(R.string.price_type_a)
                : getString(R.string.price_type_b));

        String productQuotations = contract.getProjectQuotations();
        if (!TextUtils.isEmpty(productQuotations)
                && (productQuotations.startsWith("")
                || productQuotations.startsWith(""))) {
            quotationsText.setText("");
        } else
            quotationsText.setText("");
        quoteTypeText.setText(productQuotations);

        // The amount goes through formatWanTwoDecimals, and the appended empty string turns the
        // result into a String for setText.
        guaranteeAmountText.setText(NumberFormatUtil.formatWanTwoDecimals(contract.getGuaranteeAmount()) + "");
        // A maximum price of zero or below is shown as blank instead of as a formatted amount.
        limitPriceText.setText(contract.getMaxPrice() <= 0.00 ? "" :
                NumberFormatUtil.formatWanTwoDecimals(contract.getMaxPrice()) + "");

        quoteTypeText.setText(contract.getProjectQuotations());
        contractText.setText(contract.toString());

        // The lower-price row is shown only for ABC contracts, which matches buildApplyParams
        // sending the price only in that case.
        lowerLayout.setVisibility(contract.getIsABC() ? View.VISIBLE : View.GONE);
        // For example, a price extra of "95" is shown as "95%".
        lowerText.setText(price + "%");
        mobileText.setText(projectInfo.getMobile());
        phoneText.setText(projectInfo.getPhone());
        faxText.setText(projectInfo.getFax());
    }

    /*
  * 构造参加比选请求参数
  */
    private CstcApplyParams buildApplyParams() {
        CstcApplyParams bean = new CstcApplyParams();

        bean.setProjectId(projectInfo.getProjectId());//项目编号
        bean.setSectionId(contract.getId());//标段id
        // Contracts that are not ABC always send "0", whatever price was passed in.
        bean.setPrice(contract.getIsABC() ? price : "0");
        // Integer.parseInt throws NumberFormatException if the price type is not a whole number.
        bean.setGuaranteeType(Integer.parseInt(projectInfo.getPriceType()));
        bean.setCredential(BiddingMobileApplication.getUserInfo().getUserCredential());//用户安全认证
        bean.setPhoIdentify(DeviceUtil.getDeviceId(this));
        return bean;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cstc_apply_confirm;
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void initData() {
        super.initData();

        Bundle bundle = getIntent().getExtras();
        price = bundle.getString("price");
        selectPosition = bundle.getInt("selectPosition");
        projectInfo = (CstcProjectInfoDetail) bundle.getSerializable("projectInfo");
        // selectPosition defaults to 0 when the extra is missing, and it must be a valid index
        // into the contracts list or get() throws.
        contract = projectInfo.getContracts().get(selectPosition);
    }

    @Override
    void submitApply() {
        // Blocking further clicks stops duplicate submissions while the request is in flight; both
        // callbacks turn clicking back on.
        applyButton.setClickable(false);
        requestParams = new HashMap<String, Object>();
        requestParams.put("", new Gson().toJson(buildApplyParams()));

        Command command = new Command("", requestParams, 2);
        requestService.execute(command, null, new ResultListener() {

            @Override
            public void onSuccess(String result) {
                applyButton.setClickable(true);
                BasicInfoParser parser = new BasicInfoParser();
                ResultBasicInfo info = parser.parse(result);

                // Only a true status counts as success; in every other case the user stays on this
                // screen.
                if (info.getStatus()) {
                    sendFragmentRefresh(1, true);
                    ToastUtil.showShort(CstcApplyConfirmActivity.this, "参加比选成功");
                    // Stores the current time in epoch milliseconds, as a string, under the key
                    // supplied by getLastApplyTimeKey.
                    PreferenceUtil.put(CstcApplyConfirmActivity.this, getLastApplyTimeKey(), String.valueOf(new Date().getTime()));

                    //标记相关页面返回时刷新
                    CstcApplyActivity.reloadOnResume = true;

                    // The collect list is marked for reload only when it was the screen that
                    // opened this flow.
                    if (CstcCollectFragment.clickedItem) {
                        CstcCollectFragment.reloadOnResume = true;
                    }

                    // applyPending is set by a click in the search list, and
                    // CstcSearchActivity.onResume repeats the search only when both of these flags
                    // are true.
                    if (CstcSearchActivity.applyPending) {
                        CstcSearchActivity.refreshOnResume = true;
                    }

                    finish();
                } else {
                    // Shows the server's message and leaves the screen open, so the user can try
                    // again.
                    ToastUtil.showShort(CstcApplyConfirmActivity.this, info.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                // A failed request only turns clicking back on and shows no message.
                applyButton.setClickable(true);
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
        showProjectInfo();
    }
}
