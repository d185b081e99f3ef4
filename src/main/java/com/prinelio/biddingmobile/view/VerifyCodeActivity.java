/*
 * Handles an SMS code check. It shows the registered mobile number with its middle masked, sends a
 * code on request, and submits the typed code before opening UpdatePwdActivity. The number loads
 * when the content is ready. The send button starts a 60-second countdown that keeps it
 * unclickable. The next button stays disabled while a submit is in flight and is enabled again on
 * either reply. All three requests go through the inherited requestService and requestParams.
 */
package com.prinelio.biddingmobile.view;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.parser.BasicInfoParser;
import com.prinelio.biddingmobile.parser.ContactInfoParser;
import com.prinelio.biddingmobile.bean.ContactInfo;
import com.prinelio.biddingmobile.bean.ResultBasicInfo;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;
import com.prinelio.biddingmobile.bean.SmsCodeVerifyParams;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.StringUtils;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.util.HashMap;

public class VerifyCodeActivity extends BiddingBaseActivity{
    
    Button verifyCodeButton;
    Button nextButton;
    EditText codeEdit;
    /**
     * Created in initData and cancelled in onDestroy.
     */
    VerifyCountDownTimer countDownTimer;
    TextView mobileText;
    
    /**
     * Trimmed text of the code field, captured when next is clicked and read by buildVerifyParams.
     */
    String codeValue="";
    
    private void initViews(){
        codeEdit = (EditText)findViewById(R.id.edt_code);
        
        verifyCodeButton = (Button)findViewById(R.id.btn_verify_code);
        // Both buttons go to this activity's onClick, which dispatches by view id.
        verifyCodeButton.setOnClickListener(this);
        nextButton = (Button)findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        mobileText = (TextView)findViewById(R.id.txt_mobile);
    }
    
   
    /**
     * 发送短信验证码
     */
    private void requestVerifyCode() {
        addCommonParams();
        // Code type 8 is also the type that buildVerifyParams sends with the typed code.
        requestParams.put("codeType", 8);
        Command request = new Command("", requestParams,
                1);
        requestService.execute(request, null, new ResultListener() {
            @Override
            public void onSuccess(String responseString) {
                BasicInfoParser basicParser = new BasicInfoParser();
                ResultBasicInfo result = basicParser.parse(responseString);
                // Only success gives feedback; a failed status or request is silent, while the
                // countdown that has already started keeps the button locked.
                if (result.getStatus()) {
                    ToastUtil.showShort(VerifyCodeActivity.this, "验证码已发送至您手机，请注意查收");
                }
            }

            @Override
            public void onFailure(String responseString) {
            }
        });
    }
    
    
    private void submitVerifyCode() {
        // A fresh map, so only the JSON payload is sent with command type 2.
        requestParams = new HashMap<>();
        requestParams.put("", new Gson().toJson(buildVerifyParams()));
        Command request = new Command("", requestParams,
                2);
        requestService.execute(request, null, new ResultListener() {
            @Override
            public void onSuccess(String responseString) {
                // Enabled again on every reply so the user can retry; a null parse result then
                // returns with nothing shown.
                nextButton.setClickable(true);
                BasicInfoParser parser = new BasicInfoParser();
                ResultBasicInfo result = parser.parse(responseString);
                if (result == null) {
                    return;
                }
                if (result.getStatus()) {
                    ActivityNavigator.getInstance().openActivity(VerifyCodeActivity.this, UpdatePwdActivity.class);
                } else {
                    ToastUtil.showShort(VerifyCodeActivity.this, result.getMessage());
                }
            }

            @Override
            public void onFailure(String responseString) {
                // A failed request only unlocks the button and shows no message.
                nextButton.setClickable(true);
            }
        });
    }
    
    
    /**
     * codeValue has to be set by onClick before this runs; the credential comes from the stored
     * user.
     */
    private SmsCodeVerifyParams buildVerifyParams() {
        SmsCodeVerifyParams params = new SmsCodeVerifyParams();
        params.setCodeType(8);
        params.setCodeValue(codeValue);
        params.setCredential(BiddingMobileApplication.getUserInfo().getUserCredential());
        params.setPhoIdentify(DeviceUtil.getDeviceId(this));
        return params;
    }
    
   /**
    * 加载用户登记手机号
    */
    private void loadMobileNumber(){
         // Starts from an empty map plus the common params, then asks for the contact info.
         requestParams = new HashMap();
        addCommonParams();
        Command request = new Command("", requestParams,
                1);
        requestService.execute(request, null, new ResultListener() {
            @Override
            public void onSuccess(String responseString) {
                ContactInfoParser parser = new ContactInfoParser();
                ResultSingleInfo<ContactInfo> result = parser.parse(responseString);
                if (result == null) {
                    return;
                }
                if (result.getStatus()) {
                    ContactInfo contactInfo = result.getProInfo();
                    if (contactInfo == null) {
                        return;
                    }
                    String mobile = contactInfo.getMobile();
                    if (!TextUtils.isEmpty(mobile)) {
                        // Keeps what StringUtils.truncate returns for 3, adds four asterisks, then
                        // the last three characters; with an 11-digit number those come from
                        // indices 8 to 10. substring needs at least three characters.
                        mobile = StringUtils.truncate(mobile, 3) + "****" + mobile.substring(mobile.length() - 3, mobile.length());
                    }
                    mobileText.setText("已验证手机："+mobile);

                } else {
                    ToastUtil.showToast(VerifyCodeActivity.this, result.getMessage(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(String responseString) {
            }
        });
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_code;
    }
    
    @Override
    protected void onContentReady(View contentView) {
        // initTitleBar has to run before leftButton and titleView are used, and initViews before
        // loadMobileNumber, whose reply writes to mobileText.
        super.onContentReady(contentView);
        initTitleBar();
        leftButton.setBackgroundResource(R.mipmap.return_btn);
        titleView.setText("");
        initViews();
        loadMobileNumber();
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void initData() {
        super.initData();
        // 60000 ms in total with 1000 ms ticks; integer division in onTick shows whole seconds, so
        // 59500 ms left shows 59.
        countDownTimer =new VerifyCountDownTimer(60000, 1000);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        
        switch (view.getId()){
            case R.id.btn_verify_code:
                // The countdown starts before the request, so the button locks even if sending
                // fails.
                countDownTimer.start();
                requestVerifyCode();
                break;
            case R.id.btn_next:
                codeValue = codeEdit.getText().toString().trim();
                // Empty input stops here with a toast and leaves next clickable.
                if(TextUtils.isEmpty(codeValue)){
                    ToastUtil.showShort(this, "");
                    return;
                }
                // Disabled until the submit reply arrives, which blocks duplicate submits.
                nextButton.setClickable(false);
                submitVerifyCode();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the application's sessionFlag is set on resume, this screen closes.
        if (BiddingMobileApplication.sessionFlag) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating the button after the activity is destroyed.
        countDownTimer.cancel();
    }

    /**
     * Drives the send button: each tick locks it and shows the seconds left, and finishing unlocks
     * it.
     */
    private class VerifyCountDownTimer extends CountDownTimer {

        public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            verifyCodeButton.setText("");
            verifyCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Locked on every tick, not only at start, so the button cannot be pressed during the
            // countdown.
            verifyCodeButton.setClickable(false);
            verifyCodeButton.setText(millisUntilFinished / 1000 + "");
        }
    }
}
