/*
 * Collects user feedback, either a suggestion or an error report, with its content and an optional
 * contact, and posts it as JSON. A tap on submit runs validateInput, which copies the trimmed
 * inputs into contentText and contactText and applies a one-minute limit between submits. Only if
 * that passes is lastSubmitTime stamped and submitFeedback sent. submitFeedback builds a
 * ProposalParams from those fields plus device details, disables the button and turns it back on
 * in both result callbacks.
 */
package com.prinelio.biddingmobile.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.bean.ProposalParams;
import com.prinelio.biddingmobile.bean.ResultBasicInfo;
import com.prinelio.biddingmobile.constant.MobileClientTypeEnum;
import com.prinelio.biddingmobile.parser.BasicInfoParser;
import com.prinelio.biddingmobile.util.BuildInfoUtil;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.app.AppInfoUtil;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 功能描述:意见反馈界面
 */
public class SugggestActivity extends BiddingBaseActivity {

    // 反馈类型（0 意见建议 1 错误反馈）
    int feedbackType = 0;
    /**
     * The two image views act as a pair of radio buttons whose state follows feedbackType.
     */
    ImageView suggestCheckbox;
    ImageView errorCheckbox;
    // 反馈内容
    String contentText = "";
    EditText contentInput;
    // 联系方式
    String contactText = "";
    EditText contactInput;
    Button submitButton;

    /**
     * Set once a submit passes validation, before the request result is known; it stays null until
     * the first submit.
     */
    Date lastSubmitTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sugggest;
    }

    @Override
    protected void onContentReady(View view) {
        super.onContentReady(view);
        initTitleBar();
        leftButton.setBackgroundResource(R.mipmap.return_btn);
        titleView.setText("");
        initViews();
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_suggest: {
                if (!validateInput()) {
                    return;
                }
                // Stamped before the request, so even a failed request starts the one-minute lock.
                lastSubmitTime = new Date();
                submitFeedback();
                break;
            }
            case R.id.txt_suggest:
            case R.id.image_suggest: {
                // The images change only when the other type is selected, so repeated taps on the
                // option already chosen do nothing.
                if (feedbackType == 1) {
                    feedbackType = 0;
                    suggestCheckbox.setImageResource(R.mipmap.suggestion_checked);
                    errorCheckbox.setImageResource(R.mipmap.suggestion_circle);
                }
                break;
            }
            case R.id.txt_error:
            case R.id.image_error: {
                if (feedbackType == 0) {
                    feedbackType = 1;
                    errorCheckbox.setImageResource(R.mipmap.suggestion_checked);
                    suggestCheckbox.setImageResource(R.mipmap.suggestion_circle);
                }
                break;
            }
        }
    }

    /**
     * 功能提交反馈
     */
    private void submitFeedback() {
        // Disabled for the length of the request to block double submits; both onSuccess and
        // onFailure turn it back on.
        submitButton.setClickable(false);

        requestParams = new HashMap<>();
        requestParams.put("", new Gson().toJson(buildProposalParams()));

        Command command = new Command("", requestParams, 2);
        requestService.execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                final BasicInfoParser parser = new BasicInfoParser();
                final ResultBasicInfo info = parser.parse(result);
                submitButton.setClickable(true);
                // A successful response can still carry a false status, in which case the server
                // message is shown and the inputs are kept; only a true status clears them.
                if (info.getStatus()) {
                    contentInput.setText("");
                    contactInput.setText("");
                    ToastUtil.showShort(SugggestActivity.this, "您反馈的的信息已提交成功,谢谢!");
                } else {
                    ToastUtil.showShort(SugggestActivity.this, info.getMessage());
                }
            }

            @Override
            public void onFailure(String reason) {
                submitButton.setClickable(true);
                ToastUtil.showShort(SugggestActivity.this, "提交失败，请稍后再试");
            }
        });
    }

    /**
     * 功能构造生成反馈参数
     *
     * @return ProposalParams
     */
    private ProposalParams buildProposalParams() {
        ProposalParams params = new ProposalParams();
        params.setTitle("");
        params.setType(feedbackType);
        // contentText and contactText come from the last validateInput call, which must run before
        // this.
        params.setContent(contentText);
        params.setContact(contactText);
        params.setClientType(MobileClientTypeEnum.安卓.getKey());
        params.setClientVersion(AppInfoUtil.getVersionName(this));
        params.setCredential(BiddingMobileApplication.getUserInfo().getUserCredential());
        // The device id is sent twice: here as phoIdentify and again as deviceId inside the
        // extends map.
        params.setPhoIdentify(DeviceUtil.getDeviceId(this));

        HashMap<String, String> map = new HashMap<>();
        // The version code is turned into a string because the extends map holds only strings.
        map.put("versionCode", AppInfoUtil.getVersionCode(this) + "");
        map.put("brand", BuildInfoUtil.getBrand());
        map.put("model", BuildInfoUtil.getModel());
        map.put("deviceId", DeviceUtil.getDeviceId(this));
        map.put("osVersion", BuildInfoUtil.getOsVersion());
        params.setExtends(map);

        return params;
    }

    private boolean validateInput() {
        // Trimming first means input made only of whitespace counts as empty and is rejected.
        contentText = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(contentText)) {
            ToastUtil.showShort(this, "请输入您的建议");
            return false;
        }
        contactText = contactInput.getText().toString().trim();
        // An empty contact skips the pattern check, so a contact is optional and is only checked
        // when given.
        if (!TextUtils.isEmpty(contactText)) {
            String regex = "";
            final Pattern pattern = Pattern.compile(regex);
            if (!pattern.matcher(contactText).find()) {
                ToastUtil.showShort(this, "请输入有效的联系方式或邮箱");
                return false;
            }
        }
        if (lastSubmitTime != null) {
            // Example: if the last accepted submit was at t=0 ms, a retry at t=45000 gives a delta
            // of 45000, under 60000, and is refused; a retry at t=60000 or later passes.
            long delta = new Date().getTime() - lastSubmitTime.getTime();
            if (delta < 60000) {
                ToastUtil.showShort(this, "1分钟之内不能重复提交");
                return false;
            }
        }
        return true;
    }

    private void initViews() {
        suggestCheckbox = (ImageView) findViewById(R.id.image_suggest);
        suggestCheckbox.setOnClickListener(this);
        errorCheckbox = (ImageView) findViewById(R.id.image_error);
        errorCheckbox.setOnClickListener(this);
        contentInput = (EditText) findViewById(R.id.edt_content);
        contactInput = (EditText) findViewById(R.id.edt_contract);
        findViewById(R.id.txt_suggest).setOnClickListener(this);
        findViewById(R.id.txt_error).setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.btn_suggest);
        submitButton.setOnClickListener(this);
    }
}
