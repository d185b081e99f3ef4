/*
 * Runs the sign-in screen. It checks the typed credentials and sends them as JSON through
 * requestService, together with the stored credential and the device id. On success it keeps the
 * returned user globally, saves the salted credentials, refreshes fragments and, for supplier
 * users, schedules a repeating message service. A failure counter shared by the listeners reveals
 * a random four-digit code once it reaches 3, and verifyLogin then requires that code before any
 * request goes out. Saved accounts from UserInfoDao fill the password and remember flag, either as
 * the user name is typed or from a popup list. A project id from the intent extras or from a
 * pending WapInfo leads to a project-data load after a login of the matching user type.
 */
package com.prinelio.biddingmobile.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.BiddingBaseAdapter;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;
import com.prinelio.biddingmobile.bean.UserInfo;
import com.prinelio.biddingmobile.bean.UserInfoParams;
import com.prinelio.biddingmobile.bean.WapInfo;
import com.prinelio.biddingmobile.dao.UserInfoDao;
import com.prinelio.biddingmobile.db.User;
import com.prinelio.biddingmobile.parser.SingleInfoParser;
import com.prinelio.biddingmobile.parser.UserInfoParser;
import com.prinelio.biddingmobile.service.MessageService;
import com.prinelio.biddingmobile.util.AlarmUtil;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.PreferenceUtil;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.adapter.BaseRecyclerAdapter;
import com.prinelio.common.adapter.RecyclerViewHolder;
import com.prinelio.common.app.StringUtils;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class LoginActivity extends BiddingBaseActivity {
    ImageView img_remember;
    ImageView img_pwd;
    EditText edt_user;
    EditText edt_pwd;
    EditText edt_verif_pwd;
    String userName;
    String password;
    boolean pwdState;// 密码是否可见
    Boolean rememberStatus;// 是否记住密码
    /**
     * Failed logins for the current account. Any user-name edit or focus change resets it to 0,
     * and it may then be restored from the saved User record; 3 or more turns on the verification
     * code.
     */
    int failCount;

    /**
     * Checks run in order and the first failure wins: empty user name, then empty password, then,
     * only when failCount is at least 3, a typed code that differs from btn_verify's text after
     * trimming. Each failure toasts, moves focus to the offending field and returns false. It
     * reads the userName and password fields, so onClick must fill them first.
     */
    private boolean verifyLogin() {
        if (StringUtils.isEmpty(userName)) {
            ToastUtil.showShort(LoginActivity.this, "用户名不能为空!");
            edt_user.setFocusable(true);
            edt_user.requestFocus();
            edt_user.setFocusableInTouchMode(true);
            return false;
        } else if (StringUtils.isEmpty(password)) {
            ToastUtil.showShort(LoginActivity.this, "密码不能为空!");
            edt_pwd.setFocusable(true);
            edt_pwd.requestFocus();
            edt_pwd.setFocusableInTouchMode(true);
            return false;
        } else {
            if (failCount >= 3) {
                if (!edt_verif_pwd.getText().toString().trim().equals(btn_verify.getText().toString().trim())) {
                    ToastUtil.showShort(LoginActivity.this, "验证码错误!");
                    edt_verif_pwd.setFocusable(true);
                    edt_verif_pwd.requestFocus();
                    edt_verif_pwd.setFocusableInTouchMode(true);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Locks the form while a login request is in flight: false makes the button unclickable with a
     * busy label and disables all three inputs. Both onFailure and onSuccess pass true to unlock
     * it.
     */
    private void setCanClick(boolean canClick) {
        btn_login.setClickable(canClick);
        btn_login.setText(canClick ? "登录" : "登录中...");
        edt_user.setEnabled(canClick);
        edt_pwd.setEnabled(canClick);
        edt_verif_pwd.setEnabled(canClick);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_login:// 登陆
                // Both values are re-read and trimmed on each tap, so verifyLogin and the later
                // salted storage see the same strings.
                userName = edt_user.getText().toString().trim();
                password = edt_pwd.getText().toString().trim();
                if (!verifyLogin()) {
                    return;
                }
                ToastUtil.showShort(LoginActivity.this, "登录中,请稍后");
                setCanClick(false);
                UserInfoParams loginParams = new UserInfoParams();
                loginParams.setUserName(userName);
                loginParams.setPassword(password);
                loginParams.setCredential(BiddingMobileApplication.getUserInfo().getUserCredential());
                loginParams.setPhoIdentify(DeviceUtil.getDeviceId(this));
                requestParams = new HashMap<>();
                requestParams.put("", new Gson().toJson(loginParams));
                Command cmd = new Command("", requestParams, 2);
                requestService.execute(cmd, null, new ResultListener() {
                    @Override
                    public void onFailure(String error) {
                        setCanClick(true);
                    }

                    @Override
                    public void onSuccess(String json) {
                        // sessionFlag is cleared for any reply that reaches onSuccess, whether the
                        // server accepted the login or not.
                        BiddingMobileApplication.sessionFlag = false;
                        setCanClick(true);
                        ResultSingleInfo<UserInfo> info = new UserInfoParser().parse(json);
                        // The salted name and password, the remember flag and the outcome go to
                        // the DAO before the status is branched on, so rejected attempts are
                        // passed along too.
                        userInfoDao.handleUserDb(encodeWithSalt(userName), encodeWithSalt(password),
                                rememberStatus, info.getStatus());
                        if (info.getStatus()) {
                            UserInfo userInfo = info.getProInfo();
                            // A success status without a user body only toasts; unlike the
                            // rejected branch it does not raise failCount or regenerate the code.
                            if (userInfo == null) {
                                ToastUtil.showShort(LoginActivity.this, "登录失败");
                                return;
                            }
                            userInfo.setLoginStatus(true);
                            BiddingMobileApplication.setUserInfo(userInfo);
                            saveLoginInfo();
                            sendFragmentRefresh(1, true);
                            sendFragmentRefresh(2, true);
                            // A pending WapInfo with its switch on overrides the project from the
                            // extras. Project type 4 means agency mode with sourceType 2, any
                            // other type gives sourceType 1. It is then set to null so it is used
                            // once.
                            WapInfo wap = BiddingMobileApplication.getWapInfo();
                            if (wap != null && wap.isSwitch()) {
                                projectId = wap.getProjectId();
                                agencyMode = wap.getProjectType() == 4;
                                sourceType = agencyMode ? 2 : 1;
                                BiddingMobileApplication.setWapInfo(null);
                            }
                            if (!StringUtils.isEmpty(projectId)) {
                                // 关注项目申请
                                if ((agencyMode && userInfo.getUserType() == 2) || (!agencyMode && userInfo.getUserType() == 1)) {
                                    loadProjectData(projectId, userInfo.getUserType());
                                } else {
                                    ToastUtil.showShort(LoginActivity.this, getString(agencyMode ? R.string.apply_agc_warn : R.string.apply_cstc_warn));
                                }
                            }
                            CstcSearchActivity.loginState = false;
                            AgcSearchActivity.loggedIn = false;
                            if (isSupplierUser()) {
                                startMessageService();
                            }
                            finish();
                        } else {
                            // Each rejected login bumps the counter and regenerates the code, so
                            // the third rejection (count 3) reveals the code row and later ones
                            // show a fresh code.
                            failCount++;
                            updateVerifyCode();
                            ToastUtil.showLong(LoginActivity.this, info.getMessage());
                            BiddingMobileApplication.setUserInfo(null);
                        }
                    }
                });
                break;
            case R.id.lly_pwd:// 密码是否可见
                // Switches the password field between visible and masked input and swaps the eye
                // icon to match.
                pwdState = !pwdState;
                if (pwdState) {
                    edt_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    img_pwd.setBackgroundResource(R.mipmap.login_seeword_btn);
                } else {
                    edt_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    img_pwd.setBackgroundResource(R.mipmap.login_closeeyes_btn);
                }
                break;
            case R.id.lly_remember_pwd:// 是否记住密码
                // rememberStatus is a Boolean that is unboxed here; initData reads it with a FALSE
                // default, so it starts non-null.
                rememberStatus = !rememberStatus;
                showRememberStatus();
                break;

            case R.id.lly_more_user:// 更多账号,显示用户列表
                showUserPopup();
                break;
            case R.id.txt_register:// 注册
                ActivityNavigator.getInstance().openWebPage(this, "https://wap.bidding-portal.example/MobileHelp/Proposer", "申请人服务指南");
                break;
            default:
                break;
        }
    }

    private void startMessageService() {
        // Passes the current elapsed-realtime clock as the start, 300 as the interval argument and
        // the string as the service action.
        AlarmUtil.startRepeatingService(LoginActivity.this, SystemClock.elapsedRealtime(), 300, MessageService.class, "com.prinelio.biddingmobile.messageservice");
    }

    // 保存登录信息
    private void saveLoginInfo() {
        // Values are salted before storage, and initData reverses them with decodeWithSalt. The
        // remember flag is stored as a Boolean, which matches the cast in initData.
        PreferenceUtil.put(LoginActivity.this, "user_account", encodeWithSalt(userName));
        PreferenceUtil.put(LoginActivity.this, "", encodeWithSalt(password));
        PreferenceUtil.put(LoginActivity.this, "user_remember_pwd", rememberStatus);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onContentReady(View contentView) {
        super.onContentReady(contentView);
        // initData must run before initViews, because initViews fills the inputs from the userName
        // and password it loaded.
        initData();
        initTitleBar();
        leftButton.setBackgroundResource(R.mipmap.return_btn);
        titleView.setText("登录");
        initViews();
    }

    @Override
    protected void onDataLoaded(String json) {
        // A true status carries a Boolean body. False opens the apply screen with the project id,
        // mode and source kept from login, and true only closes this screen. A null result or a
        // false status leaves the screen open.
        ResultSingleInfo<Boolean> info = new SingleInfoParser().parse(json);
        if (info != null) {
            if (info.getStatus()) {
                if (!info.getProInfo()) {
                    // 申请关注
                    ActivityNavigator.getInstance().startApply(this, projectId, agencyMode, sourceType);
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        // The title back button and the hardware back key both drop any pending WapInfo and clear
        // sessionFlag before closing, so the pending project is discarded.
        BiddingMobileApplication.setWapInfo(null);
        BiddingMobileApplication.sessionFlag = false;
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BiddingMobileApplication.setWapInfo(null);
            BiddingMobileApplication.sessionFlag = false;
            finish();
            // Returning true consumes the back key, so the base class never handles it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    LinearLayout ll_verify_code;
    LinearLayout lly_more_user;
    LinearLayout lly_pwd;
    LinearLayout lly_remember_pwd;
    Button btn_verify;
    Button btn_login;
    TextView txt_register;
    /**
     * Starts empty and is overwritten by readExtras. After login, project data is loaded only when
     * it is non-empty.
     */
    String projectId = "";
    boolean agencyMode = false;
    int sourceType;
    UserInfoDao userInfoDao;
    PopupWindow mPopWindow;
    View popupView;

    @Override
    protected void initData() {
        userInfoDao = new UserInfoDao();
        // The cast expects the stored value to be a Boolean, as saveLoginInfo writes it.
        rememberStatus = (Boolean) PreferenceUtil.get(LoginActivity.this, "user_remember_pwd", Boolean.FALSE);
        // Saved credentials are restored only when remember was on at the last successful save.
        if (rememberStatus) {
            userName = decodeWithSalt((String) PreferenceUtil.get(LoginActivity.this, "user_account", ""));
            password = decodeWithSalt((String) PreferenceUtil.get(LoginActivity.this, "", ""));
        }
        readExtras();
    }

    /**
     * Reads the caller's project request: project id, source type and agency flag. The launching
     * intent is expected to carry extras.
     */
    private void readExtras() {
        Bundle bundle = getIntent().getExtras();
        projectId = bundle.getString("projectId");
        sourceType = bundle.getInt("source");
        agencyMode = bundle.getBoolean("isAgc");
    }

    private void initViews() {
        img_pwd = (ImageView) findViewById(R.id.img_pwd);
        img_remember = (ImageView) findViewById(R.id.img_remember);
        edt_verif_pwd = (EditText) findViewById(R.id.edt_verif_pwd);
        txt_register = (TextView) findViewById(R.id.txt_register);
        txt_register.setOnClickListener(this);
        btn_verify = (Button) findViewById(R.id.btn_verify);
        btn_verify.setOnClickListener(this);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        ll_verify_code = (LinearLayout) findViewById(R.id.ll_one);
        lly_more_user = (LinearLayout) findViewById(R.id.lly_more_user);
        lly_more_user.setOnClickListener(this);
        lly_pwd = (LinearLayout) findViewById(R.id.lly_pwd);
        lly_pwd.setOnClickListener(this);
        lly_remember_pwd = (LinearLayout) findViewById(R.id.lly_remember_pwd);
        lly_remember_pwd.setOnClickListener(this);
        // The password field is bound before the user field because the user field's listeners
        // write into edt_pwd. updateEmptyState comes last since it needs edt_pwd, img_pwd and
        // lly_pwd.
        showRememberStatus();// 保存密码
        updateVerifyCode();
        initPasswordEditText();
        initUserNameEditText();
        updateEmptyState();
    }

    private void initPasswordEditText() {
        edt_pwd = (EditText) findViewById(R.id.edt_pwd);
        // setText runs before the watcher is attached, so restoring the saved password does not
        // call updateEmptyState; initViews calls it once afterwards.
        edt_pwd.setText(password);
        // 输入框
        edt_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateEmptyState();
            }
        });
    }

    private void initUserNameEditText() {
        edt_user = (EditText) findViewById(R.id.edt_user);
        // The saved name is set before the listeners are attached, so restoring it neither resets
        // failCount nor reloads the saved user.
        edt_user.setText(userName);
        edt_user.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Any focus change, gained or lost, clears the counter. On losing focus, the saved
                // record for the typed name may restore it, and the code row is refreshed.
                failCount = 0;
                if (!hasFocus) {
                    loadSavedUser();
                    updateVerifyCode();
                }
            }
        });
        edt_user.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit resets the counter and reloads the saved account, so the password
                // field is overwritten or cleared to match the name as typed.
                failCount = 0;
                loadSavedUser();
                updateVerifyCode();
            }
        });
    }

    /**
     * Looks up the salted typed name and fills the password and remember flag from the record.
     * With an empty name or no record, the password is cleared and remember is turned off.
     * failCount is only ever restored here, never reset, so callers reset it first.
     */
    private void loadSavedUser() {
        String validUserName = edt_user.getText().toString().trim();
        String validPassword = "";
        rememberStatus = Boolean.FALSE;
        if (!StringUtils.isEmpty(validUserName)) {
            User userInfo = userInfoDao.queryUser(encodeWithSalt(validUserName));
            if (userInfo != null) {
                validPassword = decodeWithSalt(userInfo.getPassword());
                rememberStatus = userInfo.getRemberStatus();
                // 上次登录失败且不超过一天时，沿用记录的失败次数
                if (!userInfo.getLoginSuccess() && DateUtils.daysBetween(new Date(), DateUtils.parseDate(userInfo.getLoginErrorTime(), "yyyy-MM-dd")) <= 1L) {
                    failCount = userInfo.getLoginErrorCount();
                }
            }
        }
        edt_pwd.setText(validPassword);
        showRememberStatus();
    }

    private void initPopup() {
        // showUserPopup builds a new popup and adapter on every call. A click on the popup's root
        // view dismisses it.
        popupView = getLayoutInflater().inflate(R.layout.user_popwindow, new LinearLayout(this), false);
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        // Full-screen size with a transparent background drawable; being focusable and
        // outside-touchable lets touches outside the content close it.
        mPopWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        initUserList();
    }

    List<User> userList;
    RecyclerView userListView;

    private void showUserPopup() {
        // Fewer than five accounts are padded with empty User objects. For example, 2 saved
        // accounts gain 3 blanks for 5 rows, while 5 or more are left as they are.
        userList = userInfoDao.queryUserInfo();
        if (userList != null && userList.size() > 0) {
            int count = userList.size();
            for (int index = 0; index < 5 - count; index++) {
                // 显示填充View
                userList.add(new User());
            }
            initPopup();
            mPopWindow.showAtLocation(super.contentView, Gravity.CENTER, 0, 0);
        } else {
            ToastUtil.showShort(LoginActivity.this, "无用户记录信息");
        }
    }

    private void initUserList() {
        BaseRecyclerAdapter listAdapter = new BiddingBaseAdapter(LoginActivity.this, userList) {
            @Override
            protected int getLayoutId(int viewType) {
                return R.layout.user_item_row;
            }

            @Override
            public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
                super.onBindViewHolder(holder, position);
            }

            @Override
            protected void convert(RecyclerViewHolder holder, int position, Object obj) {
                User userInfo = (User) obj;
                holder.setText(R.id.txtUserName, decodeWithSalt(userInfo.getUserName()));
            }
        };
        listAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Picking a row copies its remember flag, name and password into the form and
                // forces masked input with the closed-eye icon. Setting edt_user fires its
                // watcher, which reloads the account from the DAO before the password is set again
                // below.
                User userInfo = userList.get(position);
                rememberStatus = userInfo.getRemberStatus();
                showRememberStatus();
                edt_user.setText(decodeWithSalt(userInfo.getUserName()));
                edt_pwd.setText(decodeWithSalt(userInfo.getPassword()));
                // Cleared so that updateEmptyState, which returns early while this is true,
                // recomputes from the new password.
                passwordEmpty = false;
                edt_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                img_pwd.setBackgroundResource(R.mipmap.login_closeeyes_btn);
                updateEmptyState();
                mPopWindow.dismiss();
            }
        });
        userListView = (RecyclerView) popupView.findViewById(R.id.userListView);
        userListView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(LoginActivity.this, LinearLayoutManager.VERTICAL, false);
        userListView.setLayoutManager(mLayoutManager);
        // 设置Adapter
        userListView.setAdapter(listAdapter);
    }

    /**
     * Once updateEmptyState finds the password empty, this stays true until a popup row selection
     * clears it.
     */
    boolean passwordEmpty = false;

    /**
     * An empty password shows the eye icon and makes its row clickable; a non-empty one hides the
     * icon and disables the toggle.
     */
    private void updateEmptyState() {
        if (passwordEmpty) {
            return;
        }
        passwordEmpty = TextUtils.isEmpty(edt_pwd.getText().toString().trim());
        img_pwd.setVisibility(passwordEmpty ? View.VISIBLE : View.GONE);
        lly_pwd.setClickable(passwordEmpty);
    }

    private void showRememberStatus() {
        img_remember.setBackgroundResource(rememberStatus ? R.mipmap.remember_checked : R.mipmap.remember_unchecked);
    }

    // 登录失败三次及以上，需要显示输入验证码
    private void updateVerifyCode() {
        // Builds the code from four calls to nextInt(9), each a digit from 0 to 8; for example 3,
        // 0, 7, 1 gives "3071". The button text is what verifyLogin compares against.
        if (failCount >= 3) {
            ll_verify_code.setVisibility(View.VISIBLE);
            Random random = new Random();
            StringBuilder sp = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                sp.append(random.nextInt(9));
            }
            btn_verify.setText(sp.toString());
        } else {
            // Below three failures the row is hidden; any earlier code stays on the button but
            // verifyLogin does not check it.
            ll_verify_code.setVisibility(View.GONE);
        }
    }
}
