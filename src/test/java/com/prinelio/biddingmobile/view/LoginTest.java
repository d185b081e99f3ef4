/*
 * Robolectric tests of login, logout, saved accounts and forced logout, run through LoginActivity
 * and the user tab of MainActivity. Backend answers are queued on StandIn under LOGIN_KEY and
 * LOGOUT_KEY before each screen opens. clickLogin waits until a given number of login requests has
 * been sent and the login button is clickable again, so the answer has been handled before
 * anything is checked. Account names and passwords are salted, so preferences and the account
 * table are read through the activity's own encodeWithSalt and decodeWithSalt.
 */
package com.prinelio.biddingmobile.view;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.StandIn;
import com.prinelio.biddingmobile.bean.UserInfo;
import com.prinelio.biddingmobile.dao.UserInfoDao;
import com.prinelio.biddingmobile.db.User;
import com.prinelio.biddingmobile.util.PreferenceUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 登录、切换账号、退出登录：登录页（保存账号、记住密码、失败三次后的验证码）与“我的”页随登录状态变化。
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Both keys are POSTs to the same path and differ only in their parameter names, Password
     * being the one that sets login apart.
     */
    private static final String LOGIN_KEY = "POST / Credential,Password,PhoIdentify,UserName";
    private static final String LOGOUT_KEY = "POST / Credential,PhoIdentify,UserName";

    @Rule
    public StandIn standIn = new StandIn();

    @After
    public void clearUser() {
        // forcedLogoutSendsToLogin sets sessionFlag, and it is reset after every test so later
        // tests do not start in a forced logout.
        BiddingMobileApplication.sessionFlag = false;
    }

    /** 打开主页面的“我的”tab（已同意用户协议） */
    private static ActivityController<MainActivity> openUserTab() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtil.put(app, "policy_agreement_status", true);
        Intent intent = new Intent(app, MainActivity.class).putExtra("currentTab", 3);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** 如“我的”页的登录按钮那样打开登录页 */
    private static LoginActivity openLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("source", 3).putExtra("projectId", "").putExtra("isAgc", false);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void type(LoginActivity login, String user, String pwd) {
        ((EditText) login.findViewById(R.id.edt_user)).setText(user);
        ((EditText) login.findViewById(R.id.edt_pwd)).setText(pwd);
    }

    /** 点登录并等应答处理完（登录按钮恢复可点） */
    private void clickLogin(final LoginActivity login, final int requestsAfter) {
        // A rise in the request count shows only that the request was sent. The button turning
        // clickable again shows the answer was handled, so the wait needs both before the caller
        // checks anything.
        login.findViewById(R.id.btn_login).performClick();
        StandIn.waitUntil("登录应答", () -> standIn.count(LOGIN_KEY) == requestsAfter
                && login.findViewById(R.id.btn_login).isClickable());
    }

    /** 弹窗列表排版后的各行 */
    private static List<String> rows(PopupWindow popup, int listId) {
        return StandIn.texts(StandIn.popupList(popup, listId));
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that has not been laid out. Call
     * rows on the same popup first so the list is laid out.
     */
    private static void clickRow(PopupWindow popup, int listId, int position) {
        RecyclerView list = (RecyclerView) popup.getContentView().findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    @Test
    public void loginKeepsUserAndUserTabShowsItemsOfItsType() {
        // UserCredential cred-1 in this answer is expected to become the stored user's credential.
        standIn.backend.answer(LOGIN_KEY, "{\"Status\":true,\"ProInfo\":{\"Id\":\"u1\",\"AccountName\":\"zhangsan\","
                + "\"CompanyName\":\"某某招标代理有限公司\",\"UserType\":2,\"UserCredential\":\"cred-1\"}}");
        ActivityController<MainActivity> main = openUserTab();
        main.get().findViewById(R.id.btn_login).performClick();
        LoginActivity login = (LoginActivity) StandIn.next(main.get(), "登录页");

        type(login, "zhangsan", "secret1");
        // Ticking remember-password before logging in must store the salted password and set
        // user_remember_pwd to true.
        login.findViewById(R.id.lly_remember_pwd).performClick();
        clickLogin(login, 1);

        // 发出的用户名、密码
        Map<String, Object> sent = standIn.lastSent(LOGIN_KEY);
        assertEquals("zhangsan", sent.get("UserName"));
        assertEquals("secret1", sent.get("Password"));
        // 保存的登录用户、偏好、账号表（加盐）
        assertTrue(login.isFinishing());
        UserInfo user = BiddingMobileApplication.getUserInfo();
        assertTrue(user.getLoginStatus());
        assertEquals("cred-1", user.getUserCredential());
        // Preferences hold the salted account name, so it is decoded with decodeWithSalt. The
        // account table is keyed by the salted name, so the lookup uses encodeWithSalt.
        assertEquals("zhangsan", login.decodeWithSalt((String) PreferenceUtil.get(login, "user_account", "")));
        assertEquals(Boolean.TRUE, PreferenceUtil.get(login, "user_remember_pwd", false));
        User saved = new UserInfoDao().queryUser(login.encodeWithSalt("zhangsan"));
        assertEquals("secret1", login.decodeWithSalt(saved.getPassword()));
        // The first successful login must leave a login count of 1.
        assertEquals(1, saved.getLoginCount());
        // 招标代理用户登录后定时拉取推送消息
        AlarmManager alarms = (AlarmManager) login.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        // 回到“我的”：公司名、退出按钮，招标代理用户的企业业绩、员工信息，没有解冻
        main.pause().resume();
        View tab = main.get().userFragment.getView();
        assertEquals("某某招标代理有限公司", ((TextView) tab.findViewById(R.id.txtCompanyName)).getText().toString());
        assertEquals(View.VISIBLE, visibility(tab, R.id.txtCompanyName));
        assertEquals(View.GONE, visibility(tab, R.id.btn_login));
        assertEquals(View.VISIBLE, visibility(tab, R.id.ll_login_out));
        assertEquals(View.VISIBLE, visibility(tab, R.id.rl_achievement));
        assertEquals(View.VISIBLE, visibility(tab, R.id.rl_employee));
        assertEquals(View.GONE, visibility(tab, R.id.rl_thaw));
    }

    @Test
    public void emptyFieldsAreRefusedAndThreeFailuresNeedTheCheckCode() {
        // Every attempt in this test gets the same failure answer.
        standIn.backend.answer(LOGIN_KEY, "{\"Status\":false,\"Message\":\"用户名或密码错误\"}");
        LoginActivity login = openLogin();

        // An empty user name or password must be refused by a toast before anything is sent, as
        // the zero request count checks.
        type(login, "", "secret1");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("用户名不能为空!", ShadowToast.getTextOfLatestToast());
        type(login, "zhangsan", "");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, standIn.count(LOGIN_KEY));

        type(login, "zhangsan", "wrong");
        // Each of the three failing attempts must find the check code hidden beforehand and raise
        // the request count by one. After them, the stored error count for the account is 3.
        for (int i = 1; i <= 3; i++) {
            assertEquals(View.GONE, login.findViewById(R.id.ll_one).getVisibility());
            clickLogin(login, i);
            assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(BiddingMobileApplication.getUserInfo().getLoginStatus());
        assertEquals(3, new UserInfoDao().queryUser(login.encodeWithSalt("zhangsan")).getLoginErrorCount());

        // 第三次失败后出现验证码，填错不发请求，填对才发
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_one).getVisibility());
        String code = ((TextView) login.findViewById(R.id.btn_verify)).getText().toString();
        assertEquals(4, code.length());
        EditText verify = (EditText) login.findViewById(R.id.edt_verif_pwd);
        // Changing only the first character guarantees a mismatch: 1234 becomes 2234, and 5678
        // becomes 1678. The request count staying at 3 shows nothing was sent.
        verify.setText((code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("验证码错误!", ShadowToast.getTextOfLatestToast());
        assertEquals(3, standIn.count(LOGIN_KEY));
        verify.setText(code);
        // The correct code lets the fourth request go out.
        clickLogin(login, 4);
    }

    @Test
    public void eyeButtonShowsThenHidesThePassword() {
        LoginActivity login = openLogin();
        EditText pwd = (EditText) login.findViewById(R.id.edt_pwd);
        login.findViewById(R.id.lly_pwd).performClick();
        // Each click on the eye flips the text input between the visible-password and password
        // variations.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        login.findViewById(R.id.lly_pwd).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
    }

    @Test
    public void savedAccountsPopupFillsTheFields() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.lly_more_user).performClick();
        // Before any account is saved, the button must show a toast saying there are no records.
        assertEquals("无用户记录信息", ShadowToast.getTextOfLatestToast());

        // 账号按登录页的方式加盐保存：lisi 记住密码且登录次数多，wangwu 未记住密码
        UserInfoDao dao = new UserInfoDao();
        dao.handleUserDb(login.encodeWithSalt("wangwu"), login.encodeWithSalt("pwd-wang"), false, true);
        dao.handleUserDb(login.encodeWithSalt("lisi"), login.encodeWithSalt("pwd-li"), true, true);
        dao.handleUserDb(login.encodeWithSalt("lisi"), login.encodeWithSalt("pwd-li"), true, true);

        login.findViewById(R.id.lly_more_user).performClick();
        assertTrue(login.mPopWindow.isShowing());
        // lisi comes first although wangwu was saved first, so the order cannot be insertion
        // order.
        assertEquals(Arrays.asList("lisi", "wangwu"), rows(login.mPopWindow, R.id.userListView));
        // Picking a row must close the popup and fill in the decoded account name, with the
        // decoded password only when it was remembered. rememberStatus must follow the chosen row.
        clickRow(login.mPopWindow, R.id.userListView, 0);
        assertFalse(login.mPopWindow.isShowing());
        assertEquals("lisi", ((EditText) login.findViewById(R.id.edt_user)).getText().toString());
        assertEquals("pwd-li", ((EditText) login.findViewById(R.id.edt_pwd)).getText().toString());
        assertTrue(login.rememberStatus);

        login.findViewById(R.id.lly_more_user).performClick();
        // The result is unused: the call lays out the reopened popup's list so that clickRow finds
        // a view holder at position 1.
        rows(login.mPopWindow, R.id.userListView);
        clickRow(login.mPopWindow, R.id.userListView, 1);
        assertEquals("wangwu", ((EditText) login.findViewById(R.id.edt_user)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.edt_pwd)).getText().toString());
        assertFalse(login.rememberStatus);
    }

    @Test
    public void logoutClearsUserAndShowsLoginButton() {
        standIn.backend.answer(LOGOUT_KEY, "{\"Status\":true}");
        StandIn.login("zhangsan", 1).setCompanyName("某某建设有限公司");
        ActivityController<MainActivity> main = openUserTab();
        UserFragment fragment = (UserFragment) main.get().userFragment;
        View tab = fragment.getView();
        // A type 1 user's tab must show the thaw row and hide the employee row, the reverse of the
        // type 2 user in the first test.
        assertEquals(View.VISIBLE, visibility(tab, R.id.rl_thaw));
        assertEquals(View.GONE, visibility(tab, R.id.rl_employee));

        tab.findViewById(R.id.btn_login_out).performClick();
        assertTrue(fragment.popupWindow.isShowing());
        assertEquals(Arrays.asList("退出登录", "切换账号"), rows(fragment.popupWindow, R.id.recyclerView));
        clickRow(fragment.popupWindow, R.id.recyclerView, 0);
        StandIn.waitUntil("退出登录", () -> !BiddingMobileApplication.getUserInfo().getLoginStatus());

        // The logout request must send the user name and the cred-1 credential that StandIn.login
        // set up. Once the login status clears, the tab must fall back to the login button.
        Map<String, Object> sent = standIn.lastSent(LOGOUT_KEY);
        assertEquals("zhangsan", sent.get("UserName"));
        assertEquals("cred-1", sent.get("Credential"));
        assertEquals(View.VISIBLE, visibility(tab, R.id.btn_login));
        assertEquals(View.GONE, visibility(tab, R.id.txtCompanyName));
        assertEquals(View.GONE, visibility(tab, R.id.ll_login_out));
        assertEquals(View.GONE, visibility(tab, R.id.rl_thaw));
    }

    @Test
    public void forcedLogoutSendsToLogin() {
        StandIn.login("zhangsan", 0);
        // Setting sessionFlag before MainActivity is built must make it clear the login status and
        // start LoginActivity while it is being created.
        BiddingMobileApplication.sessionFlag = true;

        ActivityController<MainActivity> main = openUserTab();
        assertFalse(BiddingMobileApplication.getUserInfo().getLoginStatus());
        assertEquals(View.VISIBLE, visibility(main.get().userFragment.getView(), R.id.btn_login));
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
