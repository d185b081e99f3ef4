/*
 * Asks for the user's password before an application is submitted, unless the user has applied
 * within the last two hours. On a tap of the apply button isApplyExpired reads a timestamp saved
 * under a per-user preference key: a recent one leads straight to submitApply, otherwise a
 * full-screen password popup is shown. Confirming the popup checks the entered password with
 * verifyPassword, then dismisses it and calls submitApply, which each subclass implements.
 */
package com.prinelio.biddingmobile.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.util.KeyboardUtil;
import com.prinelio.biddingmobile.util.PreferenceUtil;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.app.StringUtils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 密码的请求
 */
public abstract class BaseApplyConfirmActivity extends BiddingBaseActivity {

    TextView userNameText;
    PopupWindow passwordPopup;
    Button applyButton;
    EditText pwdEdit;
    LinearLayout sureLayout, cancelLayout;
    View popupView;

    /**
     * Called once the check passes, either directly within the two-hour window or after a correct
     * password.
     */
    abstract void submitApply();


    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();

    }

    private void clearTitle() {
        titleView.setText("");
    }

    /**
     * Inflates a new popup each time it is called; passing true makes it focusable so the password
     * field can take input, and its confirm and cancel areas send clicks to this activity's
     * onClick.
     */
    private void showPasswordPopup() {
        popupView = getLayoutInflater().inflate(R.layout.apply_pwd_popwindow, new LinearLayout(this), false);
        passwordPopup = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pwdEdit = (EditText) popupView.findViewById(R.id.edt_pwd);
        userNameText = (TextView) popupView.findViewById(R.id.txtUserName);
        userNameText.setText("请输入“" + BiddingMobileApplication.getUserInfo().getAccountName().trim() + "”账户的登录密码");
        cancelLayout = (LinearLayout) popupView.findViewById(R.id.cancel_lly);
        cancelLayout.setOnClickListener(this);
        sureLayout = (LinearLayout) popupView.findViewById(R.id.sure_lly);
        sureLayout.setOnClickListener(this);
    }

    /**
     * Adds the user id in front of the key so each account keeps its own time, for example id 42
     * gives "42lastApplyTime"; without an id one shared key is used.
     */
    protected String getLastApplyTimeKey() {
        String userId = BiddingMobileApplication.getUserInfo().getId();
        if (!TextUtils.isEmpty(userId)) {
            return userId + "lastApplyTime";
        }
        return "lastApplyTime";
    }

    /**
     * The stored value is milliseconds as a string, and the gap is cut down to whole hours.
     * Example: 119 minutes gives 1 hour, so no password; 120 minutes gives 2, so a password is
     * needed; no stored value always needs one.
     */
    private boolean isApplyExpired() {
        String time = (String) PreferenceUtil.get(this, getLastApplyTimeKey(), "");
        if (StringUtils.isEmpty(time)) {
            // 无记录，需要验证密码
            return true;
        } else {
            long current = new Date().getTime();
            long last = Long.parseLong(time);
            long diffHour = (current - last) / (60 * 60 * 1000);  // 转化为小时
            if (diffHour < 2) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_apply:
                // 根据保留的时间判断，超过2小时，则需验证密码
                if (isApplyExpired()) {
                    // The prompt names the account, so without an account name the activity closes
                    // instead of showing the popup.
                    if(TextUtils.isEmpty(BiddingMobileApplication.getUserInfo().getAccountName())) {
                        finish();
                        return;
                    }
                    showPasswordPopup();
                    // The keyboard is requested 50 ms later so that the popup shown below is on
                    // screen first; the timer cancels itself after its single run.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        public void run() {
                            timer.cancel();
                            InputMethodManager inputManager = (InputMethodManager) pwdEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(pwdEdit, 0);
                        }

                    }, 50);
                    passwordPopup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
                } else {
                    submitApply();
                }
                break;
            case R.id.cancel_lly:
                KeyboardUtil.hideKeyboard(pwdEdit, this);
                if (passwordPopup != null) {
                    if (passwordPopup.isShowing()) {
                        passwordPopup.dismiss();
                    }
                }

                break;
            case R.id.sure_lly:
                // An empty or wrong password leaves the popup open and does not submit.
                if (!verifyPassword()) {
                    return;
                }
                KeyboardUtil.hideKeyboard(pwdEdit, this);
                if (passwordPopup != null) {
                    if (passwordPopup.isShowing()) {
                        passwordPopup.dismiss();
                    }
                }
                submitApply();
                break;
        }
    }

    /**
     * Compares the trimmed input with the stored value after decodeWithSalt; on empty input or a
     * mismatch it shows a toast and puts focus back on the field.
     */
    private boolean verifyPassword() {
        String pwd = pwdEdit.getText().toString().trim();
        if (StringUtils.isEmpty(pwd)) {
            ToastUtil.showShort(this,"请输入密码!");
        } else if(pwd.equals(decodeWithSalt((String)PreferenceUtil.get(this,"","")))){
            return true;
        } else {
            ToastUtil.showShort(this,"密码错误!");
        }
        pwdEdit.setFocusable(true);
        pwdEdit.requestFocus();
        pwdEdit.setFocusableInTouchMode(true);
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        leftButton.setBackgroundResource(R.mipmap.return_btn);
        clearTitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the popup window from outliving its activity.
        if (passwordPopup != null && passwordPopup.isShowing()) {
            passwordPopup.dismiss();
        }
    }
}
