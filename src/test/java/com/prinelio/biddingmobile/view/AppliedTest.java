/*
 * Robolectric tests for the applied-projects screens, which depend on the user type. Type 1 gets
 * the Cstc list, detail and search; type 2 gets the Agc list with its score table and leader
 * change. Each test answers the backend keys it needs, logs in through StandIn, and builds the
 * screen either directly or from the user tab of MainActivity. It then checks the shown text and
 * the parameters of the requests sent. Row builders produce project JSON with fixed fields, so
 * rows differ only in the values passed. AgcAppliedActivity's static refresh flag is cleared after
 * each test so a reload from one test cannot carry into the next.
 */
package com.prinelio.biddingmobile.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.StandIn;
import com.prinelio.biddingmobile.customView.CustomEditText;
import com.prinelio.biddingmobile.dao.KeyWordDao;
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

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static com.prinelio.biddingmobile.StandIn.list;
import static com.prinelio.biddingmobile.StandIn.text;
import static com.prinelio.biddingmobile.StandIn.texts;
import static com.prinelio.biddingmobile.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的申请：按用户类型打开的已申请列表（筛选、搜索、详情），总分排名表，修改项目负责人
 */
@RunWith(RobolectricTestRunner.class)
public class AppliedTest {

    /**
     * The list and the search differ in their date parameters: the list filters by applied time
     * and the search by publish time. Only the search sends keyWord.
     */
    private static final String CSTC_LIST = "GET / appliedTimeEnd,appliedTimeStart,credential,extractStatus,"
            + "insuredType,pageIndex,pageSize,phoIdentify,sortKey";
    private static final String CSTC_SEARCH = "GET / credential,extractStatus,insuredType,keyWord,pageIndex,"
            + "pageSize,phoIdentify,publishTimeEnd,publishTimeStart,sortKey";
    private static final String AGC_LIST = "GET / appliedTimeEnd,appliedTimeStart,credential,extractStatus,"
            + "keyword,pageIndex,pageSize,phoIdentify,projectType,sortKey";
    /**
     * SCORE is the only key here with its own path.
     */
    private static final String SCORE = "GET /Api/PROJECT/scoreSummary applyId,credential,phoIdentify,projectId";
    private static final String CONTACT = "GET / credential,phoIdentify";
    private static final String LEADERS = "GET / applyId,credential,phoIdentify";
    private static final String CODE = "GET / credential,phoIdentify,projectId";
    private static final String CHANGE = "POST / ApplyId,Credential,LeaderId,PhoIdentify,VerifyCode";

    @Rule
    public StandIn standIn = new StandIn();

    @After
    public void logout() {
        // A static flag survives between tests; clearing it keeps a later Agc list from reloading
        // on resume because of an earlier test.
        AgcAppliedActivity.isNeedRefresh = false;
    }

    /** 以 userType 登录，直接打开已申请列表 */
    private static <T extends Activity> T openApplied(int userType, Class<T> cls) {
        StandIn.login("zhangsan", userType).setCompanyName("某某公司");
        // Builds the list activity directly, without going through MainActivity.
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** 登录后在“我的”页点“已申请” */
    private static Activity openAppliedFromUserTab(int userType) {
        StandIn.login("zhangsan", userType).setCompanyName("某某公司");
        Application app = RuntimeEnvironment.getApplication();
        // The policy agreement flag is stored as true before MainActivity starts. Tab 3 is the
        // user tab, which holds the ll_apply entry.
        PreferenceUtil.put(app, "policy_agreement_status", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("currentTab", 3)).setup().get();
        main.findViewById(R.id.ll_apply).performClick();
        // Which list activity opens depends on the user type, so callers cast the result.
        return StandIn.next(main, "已申请列表");
    }

    private static String page(String... rows) {
        // Count equals the number of rows, so a page built here never offers a further page.
        return "{\"Status\":true,\"Count\":" + rows.length + ",\"ProInfo\":[" + String.join(",", rows) + "]}";
    }

    private static String cstcRow(String id, String name, int status, String reason) {
        // Only the id, name, SelectStatus and Reason vary. The id is used as ProjectID and, with
        // A- in front, as ApplyID; for example, P2 becomes A-P2.
        return "{\"ApplyID\":\"A-" + id + "\",\"ProjectID\":\"" + id + "\",\"ProjectName\":\"" + name + "\","
                + "\"TextNumber\":\"第1标段\",\"ContractName\":\"土建\",\"ContractOfferType\":5,\"MaxPrices\":\"100万元\","
                + "\"Prices\":\"下浮5%\",\"BuyTime\":\"2024-05-10 09:00:00\",\"SelectStatus\":" + status
                + ",\"Reason\":\"" + reason + "\"}";
    }

    /** 招标代理的已申请项目；comparisonEnded 为空表示已结束 */
    private static String agcRow(String id, String regulation, boolean selected, String comparisonEnded) {
        // RegulationID is shown as the method on the detail page, where 4 reads as 合格法. IsSelected
        // is true in the row whose score table is opened.
        return "{\"ApplyID\":\"A-" + id + "\",\"ProjectID\":\"" + id + "\",\"ProjectName\":\"代理项目" + id + "\","
                + "\"RegulationID\":\"" + regulation + "\",\"IsSelected\":" + selected + ",\"SelectStatus\":3,"
                + "\"ManagerName\":\"张工\",\"IdCard\":\"110101199001011234\",\"BuyTime\":\"2024-05-10 09:00:00\","
                + "\"ComparisonEnded\":\"" + comparisonEnded + "\"}";
    }

    private static View row(RecyclerView list, int position) {
        // The holder is looked up by adapter position, so the row must already be laid out; for an
        // unbound position the lookup gives null and this line throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** 在筛选菜单中打开一栏，选 label，确定 */
    private static void choose(Activity activity, int menuTab, String label) {
        activity.findViewById(menuTab).performClick();
        // Idling the main looper lets the dropdown appear before its options are read.
        shadowOf(getMainLooper()).idle();
        ListView options = (ListView) activity.findViewById(R.id.listView);
        for (int i = 0; i < options.getChildCount(); i++) {
            View row = options.getChildAt(i);
            // Every option whose texts include the label is clicked, not just the first one.
            if (texts(row).contains(label)) {
                options.performItemClick(row, i, i);
            }
        }
        activity.findViewById(R.id.sure_lly).performClick();
        // Idles again so the confirmed filter has started its reload before the caller waits on
        // request counts.
        shadowOf(getMainLooper()).idle();
    }

    private static String daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        // Negative days step back across month and year ends; daysAgo(0) is today.
        calendar.add(Calendar.DATE, -days);
        // Formatted as yyyy-MM-dd with zero padding, the form expected in appliedTimeStart and
        // appliedTimeEnd.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    @Test
    public void loadMoreThatFailedAsksForTheSamePageAgain() {
        // Count 3 with two rows leaves one record for page 2.
        standIn.backend.answer(CSTC_LIST, "{\"Status\":true,\"Count\":3,\"ProInfo\":["
                + cstcRow("P1", "一号项目", 3, "") + "," + cstcRow("P2", "二号项目", 3, "") + "]}");
        CstcAppliedActivity applied = openApplied(1, CstcAppliedActivity.class);
        list(applied, 2);

        // 加载更多失败后再加载更多：仍请求第 2 页
        standIn.loadMoreAfterAFailure(applied.findViewById(R.id.refresh), CSTC_LIST);
        // Only 1 and 2 may appear, so the failed load more never moves the next request on to page
        // 3.
        assertEquals(Arrays.asList("1", "2"), standIn.sent(CSTC_LIST, "pageIndex"));
    }

    @Test
    public void cstcUserListsFiltersAndOpensDetail() {
        // The second row has SelectStatus 5 and a reason, so it shows the not-passed status line
        // and the reason line.
        standIn.backend.answer(CSTC_LIST, page(cstcRow("P1", "一号项目", 3, ""), cstcRow("P2", "二号项目", 5, "资料不全")));
        CstcAppliedActivity applied = (CstcAppliedActivity) openAppliedFromUserTab(1);
        RecyclerView list = list(applied, 2);
        assertEquals("已申请项目", text(applied, R.id.txtTitle));
        assertEquals(Arrays.asList("E", "二号项目", "第1标段:土建", "工程发包价:", "100万元", "下浮5%",
                "2024-05-10 09:00:00", "形式审查未通过", "未通过理由:资料不全"), texts(row(list, 1)));

        // Choosing 抽中 sends extractStatus 3, and 一周 sets appliedTimeStart seven days back. Each
        // choice triggers its own reload, so the count goes to 2 and then to 3.
        choose(applied, R.id.ll_two, "抽中");
        waitUntil("按抽取状态重新加载", () -> standIn.count(CSTC_LIST) == 2);
        choose(applied, R.id.ll_three, "一周");
        waitUntil("按时间重新加载", () -> standIn.count(CSTC_LIST) == 3);
        Map<String, Object> sent = standIn.lastSent(CSTC_LIST);
        assertEquals("3", sent.get("extractStatus"));
        assertEquals("0", sent.get("insuredType"));
        assertEquals(daysAgo(7), sent.get("appliedTimeStart"));
        assertEquals(daysAgo(0), sent.get("appliedTimeEnd"));
        // A filter change starts again from page 1.
        assertEquals("1", sent.get("pageIndex"));
        assertEquals("cred-1", sent.get("credential"));

        // The list is looked up again after the reloads; row 1 is then the second project, the one
        // with a reason.
        row(list(applied, 2), 1).performClick();
        Activity detail = StandIn.next(applied, "申请详情");
        assertTrue(detail instanceof CstcAppliedDetailActivity);
        assertEquals("某某公司", text(detail, R.id.txtCompanyName));
        assertEquals("第1标段:土建", text(detail, R.id.txtContract));
        assertEquals("工程发包价:", text(detail, R.id.txtMaxPriceName));
        assertEquals("形式审查未通过", text(detail, R.id.txtExtractStatus));
        assertEquals("资料不全", text(detail, R.id.txtReason));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_reason).getVisibility());
    }

    @Test
    public void agcUserListsOwnTypeAndOpensDetail() {
        // One Agc row with an empty ComparisonEnded, so btnUpdateLeader is INVISIBLE, which hides
        // it but keeps its space in the layout.
        standIn.backend.answer(AGC_LIST, page(agcRow("G1", "4", false, "")));
        Activity applied = openAppliedFromUserTab(2);
        assertTrue(applied instanceof AgcAppliedActivity);
        RecyclerView list = list(applied, 1);
        View row = row(list, 0);
        assertEquals(Arrays.asList("代理项目G1", "项目负责人：", "张工", "2024-05-10 09:00:00", "抽中"), texts(row));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.btnUpdateLeader).getVisibility());

        row.performClick();
        Activity detail = StandIn.next(applied, "申请详情");
        assertTrue(detail instanceof AgcAppliedDetailActivity);
        // The detail page turns RegulationID 4 into 合格法.
        assertEquals("合格法", text(detail, R.id.txtType));
        assertEquals("张工", text(detail, R.id.txtLeader));
        assertEquals("抽中", text(detail, R.id.txtExtractStatus));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_reason).getVisibility());
    }

    @Test
    public void searchAppliedByKeyword() {
        // The list is answered with an empty page, so the only rows in play come from the search.
        standIn.backend.answer(CSTC_LIST, page());
        standIn.backend.answer(CSTC_SEARCH, page(cstcRow("P3", "三号桥梁工程", 1, "")));
        CstcAppliedActivity applied = openApplied(1, CstcAppliedActivity.class);
        waitUntil("列表加载", () -> standIn.count(CSTC_LIST) == 1);
        applied.findViewById(R.id.btnRight).performClick();
        Activity search = StandIn.next(applied, "搜索页");
        assertTrue(search instanceof CstcAppliedSearchActivity);

        ((CustomEditText) search.findViewById(R.id.search_edit)).setText("桥梁");
        search.findViewById(R.id.search_text).performClick();
        RecyclerView list = list(search, 1);
        assertTrue(texts(row(list, 0)).contains("三号桥梁工程"));
        assertEquals("桥梁", standIn.lastSent(CSTC_SEARCH).get("keyWord"));
        // The keyword is also stored through KeyWordDao, and queryKeyWord(4) must return it as the
        // first entry.
        assertEquals("桥梁", KeyWordDao.queryKeyWord(4).get(0).getKeyword());
    }

    @Test
    public void scoreRankingShowsServedRowsInOrder() {
        // IsSelected is true on this row, and its txtScore shows the 总分排名表 link.
        standIn.backend.answer(AGC_LIST, page(agcRow("G5", "5", true, "")));
        standIn.backend.answer(SCORE, "{\"Status\":true,\"ProInfo\":{\"ProjectName\":\"代理项目G5\",\"ProjectNumber\":\"BX-005\","
                + "\"CompanyList\":[{\"SerialNumber\":1,\"CompanyName\":\"甲公司\",\"Score\":95.5},"
                + "{\"SerialNumber\":2,\"CompanyName\":\"乙公司\",\"Score\":88.0}]}}");
        AgcAppliedActivity applied = openApplied(2, AgcAppliedActivity.class);
        TextView score = (TextView) row(list(applied, 1), 0).findViewById(R.id.txtScore);
        assertEquals("总分排名表", score.getText().toString());
        score.performClick();

        ScoreActivity ranking = (ScoreActivity) StandIn.next(applied, "总分排名表");
        RecyclerView list = list(ranking, 2);
        // Rows keep the order of the reply and show each score as given, so 88.0 stays 88.0.
        assertEquals(Arrays.asList("甲公司", "95.5"), texts(row(list, 0)));
        assertEquals(Arrays.asList("乙公司", "88.0"), texts(row(list, 1)));
        assertEquals("代理项目G5", text(ranking, R.id.txtName));
        assertEquals("项目编号：BX-005", text(ranking, R.id.txtNumber));
        Map<String, Object> sent = standIn.lastSent(SCORE);
        // The score request carries the row's ProjectID and ApplyID, G5 and A-G5.
        assertEquals("G5", sent.get("projectId"));
        assertEquals("A-G5", sent.get("applyId"));
    }

    @Test
    public void changeLeaderNeedsCodeThenSendsRequest() {
        // A ComparisonEnded far in the future keeps the leader button visible.
        standIn.backend.answer(AGC_LIST, page(agcRow("G7", "4", false, "2099-12-31 17:00:00")));
        standIn.backend.answer(CONTACT, "{\"Status\":true,\"ProInfo\":{\"Name\":\"李联系\",\"Mobile\":\"13812345678\"}}");
        // L0 matches the current leader by name and ID card, so the choice list is expected to
        // leave it out and offer only L1.
        standIn.backend.answer(LEADERS, page(
                "{\"Key\":\"L0\",\"Value\":\"张工\",\"IdCard\":\"110101199001011234\"}",
                "{\"Key\":\"L1\",\"Value\":\"王工\",\"IdCard\":\"110101198502025678\"}"));
        standIn.backend.answer(CODE, "{\"Status\":true}");
        standIn.backend.answer(CHANGE, "{\"Status\":true}");
        StandIn.login("zhangsan", 2).setCompanyName("某某公司");
        ActivityController<AgcAppliedActivity> controller = Robolectric.buildActivity(AgcAppliedActivity.class).setup();
        AgcAppliedActivity applied = controller.get();
        View button = row(list(applied, 1), 0).findViewById(R.id.btnUpdateLeader);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();

        UpdateLeaderActivity leader = (UpdateLeaderActivity) StandIn.next(applied, "修改项目负责人");
        waitUntil("联系人", () -> text(leader, R.id.txtContactName).length() > 0);
        // The mobile is masked down to its first three and last three digits: 13812345678 becomes
        // 138*****678, with five stars for the middle five digits.
        assertEquals("李联系(138*****678)", text(leader, R.id.txtContactName));
        assertEquals("张工(110101199001011234)", text(leader, R.id.txtOldLeader));
        waitUntil("可选负责人", () -> leader.leaders != null);

        // The leader is checked before the code. With neither set, the leader message shows; after
        // a leader is picked, the code message shows and CHANGE is still not sent.
        leader.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择新项目负责人", ShadowToast.getTextOfLatestToast());

        leader.findViewById(R.id.rl_leader).performClick();
        ListView choices = (ListView) leader.popupWindow.getContentView().findViewById(R.id.listView);
        assertEquals(1, choices.getAdapter().getCount()); // 原负责人不在其中
        // Position 0 of the filtered list is L1; choosing it fills txtNewLeader and closes the
        // popup.
        choices.performItemClick(null, 0, 0);
        assertEquals("王工", text(leader, R.id.txtNewLeader));
        assertFalse(leader.popupWindow.isShowing());

        leader.findViewById(R.id.btn_sure).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, standIn.count(CHANGE));

        TextView codeButton = (TextView) leader.findViewById(R.id.btn_verify_code);
        codeButton.performClick();
        waitUntil("验证码已发送", () -> standIn.count(CODE) == 1);
        assertEquals("G7", standIn.lastSent(CODE).get("projectId"));
        // After ten seconds, the button shows a two-digit count that the pattern accepts from 40
        // to 59, and it cannot be clicked. Sixty more seconds restore the label and make it
        // clickable again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(codeButton.getText().toString().matches("[45][0-9]")); // 倒计时秒数
        assertFalse(codeButton.isClickable());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", codeButton.getText().toString());
        assertTrue(codeButton.isClickable());

        ((EditText) leader.findViewById(R.id.edt_code)).setText("123456");
        leader.findViewById(R.id.btn_sure).performClick();
        waitUntil("修改成功", () -> leader.isFinishing());
        assertEquals("项目负责人修改成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> sent = standIn.lastSent(CHANGE);
        assertEquals("A-G7", sent.get("ApplyId"));
        assertEquals("L1", sent.get("LeaderId"));
        assertEquals("123456", sent.get("VerifyCode"));
        assertEquals("cred-1", sent.get("Credential"));
        // Pausing and resuming the list after a successful change must fetch AGC_LIST again, which
        // makes two requests.
        controller.pause().resume();
        waitUntil("返回后列表重新加载", () -> standIn.count(AGC_LIST) == 2);
    }

    @Test
    public void contactWithoutMobileStillShowsItsName() {
        // The contact reply has no Mobile; the name must still appear at the start of
        // txtContactName.
        standIn.backend.answer(CONTACT, "{\"Status\":true,\"ProInfo\":{\"Name\":\"李联系\"}}");
        StandIn.login("zhangsan", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateLeaderActivity.class)
                .putExtra("projectId", "G7").putExtra("applyId", "A-G7").putExtra("flag", 1)
                .putExtra("oldLeaderName", "张工").putExtra("oldIdCard", "110101199001011234");
        UpdateLeaderActivity leader = Robolectric.buildActivity(UpdateLeaderActivity.class, intent).setup().get();
        waitUntil("联系人", () -> text(leader, R.id.txtContactName).startsWith("李联系"));
    }
}
