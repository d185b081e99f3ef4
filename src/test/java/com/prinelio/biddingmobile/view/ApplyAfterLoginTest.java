/*
 * Robolectric tests that follow a project link, or a list row, through login to the apply screen.
 * openLink builds the browsable VIEW intent and resolves it through the package manager, then
 * starts the single activity that matches, so the manifest's intent filter decides which screen
 * opens. Each test primes the StandIn rule's backend with JSON answers before any screen starts.
 * It then walks the screens with StandIn.next or with the intents the shadows recorded, and checks
 * the extras and the request parameters that were sent. usedBefore runs before each test and
 * clearUser after it.
 */
package com.prinelio.biddingmobile.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.StandIn;
import com.prinelio.biddingmobile.util.PermissionUtil;
import com.prinelio.biddingmobile.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.prinelio.biddingmobile.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 先登录再报名：从网页链接打开项目（LauchActivity 收到带项目编号与类型的 VIEW Intent），
 * 未登录 → “我的” → 登录 → 该项目的报名页，已登录 → 直接到报名页；列表行未登录点“参加比选” → 登录 → 报名页
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyAfterLoginTest {

    /**
     * Each key pairs a request verb with the names of the parameters the request carries. The
     * login answer supplies the credential that later project requests are checked for.
     */
    private static final String LOGIN_KEY = "POST / Credential,Password,PhoIdentify,UserName";
    /** 是否已报名（loadProjectData）、报名页的资格检查与详情，同一个键 */
    private static final String PROJECT_KEY = "GET / credential,phoIdentify,projectId";

    @Rule
    public StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void usedBefore() {
        // Storage state, permissions and the agreement flag are all set before any activity is
        // built, so the launch screen sees them from its first step.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 以前用过：权限已允许、已同意用户协议
        shadowOf(app).grantPermissions(PermissionUtil.requiredPermissions);
        PreferenceUtil.put(app, "policy_agreement_status", true);
    }

    @After
    public void clearUser() {
        // Clears any project info a link left in the application, so one test's pending link
        // cannot steer the next test's login.
        BiddingMobileApplication.setWapInfo(null);
    }

    /** 点网页上的项目链接：项目编号（参数名为空）与类型 1 工程建设；按 Android 的方式解析到 LauchActivity */
    private static LauchActivity openLink() {
        // The query parameter with an empty name carries the project id p1. Type 1 picks the
        // construction project, which the tests confirm by checking for the CstcApplyActivity
        // class.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wap.bidding-portal.example/Project/Appdetail?=p1&type=1"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(link, PackageManager.MATCH_DEFAULT_ONLY);
        // Exactly one activity must claim the link: two matches would mean a chooser, and none
        // would mean the filter no longer accepts this URL.
        assertEquals(1, found.size());
        ActivityInfo resolved = found.get(0).activityInfo;
        assertEquals(LauchActivity.class.getName(), resolved.name);
        // Copies the link and targets the resolved component explicitly, as the system does after
        // resolution, so the action, category and data reach the activity unchanged.
        Intent intent = new Intent(link).setClassName(resolved.packageName, resolved.name);
        LauchActivity lauch = Robolectric.buildActivity(LauchActivity.class, intent).setup().get();
        // Advances the main looper by 300 ms so that delayed work posted by the launch screen runs
        // before the caller inspects the started activities.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        return lauch;
    }

    @Test
    public void loggedOutLinkLeadsThroughLoginToApply() {
        standIn.backend.answer(LOGIN_KEY, "{\"Status\":true,\"ProInfo\":{\"Id\":\"u1\",\"AccountName\":\"acme\","
                + "\"UserType\":1,\"UserCredential\":\"cred-1\"}}");
        // The project key gets a list of two answers: first ProInfo false, then a detail for p1
        // with no contracts. The test later waits for that detail's project name on the apply
        // page.
        standIn.backend.answer(PROJECT_KEY, "{\"answers\":[{\"Status\":true,\"ProInfo\":false},"
                + "{\"Status\":true,\"ProInfo\":{\"ProjectId\":\"p1\",\"ProjectName\":\"成都市道路维修工程比选\",\"Contracts\":[]}}]}");

        LauchActivity lauch = openLink();
        Activity main = StandIn.next(lauch, "主页面");
        assertEquals(MainActivity.class, main.getClass());
        // The -1 default makes a missing extra fail, instead of passing as some real tab.
        assertEquals(3, main.getIntent().getIntExtra("currentTab", -1));

        LoginActivity login = (LoginActivity) StandIn.next(main, "登录页");
        ((EditText) login.findViewById(R.id.edt_user)).setText("acme");
        ((EditText) login.findViewById(R.id.edt_pwd)).setText("secret");
        login.findViewById(R.id.btn_login).performClick();

        // Logging in by itself must lead on to the apply page, and the page must still carry p1
        // from the link.
        final CstcApplyActivity apply = (CstcApplyActivity) StandIn.next(login, "报名页");
        assertEquals("p1", apply.getIntent().getStringExtra("projectId"));
        // The project request must carry cred-1 from the login answer, which shows that it was
        // sent only after login stored the user.
        assertEquals("cred-1", standIn.request(PROJECT_KEY).query.get("credential"));
        // The link's pending info must be gone once it has led to the apply page.
        assertNull(BiddingMobileApplication.getWapInfo());
        waitUntil("项目详情", () -> "成都市道路维修工程比选".equals(
                ((TextView) apply.findViewById(R.id.txtProjectName)).getText().toString()));
    }

    @Test
    public void listRowLoginLeadsToAgcApply() {
        standIn.backend.answer(LOGIN_KEY, "{\"Status\":true,\"ProInfo\":{\"Id\":\"u2\",\"AccountName\":\"agency\","
                + "\"UserType\":2,\"UserCredential\":\"cred-2\"}}");
        // A single answer with ProInfo false serves the project check made after login.
        standIn.backend.answer(PROJECT_KEY, "{\"Status\":true,\"ProInfo\":false}");

        // 如招标代理列表的行：未登录点“参加比选”
        ActivityNavigator.getInstance().startLogin(app, 2, "a1", true);
        // The intent that startLogin recorded on the application is replayed into a real login
        // screen, so its extras decide where the login leads.
        Intent intent = shadowOf(app).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.edt_user)).setText("agency");
        ((EditText) login.findViewById(R.id.edt_pwd)).setText("secret");
        login.findViewById(R.id.btn_login).performClick();

        // The next start does not follow the click at once, so the test polls until the login
        // screen has started something.
        waitUntil("报名页", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent apply = shadowOf(login).getNextStartedActivity();
        assertEquals(AgcApplyActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("a1", apply.getStringExtra("projectId"));
        // Source 2 matches the first argument given to startLogin, which shows the value travels
        // through login to the apply screen.
        assertEquals(2, apply.getIntExtra("source", 0));
        assertEquals("a1", standIn.request(PROJECT_KEY).query.get("projectId"));
    }

    @Test
    public void loggedInLinkOpensApplyAtOnce() {
        // The user is logged in beforehand with type 1, so the link should skip both the main
        // screen and the login screen.
        StandIn.login(null, 1);

        LauchActivity lauch = openLink();
        // The first activity started must be the apply screen, with nothing in between.
        Intent next = shadowOf(lauch).getNextStartedActivity();
        assertEquals(CstcApplyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p1", next.getStringExtra("projectId"));
    }

    @Test
    public void linkThatOpensApplyShowsNoUpdatePopup() throws InterruptedException {
        // Primes the update-check answer so that a reply can arrive after the launch screen has
        // already handed off.
        standIn.backend.answer("GET / clientType",
                "{\"Status\":true,\"ErrorCode\":0,\"Message\":\"\",\"ProInfo\":{\"Min\":\"1\",\"Current\":\"2\",\"Show\":\"2.0\",\"Explain\":\"\"}}");
        StandIn.login(null, 1);

        LauchActivity lauch = openLink();
        assertEquals(CstcApplyActivity.class.getName(), shadowOf(lauch).getNextStartedActivity().getComponent().getClassName());
        // The launch screen finishes as soon as it starts the apply screen; any update answer that
        // arrives later finds it finishing.
        assertTrue(lauch.isFinishing());
        // 留出升级检测应答的时间：已关闭的启动页上不弹升级窗
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of 100 ms looper time plus 50 ms of real sleep give about 2 s of
            // looper time and 1 s of wall time, enough for a background answer to arrive and post
            // back.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // No popup may have been recorded at all, so an update dialog raised on the finished
        // screen fails this test.
        assertNull(shadowOf(app).getLatestPopupWindow());
    }
}
