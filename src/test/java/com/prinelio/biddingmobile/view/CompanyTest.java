/*
 * Covers the agency user's screens: company and personal achievements, the employee list with
 * sorting and search, and an employee's projects and credit records. Most tests log in through
 * loginAgency, then either open a screen from MainActivity's user tab or build it directly. JSON
 * answers are registered on the backend under keys of method, path and alphabetical field names.
 * page wraps rows in a successful response, and the row builders keep every field fixed except
 * names and ids. Assertions compare each row's visible texts and the parameters of the last or all
 * recorded requests. waitUntil covers reloads that finish later.
 */
package com.prinelio.biddingmobile.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.StandIn;
import com.prinelio.biddingmobile.bean.UserInfo;
import com.prinelio.biddingmobile.customView.CustomEditText;
import com.prinelio.biddingmobile.util.FileStorageUtils;
import com.prinelio.biddingmobile.util.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static com.prinelio.biddingmobile.StandIn.list;
import static com.prinelio.biddingmobile.StandIn.text;
import static com.prinelio.biddingmobile.StandIn.texts;
import static com.prinelio.biddingmobile.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 企业（招标代理用户）：公司业绩与个人业绩、员工列表（排序、搜索）、员工的项目与信用记录
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest {

    /**
     * Differs from PERSON only by path, so company and personal screens get separate answers.
     */
    private static final String COMPANY = "GET /Api/Performance/Company credential,pageIndex,pageSize,"
            + "performanceType,phoIdentify,projectName,projectType,sortKey,sortType,status";
    private static final String PERSON = "GET /Api/Performance/Employee credential,pageIndex,pageSize,"
            + "performanceType,phoIdentify,projectName,projectType,sortKey,sortType,status";
    private static final String EMPLOYEES = "GET / credential,pageIndex,pageSize,phoIdentify,searchStr,sortKey,sortType";
    private static final String PHOTO = "GET / credential,isZoom,phoIdentify";
    private static final String PROJECTS = "GET /Api/project/employeeAgc credential,pageIndex,pageSize,phoIdentify,projectKeyWord";
    /**
     * creditType and satisfied carry the tab and the filter chosen in CreditActivity, as the
     * credit tests read them back.
     */
    private static final String CREDIT = "GET / credential,creditType,pageIndex,pageSize,phoIdentify,satisfied,sortKey,sortType";
    /** 1x1 的 PNG */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    @Rule
    public StandIn standIn = new StandIn();

    /** 招标代理用户登录（凭证 cred-2） */
    private static void loginAgency() {
        // Company name and credential are set on the returned user, and the requests that follow
        // carry cred-2.
        UserInfo user = StandIn.login("daili", 2);
        user.setCompanyName("某某招标代理有限公司");
        user.setUserCredential("cred-2");
    }

    /** 招标代理用户在“我的”页点 item */
    private static Activity openFromUserTab(int item, String what) {
        loginAgency();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtil.put(app, "policy_agreement_status", true);
        // currentTab 3 opens the user tab, where the agency entries must be visible before they
        // are clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("currentTab", 3)).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(item).getVisibility());
        main.findViewById(item).performClick();
        return StandIn.next(main, what);
    }

    /**
     * Count equals the number of rows passed, so a list served from it has nothing further to
     * load.
     */
    private static String page(String... rows) {
        return "{\"Status\":true,\"Count\":" + rows.length + ",\"ProInfo\":[" + String.join(",", rows) + "]}";
    }

    private static String performance(String name, String leaderId, String leaderName) {
        return "{\"ProjectName\":\"" + name + "\",\"PublishStatus\":\"3\",\"IsSimilarProject\":true,\"Amount\":25000000,"
                + "\"ProjectTypeName\":\"房屋建筑类(住宅)\",\"ProjectLeaderId\":\"" + leaderId + "\","
                + "\"ProjectLeaderName\":\"" + leaderName + "\"}";
    }

    private static String employee(String id, String name) {
        return "{\"Id\":\"" + id + "\",\"Name\":\"" + name + "\",\"IdNo\":\"110101199001011234\","
                + "\"LastModifyTime\":\"2024-05-10\",\"InvolvedProject\":3,\"Performance\":2,\"Credit\":1}";
    }

    private static String credit(String name) {
        return "{\"Id\":\"C-" + name + "\",\"Name\":\"" + name + "\",\"RatingName\":\"\"}";
    }

    /**
     * Fails with an exception when the row at position is not laid out, because the holder is then
     * null.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** 在筛选菜单中打开一栏，选 label，确定 */
    private static void choose(Activity activity, int menuTab, String label) {
        activity.findViewById(menuTab).performClick();
        shadowOf(getMainLooper()).idle();
        ListView options = (ListView) activity.findViewById(R.id.listView);
        // Clicks every visible option whose texts contain label. An option scrolled out of view is
        // not reached.
        for (int i = 0; i < options.getChildCount(); i++) {
            View row = options.getChildAt(i);
            if (texts(row).contains(label)) {
                options.performItemClick(row, i, i);
            }
        }
        // The choice takes effect on sure_lly. Idling runs the work that confirm posts, so the
        // caller's wait can see the reload.
        activity.findViewById(R.id.sure_lly).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** 直接打开员工列表（一名员工） */
    private EmployeeActivity openEmployees() {
        loginAgency();
        // One employee in the answer, so row 0 is the only row.
        standIn.backend.answer(EMPLOYEES, page(employee("E1", "张三")));
        return Robolectric.buildActivity(EmployeeActivity.class).setup().get();
    }

    /**
     * Types keyword, then taps the search text to send it.
     */
    private static void search(Activity search, String keyword) {
        ((CustomEditText) search.findViewById(R.id.search_edit)).setText(keyword);
        search.findViewById(R.id.search_text).performClick();
    }

    @Test
    public void companyAchievementsFilteredAndLeaderOpensPersonAchievements() {
        standIn.backend.answer(COMPANY, page(performance("办公楼业绩", "E9", "李工")));
        standIn.backend.answer(PERSON, page(performance("住宅业绩", "E9", "李工"), performance("学校业绩", "E9", "李工")));
        Activity company = openFromUserTab(R.id.rl_achievement, "公司业绩");
        assertTrue(company instanceof CompanyAchievementActivity);
        RecyclerView list = list(company, 1);
        // Row texts in view order: project name, then the type name cut at its bracket, then the
        // similar-project mark. Next comes Amount 25000000 shown as 2.5千万 (2.5 × 10,000,000), then
        // the leader name.
        assertEquals(Arrays.asList("办公楼业绩", "房屋建筑类", "类似", "2.5千万", "李工"), texts(row(list, 0)));

        // Each confirmed choice reloads, so the request count goes from 1 to 2 to 3.
        choose(company, R.id.ll_one, "公路桥梁类");
        waitUntil("按项目分类重新加载", () -> standIn.count(COMPANY) == 2);
        choose(company, R.id.ll_three, "核对未通过");
        waitUntil("按状态重新加载", () -> standIn.count(COMPANY) == 3);
        Map<String, Object> filters = standIn.lastSent(COMPANY);
        // Filters accumulate: the later status choice 核对未通过, sent as 3, keeps projectType 2 from
        // 公路桥梁类. performanceType stays 0 for company results.
        assertEquals("2", filters.get("projectType"));
        assertEquals("3", filters.get("status"));
        assertEquals("0", filters.get("performanceType"));
        assertEquals("cred-2", filters.get("credential"));

        // Tapping the leader name opens that leader's personal achievements, titled with the
        // leader's name.
        row(list(company, 1), 0).findViewById(R.id.btnUserName).performClick();
        Activity person = StandIn.next(company, "个人业绩");
        assertTrue(person instanceof PersonAchievementActivity);
        assertEquals("李工", text(person, R.id.txtTitle));
        RecyclerView personList = list(person, 2);
        // Row 1 is the second served row. The personal list has no leader column, so four texts
        // remain.
        assertEquals(Arrays.asList("学校业绩", "房屋建筑类", "类似", "2.5千万"), texts(row(personList, 1)));
    }

    @Test
    public void employeesSortedAsChosenAndSearchedByName() {
        String zhang = employee("E1", "张三");
        String li = employee("E2", "李四");
        // Answers used for successive requests on this key: the first load, the credit sort, the
        // reversed credit sort, then the search with one employee.
        standIn.backend.answer(EMPLOYEES, "{\"answers\":[" + page(zhang, li) + "," + page(li, zhang) + ","
                + page(zhang, li) + "," + page(zhang) + "]}");
        standIn.backend.answer(PHOTO, "{\"Status\":true,\"ProInfo\":\"" + PNG + "\"}");
        Activity employees = openFromUserTab(R.id.rl_employee, "员工信息");
        assertTrue(employees instanceof EmployeeActivity);
        RecyclerView list = list(employees, 2);
        assertEquals("员工信息", text(employees, R.id.txtTitle));
        // The ID number keeps its first six and last four digits and masks the eight between.
        assertEquals(Arrays.asList("张三", "身份证号：110101********1234", "2024-05-10", "3", "项目", "2", "业绩", "1", "信用"),
                texts(row(list, 0)));
        // The first load sends sortKey 0.
        assertEquals("0", standIn.lastSent(EMPLOYEES).get("sortKey"));
        // Photos are cached as files named after the employee id. E2 belongs to the second row, so
        // that row's photo was fetched too.
        waitUntil("照片缓存", () -> new File(FileStorageUtils.getPhotoDir(), "E2.jpg").exists());

        // The first tap on the credit header sends sortKey 3 with sortType 2. A second tap on the
        // same header flips sortType to 1.
        employees.findViewById(R.id.ll_credit).performClick();
        waitUntil("按信用排序", () -> texts(list).indexOf("李四") == 0);
        assertEquals("3", standIn.lastSent(EMPLOYEES).get("sortKey"));
        assertEquals("2", standIn.lastSent(EMPLOYEES).get("sortType"));
        employees.findViewById(R.id.ll_credit).performClick();
        waitUntil("信用反向排序", () -> texts(list).indexOf("张三") == 0);
        assertEquals("3", standIn.lastSent(EMPLOYEES).get("sortKey"));
        assertEquals("1", standIn.lastSent(EMPLOYEES).get("sortType"));

        employees.findViewById(R.id.btnRight).performClick();
        Activity search = StandIn.next(employees, "员工搜索");
        assertTrue(search instanceof EmpSearchActivity);
        search(search, "张三");
        assertTrue(texts(row(list(search, 1), 0)).contains("张三"));
        assertEquals("张三", standIn.lastSent(EMPLOYEES).get("searchStr"));
        // The search sends searchStr with sortKey 0, whatever sort the list screen had chosen.
        assertEquals("0", standIn.lastSent(EMPLOYEES).get("sortKey"));
    }

    @Test
    public void employeeProjectsListedAndSearched() {
        standIn.backend.answer(PROJECTS, page(
                "{\"ProjectId\":\"G1\",\"ProjectName\":\"代理项目一\",\"BidRegulationType\":5,\"Price\":1500000,\"ProjectType\":2}"));
        EmployeeActivity employees = openEmployees();
        row(list(employees, 1), 0).findViewById(R.id.project_lly).performClick();
        Activity projects = StandIn.next(employees, "员工的项目");
        assertTrue(projects instanceof EmpProjectActivity);
        assertEquals("张三", text(projects, R.id.txtTitle));
        RecyclerView list = list(projects, 1);
        // Price 1500000 shows as 150, a tenth of ten thousands of 1500000. ProjectType 2 shows as
        // its type label.
        assertEquals(Arrays.asList("代理项目一", "150", "公路桥梁"), texts(row(list, 0)));
        // The first load sends an empty keyword rather than leaving the field out.
        assertEquals("", standIn.lastSent(PROJECTS).get("projectKeyWord"));

        projects.findViewById(R.id.btnRight).performClick();
        Activity search = StandIn.next(projects, "项目搜索");
        assertTrue(search instanceof EmpProjectSearchActivity);
        search(search, "代理");
        // Only the search reload adds a request, taking the count from 1 to 2.
        waitUntil("搜索", () -> standIn.count(PROJECTS) == 2);
        assertEquals("代理", standIn.lastSent(PROJECTS).get("projectKeyWord"));
        // Tapping a result starts DetailActivity with the project id and isAgc true.
        row(list(search, 1), 0).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("G1", detail.getStringExtra("projectId"));
        assertTrue(detail.getBooleanExtra("isAgc", false));
    }

    @Test
    public void employeeCreditTabsListServedRecordsAndFilterReloads() {
        // Three answers in turn. The first two go to the two tabs' first loads, whose order is not
        // fixed. The third goes to the filtered reload.
        standIn.backend.answer(CREDIT, "{\"answers\":[" + page(credit("记录甲")) + "," + page(credit("记录乙")) + ","
                + page(credit("不良记录")) + "]}");
        EmployeeActivity employees = openEmployees();
        row(list(employees, 1), 0).findViewById(R.id.credit_lly).performClick();
        CreditActivity credit = (CreditActivity) StandIn.next(employees, "员工信用");
        assertEquals("张三的信用", text(credit, R.id.txtTitle));
        RecyclerView honor = list(credit.honorFragment.getView(), 1);
        RecyclerView law = list(credit.lawFragment.getView(), 1);
        List<String> served = new ArrayList<>(texts(row(honor, 0)));
        served.addAll(texts(row(law, 0)));
        // Sorted because which tab got which of the first two answers depends on the order of
        // their requests. The same holds for the creditType values below.
        served.sort(null);
        assertEquals(Arrays.asList("记录乙", "记录甲"), served);
        List<Object> types = standIn.sent(CREDIT, "creditType");
        types.sort(null);
        assertEquals(Arrays.asList("1", "2"), types);

        ViewGroup tabs = (ViewGroup) credit.findViewById(R.id.hsv_content);
        // Clicking the first tab while it is current opens its filter popup.
        tabs.getChildAt(0).performClick();
        PopupWindow popup = credit.filterPopup;
        assertTrue(popup.isShowing());
        // Option 1 is sent as satisfied 2. In the next test, option 0 is sent as satisfied 1.
        clickOption(popup, 1);
        popup.getContentView().findViewById(R.id.sure_lly).performClick();
        waitUntil("履约记录按不良信用重新加载", () -> standIn.count(CREDIT) == 3);
        Map<String, Object> filtered = standIn.lastSent(CREDIT);
        assertEquals("2", filtered.get("satisfied"));
        assertEquals("1", filtered.get("creditType"));
        waitUntil("履约tab显示新记录", () -> texts(honor).contains("不良记录"));
        // The honor tab is the creditType 1 page, and its rows are replaced by the filtered
        // answer, not appended to.
        assertEquals(Arrays.asList("不良记录"), texts(honor));
    }

    @Test
    public void creditTabsAndFilterFollowWhatTheUserSees() {
        loginAgency();
        standIn.backend.answer(CREDIT, page(credit("记录甲")));
        CreditActivity credit = Robolectric.buildActivity(CreditActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CreditActivity.class).putExtra("empId", "E1").putExtra("empName", "张三")).setup().get();
        // Waits for both first loads and for the honor fragment to stop loading, so later counts
        // start from 2.
        waitUntil("两页加载", () -> standIn.count(CREDIT) == 2 && !credit.honorFragment.loading);
        View firstTab = ((ViewGroup) credit.findViewById(R.id.hsv_content)).getChildAt(0);

        // 滑到第二页，再点第一个 tab：回到第一页，不弹筛选
        credit.viewPager.setCurrentItem(1);
        // From page 1 the first tab's click only switches back to page 0, and no filter popup is
        // created.
        firstTab.performClick();
        assertEquals(0, credit.viewPager.getCurrentItem());
        assertTrue(credit.filterPopup == null);

        // 选了“良好信用”没确定就关掉；再打开选它、确定：按良好信用加载
        firstTab.performClick();
        clickOption(credit.filterPopup, 0);
        // Dismissing without confirming must send nothing; the count of 3 below comes only from
        // the confirmed choice.
        credit.filterPopup.dismiss();
        firstTab.performClick();
        clickOption(credit.filterPopup, 0);
        credit.filterPopup.getContentView().findViewById(R.id.sure_lly).performClick();
        waitUntil("按良好信用加载", () -> standIn.count(CREDIT) == 3 && !credit.honorFragment.loading);
        assertEquals("1", standIn.lastSent(CREDIT).get("satisfied"));

        // 清除、重置、确定：仍按良好信用加载
        firstTab.performClick();
        View reset = credit.filterPopup.getContentView().findViewById(R.id.reset_lly);
        // Two reset clicks then confirm still send satisfied 1, and the count of 4 shows confirm
        // reloads even so.
        reset.performClick();
        reset.performClick();
        credit.filterPopup.getContentView().findViewById(R.id.sure_lly).performClick();
        waitUntil("重新加载", () -> standIn.count(CREDIT) == 4);
        assertEquals("1", standIn.lastSent(CREDIT).get("satisfied"));
    }

    private static void clickOption(PopupWindow popup, int position) {
        ListView options = (ListView) popup.getContentView().findViewById(R.id.listView);
        // Builds the option view through the adapter rather than taking an on-screen child, so it
        // works before the list lays out its rows.
        options.performItemClick(options.getAdapter().getView(position, null, options), position, position);
    }
}
