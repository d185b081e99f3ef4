/*
 * Lets the user change their password after confirming with an SMS code. onContentReady sets the
 * title bar and views, then loads and masks the contact mobile. The eye icons flip a flag per
 * field and switch that field between masked and plain text. Tapping the mobile warning opens a
 * popup that its sure button closes. On update, validateInputs copies and checks the four inputs
 * into fields, then submitPassword posts them as JSON. On success it sets sessionFlag, rewrites
 * stored preferences and the user database record for the saved account, and closes the screen.
 */
package com.prinelio.biddingmobile.view;

import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.bean.ContactInfo;
import com.prinelio.biddingmobile.bean.ResultBasicInfo;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;
import com.prinelio.biddingmobile.bean.UserChangePasswordParams;
import com.prinelio.biddingmobile.dao.UserInfoDao;
import com.prinelio.biddingmobile.parser.BasicInfoParser;
import com.prinelio.biddingmobile.parser.ContactInfoParser;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.PreferenceUtil;
import com.prinelio.biddingmobile.util.StringUtils;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.util.HashMap;

public class UpdatePwdActivity extends BiddingBaseActivity {

    EditText oldPwdEdit; // 原密码
    EditText newPwdEdit; // 新密码
    EditText confirmPwdEdit; // 确认密码
    Button updateButton; // 确定按钮
    ImageView oldPwdToggle; // 显示/隐藏原密码
	ImageView newPwdToggle; // 显示/隐藏新密码
    ImageView confirmPwdToggle; // 显示/隐藏确认密码
    /**
     * Java defaults these to false, meaning the fields start masked; each click flips the flag
     * before the matching toggle method applies it.
     */
    boolean oldPwdVisible; // 原密码开关状态
	boolean newPwdVisible; // 新密码开关状态
	boolean confirmPwdVisible; // 确认密码开关状态

    /**
     * Filled only by validateInputs and read by buildChangeParams, so validation must run before a
     * submit.
     */
    String oldPassword = ""; // 原密码
	String newPassword = ""; // 新密码
	String confirmPassword = ""; // 确认密码
	String verifyCode = ""; // 验证码
	
    TextView mobileText; // 联系电话
    EditText verifyCodeEdit; // 验证码
    Button verifyButton; // 获取验证码

    View popupView;
    PopupWindow popupWindow;
	Button popupSureButton;
    
    VerifyCodeTimer countDownTimer;
    private void initViews() {
        mobileText = (TextView) findViewById(R.id.txt_mobile);
        verifyCodeEdit = (EditText) findViewById(R.id.edt_verifyCode);
		verifyButton = (Button) findViewById(R.id.btn_verify_code);
		verifyButton.setOnClickListener(this);
        oldPwdEdit = (EditText) findViewById(R.id.edt_pwd);
		newPwdEdit = (EditText) findViewById(R.id.edt_new_pwd);
        confirmPwdEdit = (EditText) findViewById(R.id.edt_pwd_confirm);
        updateButton = (Button) findViewById(R.id.btn_update);
        updateButton.setOnClickListener(this);
        oldPwdToggle = (ImageView) findViewById(R.id.img_pwd);
        oldPwdToggle.setOnClickListener(this);
		newPwdToggle = (ImageView) findViewById(R.id.img_new_pwd);
		newPwdToggle.setOnClickListener(this);
		confirmPwdToggle = (ImageView)findViewById(R.id.img_pwd_confirm);
		confirmPwdToggle.setOnClickListener(this);

		findViewById(R.id.ll_mobile_warn).setOnClickListener(this);
		findViewById(R.id.txt_mobile_warn).setOnClickListener(this);
    }

    /**
     * 加载联系人手机号
     */
    private void loadMobileNumber() {
        // A fresh map keeps keys from any earlier request out of this one.
        requestParams = new HashMap<>();
		addCommonParams();
		Command command = new Command("", requestParams, 1);
		requestService.execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                ContactInfoParser parser = new ContactInfoParser();
                ResultSingleInfo<ContactInfo> resultInfo = parser.parse(result);
                if (resultInfo == null) {
                    return;
                }
                if (resultInfo.getStatus()) {
                    ContactInfo contactInfo = resultInfo.getProInfo();
                    if(contactInfo==null) {
                    	return;
                    }
                   
                    String mobile = contactInfo.getMobile();
					// Any non-empty mobile becomes truncate(mobile, 3), four asterisks and its
					// last three characters. There is no minimum length check like the one in the
					// leader screen.
					if(!TextUtils.isEmpty(mobile)) {
						mobile = StringUtils.truncate(mobile,3)+"****"+mobile.substring(mobile.length()-3,mobile.length());
					}
					mobileText.setText(mobile);
                } else {
                    ToastUtil.showToast(UpdatePwdActivity.this, resultInfo.getMessage(), 0);
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * 发送验证码请求
     */
    private void requestVerifyCode() {
        // Unlike the other requests, this one keeps the current shared requestParams map instead
        // of replacing it before adding codeType 8.
        addCommonParams();
        requestParams.put("codeType", 8);
        Command command = new Command("", requestParams, 1);
		requestService.execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                BasicInfoParser parser = new BasicInfoParser();
                ResultBasicInfo resultInfo = parser.parse(result);
                // A refused request shows nothing, while the countdown started in onClick keeps
                // running.
                if (resultInfo.getStatus()) {
                	ToastUtil.showShort(UpdatePwdActivity.this, "验证码已发送至您手机，请注意查收");
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }
	/**
	 * 显示popupwindow
	 *
	 */
	private void showPopup() {
			// Every call inflates a new view and popup and replaces the previous reference. The
			// popup's sure button routes back to this activity's onClick.
			LayoutInflater inflater = getLayoutInflater();
			popupView = inflater.inflate(R.layout.udpate_pwd_popwindow, new LinearLayout(this), false);
			popupWindow = new PopupWindow(popupView, -1, -1, true);
			popupSureButton = (Button) popupView.findViewById(R.id.btn_sure);
			popupSureButton.setOnClickListener(this);
			popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
	}
    /**
	 * 切换原密码显示状态
	 */
	private void toggleOldPwdVisible() {
		// true selects the visible-password variation and the open-eye icon; false masks the text
		// again.
		if (oldPwdVisible) {
			oldPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			oldPwdToggle.setBackgroundResource(R.mipmap.login_seeword_btn);
		} else {
			oldPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			oldPwdToggle.setBackgroundResource(R.mipmap.login_closeeyes_btn);
		}
	}

	/**
	 * 切换新密码显示状态
	 */
	private void toggleNewPwdVisible() {
		if (newPwdVisible) {
			newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			newPwdToggle.setBackgroundResource(R.mipmap.login_seeword_btn);
		} else {
			newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			newPwdToggle.setBackgroundResource(R.mipmap.login_closeeyes_btn);
		}
	}
	
	/**
	 * 切换确认密码显示状态
	 */
	private void toggleConfirmVisible(){
		if (confirmPwdVisible) {
			confirmPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			confirmPwdToggle.setBackgroundResource(R.mipmap.login_seeword_btn);
		} else {
			confirmPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			confirmPwdToggle.setBackgroundResource(R.mipmap.login_closeeyes_btn);
		}
	}
    
	/**
	 * 验证输入
	 */
	private boolean validateInputs() {
		// Checks run in order: code, old password, new password, confirmation. The first empty one
		// shows a toast and stops, and the later fields are left as before.
		verifyCode = verifyCodeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(verifyCode)) {
			ToastUtil.showShort(this, "");
			return false;
		}

		oldPassword = oldPwdEdit.getText().toString().trim();
		if (TextUtils.isEmpty(oldPassword)) {
			ToastUtil.showShort(this, "");
			return false;
		}
		
		newPassword = newPwdEdit.getText().toString().trim();
		if (TextUtils.isEmpty(newPassword)) {
			ToastUtil.showShort(this, "");
			return false;
		}
		
		confirmPassword = confirmPwdEdit.getText().toString().trim();
		if (TextUtils.isEmpty(confirmPassword)) {
			ToastUtil.showShort(this, "");
			return false;
		}
		
		// Both sides were trimmed, so "abc " and "abc" count as equal and "abc" is what gets sent.
		if(!confirmPassword.equals(newPassword)){
			ToastUtil.showShort(this, "新密码两次输入不一致，请重新输入");
			return false;
		}
		
		return true;
	}
	
	/**
	 * 构建request body参数
	 * 
	 */
	private UserChangePasswordParams buildChangeParams() {
		UserChangePasswordParams params = new UserChangePasswordParams();
		params.setNewPassword(newPassword);
		params.setOldPassword(oldPassword);
		params.setVerifyCode(verifyCode);
		params.setCredential(BiddingMobileApplication.getUserInfo().getUserCredential());
		params.setPhoIdentify(DeviceUtil.getDeviceId(this));
		return params;
	}

    /**
     * 提交修改密码
     */
    private void submitPassword() {
        // The update button was already disabled in onClick; both callbacks below enable it again.
        requestParams = new HashMap<>();
        requestParams.put("", new Gson().toJson(buildChangeParams()));
        Command command = new Command("", requestParams, 2);
		requestService.execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                updateButton.setClickable(true);
                BasicInfoParser parser = new BasicInfoParser();
                ResultBasicInfo resultInfo = parser.parse(result);
                if (resultInfo == null) {
                    return;
                }
                if (resultInfo.getStatus()) {
                	ToastUtil.showShort(UpdatePwdActivity.this, "密码修改成功");
					// On success this sets sessionFlag, clears the remember-password preference
					// and passes the account saved under user_account (empty by default) to
					// UserInfoDao.handleUserDb.
					BiddingMobileApplication.sessionFlag = true;
					
					PreferenceUtil.put(UpdatePwdActivity.this, "", "");
					PreferenceUtil.put(UpdatePwdActivity.this, "user_remember_pwd", Boolean.FALSE);
					new UserInfoDao().handleUserDb((String)PreferenceUtil.get(UpdatePwdActivity.this, "user_account", ""), "", false, true);
					
                    finish();
                } else {
                    ToastUtil.showShort(UpdatePwdActivity.this, resultInfo.getMessage());
                }
            }

            @Override
            public void onFailure(String message) {
                updateButton.setClickable(true);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_pwd;
    }

    @Override
	protected void onContentReady(View contentView) {
		// The content view is only usable after the super call, so view lookups follow it.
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
        // Sixty seconds in one-second ticks; onClick depends on this timer being created here.
        countDownTimer = new VerifyCodeTimer(60*1000, 1000);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_verify_code:
                // Started before the request, so the button stays locked even if sending fails.
                countDownTimer.start();
                requestVerifyCode();
                break;
            case R.id.img_pwd:
            	oldPwdVisible = !oldPwdVisible;
                toggleOldPwdVisible();
                break;
            case R.id.img_new_pwd:
            	newPwdVisible = !newPwdVisible;
            	toggleNewPwdVisible();
            	break;
            case R.id.img_pwd_confirm:
            	confirmPwdVisible = !confirmPwdVisible;
            	toggleConfirmVisible();
            	break;
			case R.id.txt_mobile_warn:
			// Both the warning row and its text open the same popup.
			case R.id.ll_mobile_warn:
				showPopup();
				break;
            case R.id.btn_update:
            	// validateInputs also stores the trimmed values that submitPassword sends.
            	if(!validateInputs()){
            		return;
            	}
                // Disabled before sending so a second tap cannot submit twice.
                updateButton.setClickable(false);
                submitPassword();
                break;
			// Closes the warning popup, then falls through into default, which does nothing.
			case R.id.btn_sure:
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			default:
				break;
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed so the popup window does not outlive the activity.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

    /**
     * Keeps the verify-code button disabled and shows the whole seconds remaining; for example,
     * 12800 ms left shows "12". onFinish restores it.
     */
    private class VerifyCodeTimer extends CountDownTimer {
		public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			verifyButton.setText("");
			verifyButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			verifyButton.setClickable(false);
			verifyButton.setText(millisUntilFinished/1000+"");
		}
	}
}
