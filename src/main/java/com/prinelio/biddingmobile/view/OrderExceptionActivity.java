/*
 * Collects a payment reference number and a contact phone for an order and submits them as an
 * exception application, with a handling type from ExceptionTypeEnum when the order's pay status
 * calls for one. The order arrives serialized in the "orderInfo" intent extra, and onCreate reads
 * it before building the layout. validateInput stores the trimmed inputs in fields, and
 * buildApplyParams packs them with the user credential and device id into JSON. On a successful
 * reply it flags the prepay list and the order detail screen to refresh, then finishes.
 */
package com.prinelio.biddingmobile.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.bean.ExceptionApplyParams;
import com.prinelio.biddingmobile.bean.ExceptionRemarkInfo;
import com.prinelio.biddingmobile.bean.OrderInfo;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;
import com.prinelio.biddingmobile.constant.ExceptionPayChannelTypeEnum;
import com.prinelio.biddingmobile.constant.ExceptionTypeEnum;
import com.prinelio.biddingmobile.parser.ApplyCommitResultParser;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.app.StringUtils;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrderExceptionActivity extends BiddingBaseActivity {
    OrderInfo orderInfo;

    TextView numberTextView;
    RelativeLayout payWayLayout;
    EditText orderNumberEdit;
    EditText phoneEdit;
    RadioButton rechargeButton;
    RadioButton backButton;
    Button commitButton;

    /**
     * Starts at the 未定义 key; validateInput refuses to submit with this value when a handling
     * choice is required.
     */
    int exceptionType = ExceptionTypeEnum.未定义.getKey();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_exception;
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void initData() {
        // Requires the "orderInfo" extra, because setupLayout reads orderInfo straight away.
        orderInfo = (OrderInfo) getIntent().getExtras().getSerializable("orderInfo");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        switch (id) {
            // The radio buttons are styled by swapping drawables by hand, so after each click only
            // the chosen one shows the checked image.
            case R.id.rbtn_recharge:
                exceptionType = ExceptionTypeEnum.充值.getKey();
                rechargeButton.setButtonDrawable(R.mipmap.suggestion_checked);
                backButton.setButtonDrawable(R.mipmap.suggestion_circle);
                break;
            case R.id.rbtn_back:
                exceptionType = ExceptionTypeEnum.退款.getKey();
                backButton.setButtonDrawable(R.mipmap.suggestion_checked);
                rechargeButton.setButtonDrawable(R.mipmap.suggestion_circle);
                break;
            case R.id.btn_commit:
                if(!validateInput()){ return; }
                submitException();
                break;
             default:break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before setupLayout, which reads orderInfo's number and pay status.
        initData();
        initTitleBar();
        leftButton.setBackgroundResource(R.mipmap.return_btn);
        titleView.setText("");
        setupLayout();
    }

    private void setupLayout() {
        numberTextView = (TextView) findViewById(R.id.txtNumber);
        numberTextView.setText(orderInfo.getNumber());
        orderNumberEdit = (EditText) findViewById(R.id.edt_order);
        phoneEdit = (EditText) findViewById(R.id.edt_phone_number);
        commitButton = (Button) findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);
        payWayLayout = (RelativeLayout) findViewById(R.id.rll_way);
        String payStatus = orderInfo.getPayStatus();
        // Uses the same pay-status check as validateInput, so the payment-way row is shown exactly
        // when a handling type is required.
        if(!TextUtils.isEmpty(payStatus)&&"".equals(payStatus)){
            payWayLayout.setVisibility(View.VISIBLE);
        }else{
            payWayLayout.setVisibility(View.GONE);
        }
        rechargeButton = (RadioButton) findViewById(R.id.rbtn_recharge);
        rechargeButton.setOnClickListener(this);
        backButton = (RadioButton) findViewById(R.id.rbtn_back);
        backButton.setOnClickListener(this);
    }


    /**
     * Filled in by validateInput and read later by buildApplyParams, so a submission must follow a
     * successful validation.
     */
    String payNumber;
    String phone;
    private boolean validateInput() {
        payNumber = orderNumberEdit.getText().toString().trim();
        phone = phoneEdit.getText().toString().trim();
        // The checks run in order and stop at the first failure: phone of at least 8 characters,
        // the phone pattern, pay number of at least 10 characters (focusing that field on
        // failure), the pay number pattern, then the handling type when required. Example: phone
        // "1234567" fails the length check and shows the contact-method toast.
        if (StringUtils.isEmpty(phone) || phone.length() < 8) {
            ToastUtil.showShort(this, "请输入正确的联系方式");
            return false;
        }
        Matcher m = Pattern.compile("").matcher(phone);
        if (!m.find()) {
            ToastUtil.showShort(this, "请输入正确的联系方式");
            return false;
        }
        if (StringUtils.isEmpty(payNumber) || payNumber.length() < 10) {
            ToastUtil.showShort(this, "");
            orderNumberEdit.setFocusable(true);
            orderNumberEdit.requestFocus();
            orderNumberEdit.setFocusableInTouchMode(true);
            return false;
        }
        m = Pattern.compile("").matcher(payNumber);
        if (!m.find()) {
            ToastUtil.showShort(this, "");
            return false;
        }
        String payStatus = orderInfo.getPayStatus();
        if(!TextUtils.isEmpty(payStatus)&&"".equals(payStatus)){
            if (exceptionType == ExceptionTypeEnum.未定义.getKey()) {
                ToastUtil.showShort(this, "请选择处理方式");
                return false;
            }
        }
        return true;
    }

    private void submitException() {
        // Disabled while the request runs so repeated taps do not send duplicate applications;
        // both callbacks enable it again.
        commitButton.setClickable(false);
        requestParams = new HashMap<>();
        // The params object is serialized to JSON and sent as a single request value.
        requestParams.put("", new Gson().toJson(buildApplyParams()));
        Command command = new Command("", requestParams, 2);
        requestService.execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                commitButton.setClickable(true);
                ResultSingleInfo<String> resultInfo = new ApplyCommitResultParser().parse(result);
                // Success needs both a true status and a non-empty payload, otherwise the server
                // message is shown; a null parse result shows nothing.
                if (resultInfo != null) {
                    if (resultInfo.getStatus() && !StringUtils.isEmpty(resultInfo.getProInfo())) {
                        ToastUtil.showShort(OrderExceptionActivity.this, "异常申请已提交");
                        // Static flags that those screens check later so they reload the order
                        // state.
                        PrePayFragment.needRefresh = true;
                        OrderInfoActivity.refreshOnResume = true;
                        finish();
                    } else {
                        ToastUtil.showShort(OrderExceptionActivity.this, resultInfo.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String ext) {
                commitButton.setClickable(true);
            }
        });
    }

    private ExceptionApplyParams buildApplyParams() {
        ExceptionApplyParams applyParams = new ExceptionApplyParams();
        applyParams.setOrderId(orderInfo.getUid());
        // The channel type is always the 支付宝 enum key, whatever the user entered.
        applyParams.setChannelType(ExceptionPayChannelTypeEnum.支付宝.getKey());
        applyParams.setPayNumber(payNumber);
        applyParams.setCredential(BiddingMobileApplication.getUserInfo().getUserCredential());
        applyParams.setPhoIdentify(DeviceUtil.getDeviceId(this));
        ExceptionRemarkInfo remarkInfo = new ExceptionRemarkInfo();
        remarkInfo.setActionType(exceptionType);
        remarkInfo.setPhone(phone);
        // The remark is its own JSON string, holding the handling type and phone, nested inside
        // the params JSON.
        applyParams.setRemark(new Gson().toJson(remarkInfo));
        return applyParams;
    }


}
