/*
 * Robolectric tests of joining a selection from the construction and agency apply screens. Each
 * test logs in through StandIn, sets the last apply time in preferences and primes backend answers
 * by key. It then opens the screen with projectId and source extras and waits for the loaded
 * detail. Next it drives taps and popup list picks, and checks the toasts, the confirm screen that
 * starts and the parameters that were posted. The apply screens keep static flags across tests, so
 * logout resets them after each one.
 */
package com.prinelio.biddingmobile.view;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.StandIn;
import com.prinelio.biddingmobile.bean.UserInfo;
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

import java.util.Map;

import static com.prinelio.biddingmobile.StandIn.text;
import static com.prinelio.biddingmobile.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 参加比选：工程建设（标段、担保方式、承诺函、资质、浮动报价 → 确认）、招标代理（项目负责人 → 确认）、
 * 距上次报名超过两小时时再次输入密码
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyTest {

    /**
     * The eligibility check and the detail load are both GET requests with the same three
     * parameter names, so one answer serves both.
     */
    private static final String ELIGIBILITY_OR_DETAIL = "GET / credential,phoIdentify,projectId";
    private static final String CONTACT = "GET / credential,phoIdentify";
    /**
     * Every field the confirm screen posts is named in the key; the tests read the values back
     * through params().
     */
    private static final String CSTC_APPLY = "POST / Credential,GuaranteeType,PhoIdentify,Price,ProjectId,SectionId";
    private static final String AGC_APPLY = "POST / Credential,PhoIdentify,ProjectId,ProjectLeaderId";

    /** 资格检查与项目详情同一个键：都答 Status=true 加详情 */
    private static final String CSTC_DETAIL = "{\"Status\":true,\"ProInfo\":{\"ProjectId\":\"p1\",\"ProjectNumber\":\"BX-001\","
            + "\"ProjectName\":\"成都市道路维修工程比选\",\"PublishTime\":\"2026-01-01 09:00:00\",\"EndTime\":\"2099-01-01 09:00:00\","
            + "\"Contracts\":[{\"Id\":\"s1\",\"TextNumber\":\"01\",\"Name\":\"勘察\",\"IsABC\":false,\"GuaranteeAmount\":20000},"
            + "{\"Id\":\"s2\",\"TextNumber\":\"02\",\"Name\":\"设计\",\"IsABC\":true,\"GuaranteeAmount\":30000}]}}";
    /**
     * Two project leaders are offered. Picking row 1 selects the second one, whose key L2 is what
     * the agency post must send.
     */
    private static final String AGC_DETAIL = "{\"Status\":true,\"ProInfo\":{\"ProjectId\":\"a1\",\"ProjectNumber\":\"DL-001\","
            + "\"ProjectName\":\"污水管网招标代理比选\",\"PublishTime\":\"2026-01-01 09:00:00\",\"EndTime\":\"2099-01-01 09:00:00\","
            + "\"ProjectLeader\":[{\"Key\":\"L1\",\"Value\":\"张三\",\"IdCard\":\"510100199001011111\"},"
            + "{\"Key\":\"L2\",\"Value\":\"李四\",\"IdCard\":\"510100199002022222\"}]}}";

    @Rule
    public StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logout() {
        // 报名成功后留给报名页 onResume 的标记
        CstcApplyActivity.reloadOnResume = false;
        // Both flags are static, so without this reset a success in one test would change what the
        // next test's apply screen does on resume.
        AgcApplyActivity.applied = false;
    }

    /** 如登录所存：服务端给的 UserInfo，置登录状态 */
    private void login(int userType, boolean guaranteeOpen) {
        // Both guarantee flags follow one argument. When it is false, way B cannot be chosen (see
        // cstcWarningsStopTheApply).
        UserInfo user = StandIn.login("acme", userType);
        user.setIsGuaranteeOpen(guaranteeOpen);
        user.setIsGuaranteeEnable(guaranteeOpen);
    }

    /** 上次报名在 hoursAgo 小时前 */
    private void lastApply(double hoursAgo) {
        // Stores epoch milliseconds as a decimal string. For example, 0.5 hours subtracts 1800000
        // ms and 3 hours subtracts 10800000 ms.
        PreferenceUtil.put(app, "u1lastApplyTime", String.valueOf(System.currentTimeMillis() - (long) (hoursAgo * 3600000)));
    }

    private <T extends BiddingBaseActivity> ActivityController<T> open(Class<T> cls, String projectId, int source) {
        // Every screen receives the project id and the source as extras, and setup takes it
        // through create, start and resume.
        Intent intent = new Intent(app, cls).putExtra("projectId", projectId).putExtra("source", source);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private PopupWindow popup() {
        // Returns only the latest popup the application shadow recorded, so each check sees the
        // most recent window.
        return shadowOf(app).getLatestPopupWindow();
    }

    /** 在弹出的选择列表里点第 position 行 */
    private void pick(int position) {
        ListView list = (ListView) popup().getContentView().findViewById(R.id.listView);
        // The row view comes from the adapter, so the click carries a real view; the position also
        // serves as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void joinCstcSelection() {
        login(1, true);
        // Half an hour since the last apply is inside the two-hour window, so confirming posts at
        // once without a password popup.
        lastApply(0.5);
        standIn.backend.answer(ELIGIBILITY_OR_DETAIL, CSTC_DETAIL);
        standIn.backend.answer(CONTACT, "{\"Status\":true,\"ProInfo\":{\"Mobile\":\"13800000000\",\"Phone\":\"028-1\",\"Fax\":\"028-2\"}}");
        standIn.backend.answer(CSTC_APPLY, "{\"Status\":true}");

        ActivityController<CstcApplyActivity> controller = open(CstcApplyActivity.class, "p1", 1);
        final CstcApplyActivity apply = controller.get();
        waitUntil("项目详情与联系方式", () -> text(apply, R.id.txtProjectName).equals("成都市道路维修工程比选")
                && text(apply, R.id.txtMobile).equals("13800000000"));
        // The login credential cred-1 must reach the eligibility or detail request.
        assertEquals("cred-1", standIn.request(ELIGIBILITY_OR_DETAIL).query.get("credential"));
        assertEquals("【01】勘察", text(apply, R.id.txtContract));
        // The price row is hidden because the default first section, s1, has IsABC false.
        assertEquals(View.GONE, apply.findViewById(R.id.ll_contract_price).getVisibility());

        // 选第二个标段（ABC级，要浮动报价）、担保方式B、勾承诺函与资质、填报价
        apply.findViewById(R.id.rl_contract).performClick();
        assertTrue(popup().isShowing());
        // Row 1 is section s2, which has IsABC true and so needs a floating price.
        pick(1);
        assertFalse(popup().isShowing());
        assertEquals("【02】设计", text(apply, R.id.txtContract));
        assertEquals(View.VISIBLE, apply.findViewById(R.id.ll_contract_price).getVisibility());
        apply.findViewById(R.id.ll_guarantee_b).performClick();
        apply.findViewById(R.id.img_promise).performClick();
        apply.findViewById(R.id.txt_qualifation_confirm).performClick();
        ((EditText) apply.findViewById(R.id.edt_price)).setText("150");
        apply.findViewById(R.id.btn_next).performClick();
        // 150 lies outside 0 to 100, so the toast blocks the step and no confirm screen starts;
        // 3.55 then passes with two decimals.
        assertEquals("浮动报价须在0-100之间只能保留两位小数!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(apply).peekNextStartedActivity());
        ((EditText) apply.findViewById(R.id.edt_price)).setText("3.55");
        apply.findViewById(R.id.btn_next).performClick();

        // 确认页：上次报名在两小时内，不问密码，直接提交
        CstcApplyConfirmActivity confirm = (CstcApplyConfirmActivity) StandIn.next(apply, "确认页");
        assertEquals("【02】设计", text(confirm, R.id.txtContract));
        // The confirm screen shows the floating price followed by a percent sign.
        assertEquals("3.55%", text(confirm, R.id.txtLower));
        assertEquals("13800000000", text(confirm, R.id.txtMobile));
        // Pausing the apply screen first means the later resume runs its onResume path after the
        // post has succeeded, as it does when returning from confirm.
        controller.pause();
        confirm.findViewById(R.id.btn_apply).performClick();
        waitUntil("报名成功", () -> "参加比选成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> sent = standIn.request(CSTC_APPLY).params();
        assertEquals("p1", sent.get("ProjectId"));
        assertEquals("s2", sent.get("SectionId"));
        assertEquals("3.55", sent.get("Price"));
        // Way B goes out as GuaranteeType 1, which the parsed params hold as the double 1.0.
        assertEquals(1.0, sent.get("GuaranteeType"));
        assertEquals("cred-1", sent.get("Credential"));
        assertTrue(confirm.isFinishing());

        // 回到报名页：已报的标段去掉，剩下的一个显示出来
        controller.resume();
        assertEquals("【01】勘察", text(apply, R.id.txtContract));
        assertFalse(apply.isFinishing());
    }

    @Test
    public void cstcWarningsStopTheApply() {
        // With the guarantee flags off, the tap on way B is ignored, so no way is chosen and the
        // first toast asks for one.
        login(1, false);
        standIn.backend.answer(ELIGIBILITY_OR_DETAIL, CSTC_DETAIL);
        standIn.backend.answer(CONTACT, "{\"Status\":true,\"ProInfo\":{}}");
        final CstcApplyActivity apply = open(CstcApplyActivity.class, "p1", 1).get();
        waitUntil("项目详情", () -> text(apply, R.id.txtContract).equals("【01】勘察"));

        // 担保账户未开通：方式B点不了
        apply.findViewById(R.id.ll_guarantee_b).performClick();
        apply.findViewById(R.id.img_promise).performClick();
        apply.findViewById(R.id.img_qualifation).performClick();
        apply.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择担保方式!", ShadowToast.getTextOfLatestToast());

        // 方式A，但取消了承诺函
        apply.findViewById(R.id.ll_guarantee_a).performClick();
        // Tapping the promise text after img_promise turns the promise letter off again, which
        // triggers the second toast.
        apply.findViewById(R.id.txt_promise_confirm).performClick();
        apply.findViewById(R.id.btn_next).performClick();
        assertEquals("请确认承诺函!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(apply).peekNextStartedActivity());
    }

    @Test
    public void cstcLoginExpiredLeadsToLogin() {
        login(1, true);
        // A false status with an expiry message must log the user out, start login for the same
        // project and close the apply screen.
        standIn.backend.answer(ELIGIBILITY_OR_DETAIL, "{\"Status\":false,\"Message\":\"登录信息已过期，请重新登录\"}");
        CstcApplyActivity apply = open(CstcApplyActivity.class, "p1", 3).get();
        waitUntil("去登录", () -> shadowOf(apply).peekNextStartedActivity() != null);
        Intent login = shadowOf(apply).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("p1", login.getStringExtra("projectId"));
        // The stored user is still there, but it is marked as logged out.
        assertFalse(BiddingMobileApplication.getUserInfo().getLoginStatus());
        assertTrue(apply.isFinishing());
    }

    @Test
    public void joinAgcSelectionWithLeader() {
        login(2, false);
        // One hour ago is still inside two hours, so no password is asked before posting.
        lastApply(1);
        standIn.backend.answer(ELIGIBILITY_OR_DETAIL, AGC_DETAIL);
        standIn.backend.answer(AGC_APPLY, "{\"Status\":true}");
        ActivityController<AgcApplyActivity> controller = open(AgcApplyActivity.class, "a1", 2);
        final AgcApplyActivity apply = controller.get();
        waitUntil("项目详情", () -> text(apply, R.id.txtProjectName).equals("污水管网招标代理比选"));

        apply.findViewById(R.id.btn_next).performClick();
        // Pressing next without a chosen leader only shows a toast.
        assertEquals("请选择项目负责人", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(apply).peekNextStartedActivity());

        apply.findViewById(R.id.rl_leader).performClick();
        pick(1);
        assertEquals("李四", text(apply, R.id.txtLeader));
        // Picking a leader also fills in that leader's ID card number.
        assertEquals("510100199002022222", text(apply, R.id.txtPersonIdCard));
        apply.findViewById(R.id.btn_next).performClick();

        AgcApplyConfirmActivity confirm = (AgcApplyConfirmActivity) StandIn.next(apply, "确认页");
        assertEquals("李四", text(confirm, R.id.txtLeader));
        controller.pause();
        confirm.findViewById(R.id.btn_apply).performClick();
        waitUntil("报名成功", () -> "参加比选成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> sent = standIn.request(AGC_APPLY).params();
        assertEquals("a1", sent.get("ProjectId"));
        assertEquals("L2", sent.get("ProjectLeaderId"));

        // 回到报名页：已报名，关闭
        controller.resume();
        // On resume after a success, the agency screen closes instead of staying open.
        assertTrue(apply.isFinishing());
    }

    @Test
    public void agcCheckFailingClosesTheApply() {
        login(2, false);
        // No answer is primed for the eligibility key, and the screen must finish on that outcome.
        final AgcApplyActivity apply = open(AgcApplyActivity.class, "a1", 2).get();
        waitUntil("报名页关闭", () -> apply.isFinishing());
    }

    @Test
    public void passwordAskedAgainAfterTwoHours() {
        login(1, true);
        // Three hours is past the two-hour window, so confirming must first ask for the password.
        lastApply(3);
        // 登录时保存的密码（加盐形式）
        standIn.backend.answer(CSTC_APPLY, "{\"Status\":true}");
        CstcApplyConfirmActivity confirm = openCstcConfirm();
        // The salted password is saved only after openCstcConfirm, because encodeWithSalt is
        // called on the confirm screen instance.
        PreferenceUtil.put(app, "", confirm.encodeWithSalt("secret"));

        confirm.findViewById(R.id.btn_apply).performClick();
        View pwdView = popup().getContentView();
        assertTrue(popup().isShowing());
        assertEquals("请输入“acme”账户的登录密码", ((TextView) pwdView.findViewById(R.id.txtUserName)).getText().toString());

        ((EditText) pwdView.findViewById(R.id.edt_pwd)).setText("wrong");
        pwdView.findViewById(R.id.sure_lly).performClick();
        // A wrong password only shows a toast and leaves the popup open; nothing is posted.
        assertEquals("密码错误!", ShadowToast.getTextOfLatestToast());
        assertTrue(popup().isShowing());

        ((EditText) pwdView.findViewById(R.id.edt_pwd)).setText("secret");
        pwdView.findViewById(R.id.sure_lly).performClick();
        assertFalse(popup().isShowing());
        waitUntil("报名成功", () -> "参加比选成功".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one post must be made, the one sent after the correct password.
        assertEquals(1, standIn.count(CSTC_APPLY));
        // 记下这次报名时间：两小时内再报不问密码
        long last = Long.parseLong((String) PreferenceUtil.get(app, "u1lastApplyTime", ""));
        // The stored time must be within a minute of now, which shows it was rewritten from three
        // hours ago.
        assertTrue(System.currentTimeMillis() - last < 60000);
    }

    /** 报名页拿到详情后点下一步，打开确认页（方式A、非ABC标段） */
    private CstcApplyConfirmActivity openCstcConfirm() {
        // Used by the password test: way A on the first section, s1, which is not ABC, so no price
        // is needed before next.
        standIn.backend.answer(ELIGIBILITY_OR_DETAIL, CSTC_DETAIL);
        standIn.backend.answer(CONTACT, "{\"Status\":true,\"ProInfo\":{}}");
        final CstcApplyActivity apply = open(CstcApplyActivity.class, "p1", 1).get();
        waitUntil("项目详情", () -> text(apply, R.id.txtContract).equals("【01】勘察"));
        apply.findViewById(R.id.ll_guarantee_a).performClick();
        apply.findViewById(R.id.img_promise).performClick();
        apply.findViewById(R.id.img_qualifation).performClick();
        apply.findViewById(R.id.btn_next).performClick();
        return (CstcApplyConfirmActivity) StandIn.next(apply, "确认页");
    }
}
