/*
 * Tests the password change page and the SMS verify page against canned answers for the contact,
 * SMS, change and verify requests. The change test reveals each password field and starts the code
 * countdown. It then shows that mismatched or empty new passwords send nothing, submits, and
 * checks the forced logout: the settings page closes at once, and the main page on tab 3 logs out
 * and opens the login page. A successful change sets a static session flag, so the @After method
 * clears it for the tests that follow.
 */
package com.prinelio.biddingmobile.view;

import android.app.Application;
import android.content.Intent;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.StandIn;
import com.prinelio.biddingmobile.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;


import static android.os.Looper.getMainLooper;
import static com.prinelio.biddingmobile.StandIn.text;
import static com.prinelio.biddingmobile.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 修改密码：联系手机、短信验证码倒计时、新密码不一致或为空时不提交、提交原密码新密码和验证码后强制退出登录
 * （设置页关闭，“我的”退出并打开登录页）；
 * 短信验证页（无入口）验证通过后进入修改密码
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /**
     * Each key lists the method, the path and the parameter names in alphabetical order. The
     * change and verify requests are POSTs, and their bodies are read back through params().
     */
    private static final String CONTACT_KEY = "GET / credential,phoIdentify";
    private static final String SMS_KEY = "GET / codeType,credential,phoIdentify";
    private static final String CHANGE_KEY = "POST / Credential,NewPassword,OldPassword,PhoIdentify,VerifyCode";
    private static final String VERIFY_KEY = "POST / CodeType,CodeValue,Credential,PhoIdentify";
    private static final String OK = "{\"Status\":true,\"ErrorCode\":0,\"Message\":\"\"}";

    @Rule
    public StandIn standIn = new StandIn(null);

    private Application app;

    @Before
    public void login() {
        app = RuntimeEnvironment.getApplication();
        // Logs in as user type 1 and marks the password as remembered, so the test can see a
        // successful change clear that flag.
        StandIn.login("zhangsan", 1);
        PreferenceUtil.put(app, "user_account", "zhangsan");
        PreferenceUtil.put(app, "user_remember_pwd", true);
        standIn.backend.answer(CONTACT_KEY, "{\"Status\":true,\"ErrorCode\":0,\"Message\":\"\",\"ProInfo\":{\"Mobile\":\"13812345678\"}}");
        standIn.backend.answer(SMS_KEY, OK);
    }

    @After
    public void logout() {
        // sessionFlag is static and is set by a successful change, so it is reset here to keep
        // later tests from starting with it set.
        BiddingMobileApplication.sessionFlag = false;
    }

    @Test
    public void passwordChangedWithSmsCodeThenLoggedOut() {
        final UpdatePwdActivity page = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
        // The page masks the contact mobile, keeping its first three and last three digits:
        // 13812345678 becomes 138****678.
        waitUntil("联系手机", () -> "138****678".equals(text(page, R.id.txt_mobile)));
        // 三个“眼睛”：点一下显示密码
        for (int[] ids : new int[][]{{R.id.img_pwd, R.id.edt_pwd}, {R.id.img_new_pwd, R.id.edt_new_pwd},
                {R.id.img_pwd_confirm, R.id.edt_pwd_confirm}}) {
            // Each eye icon switches its field to a visible-password text input type.
            page.findViewById(ids[0]).performClick();
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                    ((EditText) page.findViewById(ids[1])).getInputType());
        }

        // 获取验证码：倒计时中不可再点
        Button code = (Button) page.findViewById(R.id.btn_verify_code);
        code.performClick();
        // The countdown starts through the main looper, so the test idles before reading the
        // button. The button is then unclickable and shows 60.
        shadowOf(getMainLooper()).idle();
        assertFalse(code.isClickable());
        assertEquals("60", code.getText().toString());
        waitUntil("验证码已发送", () -> "验证码已发送至您手机，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // The SMS request asks for code type 8 with the session credential.
        assertEquals("8", standIn.request(SMS_KEY).query.get("codeType"));
        assertEquals("cred-1", standIn.request(SMS_KEY).query.get("credential"));

        // 新密码两次不一致、新密码为空：不提交
        type(page, R.id.edt_verifyCode, "246810");
        type(page, R.id.edt_pwd, "old-pass");
        type(page, R.id.edt_new_pwd, "new-pass");
        type(page, R.id.edt_pwd_confirm, "new-pasz");
        // A mismatch only shows a toast. With both new fields empty nothing is sent either; the
        // count of zero below covers both attempts.
        page.findViewById(R.id.btn_update).performClick();
        assertEquals("新密码两次输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        type(page, R.id.edt_new_pwd, "");
        type(page, R.id.edt_pwd_confirm, "");
        page.findViewById(R.id.btn_update).performClick();
        assertEquals(0, standIn.count(CHANGE_KEY));

        // 提交：原密码、新密码、验证码；成功后强制退出
        standIn.backend.answer(CHANGE_KEY, OK);
        // The change answer is registered only just before this submit, so neither earlier attempt
        // could have succeeded.
        type(page, R.id.edt_new_pwd, "new-pass");
        type(page, R.id.edt_pwd_confirm, "new-pass");
        page.findViewById(R.id.btn_update).performClick();
        // Waits until the success answer closes the page. The posted body carries the old
        // password, the new password, the typed code and the credential.
        waitUntil("修改成功后关闭", page::isFinishing);
        Map<String, Object> sent = standIn.request(CHANGE_KEY).params();
        assertEquals("old-pass", sent.get("OldPassword"));
        assertEquals("new-pass", sent.get("NewPassword"));
        assertEquals("246810", sent.get("VerifyCode"));
        assertEquals("cred-1", sent.get("Credential"));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // A successful change sets the session flag and clears the remembered-password preference.
        assertTrue(BiddingMobileApplication.sessionFlag);
        assertEquals(false, PreferenceUtil.get(app, "user_remember_pwd", true));

        // 回到设置页即关闭；“我的”退出登录并打开登录页
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With the flag set, the settings page finishes during its own setup.
        assertTrue(settings.isFinishing());
        // Opening the main page on tab 3 with the flag set logs the user out. Every started
        // activity is collected so the login page can be found among them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("currentTab", 3)).setup().get();
        assertFalse(BiddingMobileApplication.getUserInfo().getLoginStatus());
        List<String> opened = new ArrayList<>();
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            opened.add(next.getComponent().getClassName());
        }
        assertTrue(opened.toString(), opened.contains(LoginActivity.class.getName()));
    }

    @Test
    public void verifyCodePageLeadsToPasswordChange() {
        standIn.backend.answer(VERIFY_KEY, OK);
        final VerifyCodeActivity page = Robolectric.buildActivity(VerifyCodeActivity.class).setup().get();
        waitUntil("已验证手机", () -> "已验证手机：138****678".equals(text(page, R.id.txt_mobile)));

        // Pressing Next with an empty code sends no verify request.
        page.findViewById(R.id.btn_next).performClick();
        assertEquals(0, standIn.count(VERIFY_KEY));

        type(page, R.id.edt_code, "135790");
        page.findViewById(R.id.btn_next).performClick();
        // A successful verify opens the password change page. params() returns CodeType as the
        // double 8.0, and CodeValue as the typed code.
        waitUntil("进入修改密码", () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(UpdatePwdActivity.class.getName(), next.getComponent().getClassName());
        Map<String, Object> sent = standIn.request(VERIFY_KEY).params();
        assertEquals("135790", sent.get("CodeValue"));
        assertEquals(8.0, sent.get("CodeType"));
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
