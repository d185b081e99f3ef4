/*
 * Tests the home page and the two project list tabs of MainActivity, each opened fresh by openMain
 * at the wanted tab index. The list tests drive pull-to-refresh and load-more by dragging the
 * refresh view, feed pages from a queued answer list, and check the pageIndex each request sent.
 * The filter tests open a menu column, pick labels and confirm through choose. They then read the
 * sent parameters and the saved preferences, and reopen the main page to see the filters restored.
 * Other tests cover read marking, the apply button's checks on login and user type, and the home
 * ads and entry tiles.
 */
package com.prinelio.biddingmobile.view;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.StandIn;
import com.prinelio.biddingmobile.constant.FilterOptions;
import com.prinelio.biddingmobile.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendStandIn;

import static android.os.Looper.getMainLooper;
import static com.prinelio.biddingmobile.StandIn.drag;
import static com.prinelio.biddingmobile.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 首页与工程建设、招标代理两个 tab：分页列表（下拉刷新、加载更多）、筛选（随请求发出、重启后仍选中）、
 * 已读标记、行上“参加比选”按登录与用户类型把关、首页广告轮播与入口
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectTabsTest {

    /**
     * The two tabs' list keys differ in insuredTypes versus regulationType, so counts and sent
     * values for one tab never include the other tab's requests.
     */
    private static final String CSTC = "GET / amountType,contractType,credential,insuredTypes,isStop,pageIndex,pageSize,phoIdentify,projectAddress,projectKeyWord,sortKey,sortType";
    private static final String AGC = "GET / amountType,contractType,credential,isStop,pageIndex,pageSize,phoIdentify,projectAddress,projectKeyWord,regulationType,sortKey,sortType";

    @Rule
    public StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void agreedPolicy() {
        PreferenceUtil.put(app, "policy_agreement_status", true);
    }

    @Test
    public void cstcRowsPullDownReloadsPageOneLoadMoreAppendsPageTwo() {
        // Three answers for three requests. The first is page one. The second is the same page
        // with a corrected title, used by the refresh. The third is page two with the third row.
        // Count 3 is the total across pages.
        standIn.backend.answer(CSTC, "{\"answers\":["
                + page(3, row("c-1", "项目甲"), row("c-2", "项目乙")) + ","
                + page(3, row("c-1", "项目甲（更正）"), row("c-2", "项目乙")) + ","
                + page(3, row("c-3", "项目丙")) + "]}");
        MainActivity main = openMain(1);
        final View tab = main.cstcFragment.getView();
        waitUntil("第 1 页", () -> titles(tab).equals(Arrays.asList("项目甲", "项目乙")));

        View refresh = tab.findViewById(R.id.refresh);
        // Dragging down from y 20 to y 320 pulls to refresh and reloads page 1.
        drag(refresh, 20, 320);
        waitUntil("下拉刷新", () -> titles(tab).equals(Arrays.asList("项目甲（更正）", "项目乙")));

        // Dragging up from y 320 to y 20 loads more, asks for page 2 and appends its row.
        drag(refresh, 320, 20);
        waitUntil("加载更多", () -> titles(tab).equals(Arrays.asList("项目甲（更正）", "项目乙", "项目丙")));
        assertEquals(Arrays.asList("1", "1", "2"), standIn.sent(CSTC, "pageIndex"));

        // 已全部加载：提示，不再请求
        drag(refresh, 320, 20);
        // Three rows are shown and Count is 3, so the list is complete. A further drag only shows
        // a toast, and the request count stays at 3.
        waitUntil("没有更多", () -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, standIn.count(CSTC));
    }

    @Test
    public void cstcLoadMoreAfterAFailureAsksForTheSamePageAndInsertsRows() {
        standIn.backend.answer(CSTC, "{\"answers\":[" + page(3, row("c-1", "项目甲"), row("c-2", "项目乙")) + ","
                + page(3, row("c-3", "项目丙")) + "]}");
        final View tab = openMain(1).cstcFragment.getView();
        waitUntil("第 1 页", () -> titles(tab).size() == 2);
        // Records adapter notifications, to show the new row arrives as a single insert at
        // position 2 of count 1, with no change events for the existing rows.
        final List<String> notified = new ArrayList<>();
        ((RecyclerView) tab.findViewById(R.id.recyclerView)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                notified.add("changed " + start + "+" + count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notified.add("inserted " + start + "+" + count);
            }
        });

        // 加载更多失败后再加载更多：仍请求第 2 页
        standIn.loadMoreAfterAFailure(tab.findViewById(R.id.refresh), CSTC);
        // After the failed load-more, the retry still asks for page 2 and appends the third row.
        // Only pageIndex values 1 and 2 appear among the sent requests.
        waitUntil("第 2 页", () -> titles(tab).equals(Arrays.asList("项目甲", "项目乙", "项目丙")));
        assertEquals(Arrays.asList("1", "2"), standIn.sent(CSTC, "pageIndex"));
        assertEquals(Arrays.asList("inserted 2+1"), notified);
    }

    /**
     * Picks 勘察设计 and reopens the same column. Only that option is checked, not 勘察 or 设计, whose
     * labels are contained in it.
     */
    @Test
    @Config(qualifiers = "h1200dp")// 服务类型列表整屏显示，最后一项“勘察设计”也在屏上
    public void chosenServiceTypeAloneCheckedWhenMenuReopened() {
        final View tab = openMain(1).cstcFragment.getView();
        waitUntil("列表", () -> standIn.count(CSTC) == 1);
        choose(tab, R.id.ll_two, "勘察设计");
        tab.findViewById(R.id.ll_two).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(checked(tab, "勘察设计"));
        assertFalse(checked(tab, "勘察"));
        assertFalse(checked(tab, "设计"));
    }

    @Test
    public void cstcFiltersSentAndStillChosenAfterRestart() {
        MainActivity main = openMain(1);
        final View tab = main.cstcFragment.getView();
        waitUntil("列表", () -> standIn.count(CSTC) == 1);

        // Each confirm sends a new request carrying every filter chosen so far, so the first load
        // plus three choices make four. 监理 turns contractType into 2, and 截止时间 turns sortKey from
        // 1 into 2.
        choose(tab, R.id.ll_one, "成都");
        choose(tab, R.id.ll_two, "监理");
        choose(tab, R.id.ll_three, "截止时间");
        waitUntil("筛选后的请求", () -> standIn.count(CSTC) == 4);
        assertEquals(Arrays.asList("", "成都", "成都", "成都"), standIn.sent(CSTC, "projectAddress"));
        assertEquals(Arrays.asList("", "", "2", "2"), standIn.sent(CSTC, "contractType"));
        assertEquals(Arrays.asList("1", "1", "1", "2"), standIn.sent(CSTC, "sortKey"));

        // 重启：按保存的筛选请求，菜单里仍选中
        standIn.backend.clearRequests();
        // The requests were cleared, so the single request after reopening proves the filters were
        // saved. The region column title is drawn in the highlight color, and 成都 is checked when
        // its menu opens.
        final View again = openMain(1).cstcFragment.getView();
        waitUntil("重启后的列表", () -> standIn.count(CSTC) == 1);
        BackendStandIn.Request request = standIn.request(CSTC);
        assertEquals("成都", request.query.get("projectAddress"));
        assertEquals("2", request.query.get("contractType"));
        assertEquals("2", request.query.get("sortKey"));
        assertEquals(ContextCompat.getColor(app, R.color.text_007fe0), ((TextView) again.findViewById(R.id.text_one)).getCurrentTextColor());
        again.findViewById(R.id.ll_one).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(((Checkable) itemOf(withText(again, "成都")).findViewById(R.id.item_cb)).isChecked());
    }

    @Test
    public void agcRegulationTypeSentAndKept() {
        MainActivity main = openMain(2);
        View tab = main.agcFragment.getView();
        waitUntil("列表", () -> standIn.count(AGC) == 1);

        // Picking 评分法 changes regulationType from 12 to 4, and the reopened tab sends 4 again.
        choose(tab, R.id.ll_three, "评分法");
        waitUntil("筛选后的请求", () -> standIn.count(AGC) == 2);
        assertEquals(Arrays.asList("12", "4"), standIn.sent(AGC, "regulationType"));

        standIn.backend.clearRequests();
        openMain(2);
        waitUntil("重启后的列表", () -> standIn.count(AGC) == 1);
        assertEquals("4", standIn.request(AGC).query.get("regulationType"));
    }

    @Test
    public void cstcAllAfterSomeChosenHoldsEachOnce() {
        MainActivity main = openMain(1);
        View tab = main.cstcFragment.getView();
        waitUntil("列表", () -> standIn.count(CSTC) == 1);

        // Picking one option and then 全部 in the same column leaves every option after the first
        // entry, each listed once.
        choose(tab, R.id.ll_one, "成都", "全部");
        choose(tab, R.id.ll_two, "监理", "全部");
        waitUntil("筛选后的请求", () -> standIn.count(CSTC) == 3);
        List<String> regions = FilterOptions.getRegions();
        // The sent region list joins these with commas, while the saved service-type preference
        // keeps a trailing comma.
        assertEquals(String.join(",", regions.subList(1, regions.size())), standIn.sent(CSTC, "projectAddress").get(2));
        List<String> types = FilterOptions.getServiceTypes();
        assertEquals(String.join(",", types.subList(1, types.size())) + ",", PreferenceUtil.get(app, "cstc_contractTypeKey", ""));
    }

    @Test
    public void agcAllAfterSomeChosenHoldsEachOnce() {
        MainActivity main = openMain(2);
        View tab = main.agcFragment.getView();
        waitUntil("列表", () -> standIn.count(AGC) == 1);

        choose(tab, R.id.ll_one, "成都", "全部");
        choose(tab, R.id.ll_two, "能源", "全部");
        waitUntil("筛选后的请求", () -> standIn.count(AGC) == 3);
        List<String> regions = FilterOptions.getRegions();
        // The same holds on the other tab; its saved category preference also ends with a comma.
        assertEquals(String.join(",", regions.subList(1, regions.size())), standIn.sent(AGC, "projectAddress").get(2));
        List<String> categories = FilterOptions.getCategories();
        assertEquals(String.join(",", categories.subList(1, categories.size())) + ",", PreferenceUtil.get(app, "agc_typeKey", ""));
    }

    @Test
    public void openedRowShowsAsReadBackOnList() {
        MainActivity main = openMain(1);
        final View tab = main.cstcFragment.getView();
        waitUntil("列表", () -> titles(tab).size() == 3);
        int unread = ContextCompat.getColor(app, R.color.text_1f1f1f);
        int read = ContextCompat.getColor(app, R.color.text_5c5c5c);
        // The colors tell read from unread; the first row starts in the unread color.
        assertEquals(unread, titleColor(tab, 0));

        RecyclerView rows = (RecyclerView) tab.findViewById(R.id.recyclerView);
        // Clicking a row opens DetailActivity with the project id and isAgc false for this tab.
        // Building and finishing that activity, then idling, brings the list back with only the
        // opened row in the read color.
        rows.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5f2c9a1e-7b3d-4e8a-9c61-0a1b2c3d4e01", open.getStringExtra("projectId"));
        assertFalse(open.getBooleanExtra("isAgc", true));
        Robolectric.buildActivity(DetailActivity.class, open).setup().get().finish();
        shadowOf(getMainLooper()).idle();

        assertEquals(read, titleColor(tab, 0));
        assertEquals(unread, titleColor(tab, 1));
    }

    @Test
    public void applyButtonGatedByLoginAndUserType() {
        MainActivity main = openMain(1);
        View tab = main.cstcFragment.getView();
        waitUntil("列表", () -> titles(tab).size() == 3);
        View apply = ((RecyclerView) tab.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.apply);
        assertEquals("参加比选", ((TextView) apply).getText().toString());

        // 未登录：去登录，登录后回到这个项目
        apply.performClick();
        // When not logged in, the login page opens with source 1 and the project id, so login can
        // return to this project.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("source", 0));
        assertEquals("5f2c9a1e-7b3d-4e8a-9c61-0a1b2c3d4e01", login.getStringExtra("projectId"));

        // 招标代理机构不能参加工程建设比选
        StandIn.login("zhangsan", 2);
        // User type 2 gets a warning toast, and no activity is started.
        apply.performClick();
        assertEquals(app.getString(R.string.apply_cstc_warn), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // 工程建设企业：去报名
        StandIn.login("zhangsan", 1);
        // User type 1 opens the apply page for this project.
        apply.performClick();
        Intent applyIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(CstcApplyActivity.class.getName(), applyIntent.getComponent().getClassName());
        assertEquals("5f2c9a1e-7b3d-4e8a-9c61-0a1b2c3d4e01", applyIntent.getStringExtra("projectId"));
    }

    @Test
    public void homeShowsServedAdsAndTileSwitchesToCstcTab() {
        MainActivity main = openMain(0);
        View home = main.homeFragment.getView();
        // The carousel's ViewPager is found by searching inside the rollViewpager view. Its
        // adapter appears once the ads answer arrives, holding two ads.
        final ViewPager ads = firstPager(home.findViewById(R.id.rollViewpager));
        waitUntil("广告", () -> ads.getAdapter() != null);
        assertEquals(2, ads.getAdapter().getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ad_scrollView).getVisibility());

        // 点广告：打开它的页面
        shadowOf(getMainLooper()).idle();
        // After idling so the pages are in place, clicking the first ad sends an ACTION_VIEW
        // intent for that ad's address.
        ads.getChildAt(0).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith("http://127.0.0.1:1/ad"));

        // 常见问题
        home.findViewById(R.id.question_lly).performClick();
        // The questions tile opens HtmlActivity with the help page address in the url extra.
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("https://wap.bidding.example/MobileHelp/Questions", help.getStringExtra("url"));

        // 工程建设入口：切到工程建设 tab
        home.findViewById(R.id.cstc_lly).performClick();
        // The construction tile switches the pager to tab 1 once the main looper has run.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, main.viewPager.getCurrentItem());
    }

    private MainActivity openMain(int tab) {
        // currentTab picks the page MainActivity shows. Each call builds a new activity and runs
        // it through setup.
        Intent intent = new Intent(app, MainActivity.class).putExtra("currentTab", tab);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** 打开筛选菜单的一栏，依次选 labels，确定 */
    private static void choose(View tab, int menuTab, String... labels) {
        // The menu opens through the main looper, so the test idles before searching its options.
        tab.findViewById(menuTab).performClick();
        shadowOf(getMainLooper()).idle();
        for (String label : labels) {
            View option = withText(tab, label);
            // Grid options are clickable buttons and are clicked directly. List options are not
            // clickable, so the click goes to their row through the AdapterView's
            // performItemClick, with the row's position as both position and id.
            if (option.isClickable()) {
                option.performClick();// 网格里的按钮
            } else {
                View row = itemOf(option);// 列表的行
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, position);
            }
        }
        // Confirms with sure_lly and idles, so any resulting request goes out before the caller
        // checks.
        tab.findViewById(R.id.sure_lly).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** 显示文字 label 的控件 */
    private static View withText(View root, String label) {
        // Depth-first search that returns the first view in tree order whose text equals label
        // exactly, or null. The exact match keeps 勘察 from matching 勘察设计.
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** 多选列表里 label 那一行是否勾选 */
    private static boolean checked(View tab, String label) {
        return ((Checkable) itemOf(withText(tab, label)).findViewById(R.id.item_cb)).isChecked();
    }

    /** view 所在的列表行 */
    private static View itemOf(View view) {
        // Climbs parents until reaching the view whose parent is an AdapterView, which is the list
        // row holding the given view.
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Reads the titles of the rows currently laid out, which are not necessarily every item in the
     * adapter.
     */
    private static List<String> titles(View tab) {
        RecyclerView rows = (RecyclerView) tab.findViewById(R.id.recyclerView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private static int titleColor(View tab, int row) {
        RecyclerView rows = (RecyclerView) tab.findViewById(R.id.recyclerView);
        return ((TextView) rows.getChildAt(row).findViewById(R.id.title)).getCurrentTextColor();
    }

    /**
     * Depth-first search for the first ViewPager at or under view, or null.
     */
    private static ViewPager firstPager(View view) {
        if (view instanceof ViewPager) return (ViewPager) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager pager = firstPager(((ViewGroup) view).getChildAt(i));
                if (pager != null) return pager;
            }
        }
        return null;
    }

    /**
     * Builds one list page. Count is the total number of rows across all pages; rows are the JSON
     * items of this page.
     */
    private static String page(int count, String... rows) {
        return "{\"Status\":true,\"Count\":" + count + ",\"ProInfo\":[" + String.join(",", rows) + "]}";
    }

    /**
     * Builds one project row with the given id and name; every other field is the same for all
     * rows.
     */
    private static String row(String id, String name) {
        return "{\"ProjectId\":\"" + id + "\",\"ProjectName\":\"" + name + "\",\"PublishTime\":\"2024-05-10 09:00:00\","
                + "\"EndTime\":\"2099-12-31 17:00:00\",\"ApplyStatus\":false,\"ContractCount\":1,\"ContractOfferType\":1,\"Money\":1000000}";
    }
}
