/*
 * Drives the project list, its keyword search and its detail screen under Robolectric, against the
 * StandIn rule's backend, which is given JSON answers under the SEARCH key and records each
 * request it gets. Each test builds an activity and clicks views the way a user would. It then
 * waits with waitUntil until the RecyclerView shows the expected titles, because responses are
 * bound asynchronously. Assertions then read back what was sent, such as the province and city
 * query values, and what was kept, through the DAO classes and later launches of the same
 * activity. The helpers page and row build the JSON bodies, pick and pickHebeiShijiazhuang drive
 * the region menu, and titles reads the visible row titles.
 */
package com.prinelio.biddingmobile.view;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.StandIn;
import com.prinelio.biddingmobile.bean.Address;
import com.prinelio.biddingmobile.constant.UrlConfig;
import com.prinelio.biddingmobile.dao.CollectDao;
import com.prinelio.biddingmobile.dao.KeyWordDao;
import com.prinelio.biddingmobile.util.StringUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.BackendStandIn;

import static android.os.Looper.getMainLooper;
import static com.prinelio.biddingmobile.StandIn.texts;
import static com.prinelio.biddingmobile.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * 公招项目：按省、市（“全省”发空串）查询并列出，选择记在偏好里；关键字搜索发出关键字并记入历史；
 * 详情页带令牌打开，未登录收藏去登录，“招采宝”未安装时提示下载
 */
@RunWith(RobolectricTestRunner.class)
public class PublicProjectTest {

    /**
     * Key used both to register answers and to look up requests: the method, the path, then the
     * query parameter names in alphabetical order.
     */
    private static final String SEARCH = "GET /mobile/search city,isNewest,keyWords,pageIndex,pageSize,province,types";

    /**
     * JUnit creates a new test instance per test, so every test gets its own StandIn, with its own
     * backend and recorded requests.
     */
    @Rule
    public StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void provinceAndCitySentRowsShownChoiceKept() {
        // Two pages in one answer list: the opening query is expected to show the first and the
        // confirmed Hebei query the second, so the distinct row names tell the two responses
        // apart.
        standIn.backend.answer(SEARCH, "{\"answers\":["
                + page(row("g-1", "成都市政道路工程")) + "," + page(row("g-2", "石家庄供水管网工程")) + "]}");
        ProjectActivity projects = Robolectric.buildActivity(ProjectActivity.class).setup().get();
        // Comparing with a one-element list also proves that no row from the second page was shown
        // after the first query.
        waitUntil("四川省的项目", () -> titles(projects).equals(Collections.singletonList("成都市政道路工程")));
        BackendStandIn.Request first = standIn.request(SEARCH);
        assertEquals("四川省", first.query.get("province"));
        assertEquals("全省发空串", "", first.query.get("city"));

        // Picking a province and city sends nothing by itself; only the sure_lly click below
        // confirms the choice and starts the second query.
        pickHebeiShijiazhuang(projects);
        projects.findViewById(R.id.sure_lly).performClick();
        waitUntil("河北省石家庄市的项目", () -> titles(projects).equals(Collections.singletonList("石家庄供水管网工程")));
        // sent gives one value per recorded request, in order, so exactly two entries also show
        // that the picks in the menu sent no query of their own.
        assertEquals(Arrays.asList("四川省", "河北省"), standIn.sent(SEARCH, "province"));
        assertEquals(Arrays.asList("", "石家庄市"), standIn.sent(SEARCH, "city"));

        // 再次打开：按记住的省市查询
        standIn.backend.clearRequests();
        // Requests are cleared first so that the count of one below belongs to this new activity,
        // whose query must use the choice kept from the earlier confirm.
        Robolectric.buildActivity(ProjectActivity.class).setup();
        waitUntil("再次打开的请求", () -> standIn.count(SEARCH) == 1);
        assertEquals("河北省", standIn.request(SEARCH).query.get("province"));
        assertEquals("石家庄市", standIn.request(SEARCH).query.get("city"));
    }

    @Test
    public void unconfirmedCityDroppedWithProvince() {
        // Three pages, one per expected query; all three requests must still carry 四川省 and an
        // empty city, so the second and third confirms prove that an unconfirmed pick is dropped.
        standIn.backend.answer(SEARCH, "{\"answers\":["
                + page(row("g-5", "甲")) + "," + page(row("g-6", "乙")) + "," + page(row("g-7", "丙")) + "]}");
        ProjectActivity projects = Robolectric.buildActivity(ProjectActivity.class).setup().get();
        waitUntil("列表", () -> titles(projects).equals(Collections.singletonList("甲")));

        // 选了省市，再点地区收起，再打开直接确定
        pickHebeiShijiazhuang(projects);
        // The first click closes the region menu and the second reopens it; the reopened menu no
        // longer holds the Hebei pick, so sure_lly confirms the old region.
        projects.findViewById(R.id.ll_one).performClick();
        projects.findViewById(R.id.ll_one).performClick();
        projects.findViewById(R.id.sure_lly).performClick();
        waitUntil("第二次的列表", () -> titles(projects).equals(Collections.singletonList("乙")));
        // 选了省市，切到类型再确定
        pickHebeiShijiazhuang(projects);
        // Switching to the ll_two menu before confirming discards the pending region pick in the
        // same way.
        projects.findViewById(R.id.ll_two).performClick();
        projects.findViewById(R.id.sure_lly).performClick();
        waitUntil("第三次的列表", () -> titles(projects).equals(Collections.singletonList("丙")));
        assertEquals(Arrays.asList("四川省", "四川省", "四川省"), standIn.sent(SEARCH, "province"));
        assertEquals(Arrays.asList("", "", ""), standIn.sent(SEARCH, "city"));
    }

    @Test
    public void keywordSearchSentRowsShownKeywordInHistory() {
        // The list screen sends its own opening query before the search, which is why requests are
        // cleared once the search screen is open.
        standIn.backend.answer(SEARCH, page(row("g-3", "城南污水厂改造")));
        ProjectActivity projects = Robolectric.buildActivity(ProjectActivity.class).setup().get();
        projects.findViewById(R.id.btnRight).performClick();
        final ProjectSearchActivity search = (ProjectSearchActivity) StandIn.next(projects, "公招项目搜索");
        standIn.backend.clearRequests();

        ((EditText) search.findViewById(R.id.search_edit)).setText("污水");
        // Tapping search_text sends the typed keyword; waiting on the row text covers the
        // asynchronous response.
        search.findViewById(R.id.search_text).performClick();
        final RecyclerView rows = (RecyclerView) search.findViewById(R.id.recyclerView);
        waitUntil("搜索结果", () -> texts(rows).contains("城南污水厂改造"));
        assertEquals("污水", standIn.request(SEARCH).query.get("keyWords"));
        // A keyword search goes out with an empty province, not the list screen's default 四川省.
        assertEquals("", standIn.request(SEARCH).query.get("province"));
        // The newest keyword is expected at the head of the history, read back with a limit of 10.
        assertEquals("污水", KeyWordDao.queryKeyWord(10).get(0).getKeyword());
    }

    @Test
    public void detailPageWithTokenLoginToBookmarkOtherAppOfferedWhenMissing() {
        standIn.backend.answer(SEARCH, page(row("g-4", "新区学校建设")));
        ProjectActivity projects = Robolectric.buildActivity(ProjectActivity.class).setup().get();
        // A size of 1 only confirms that the single row is bound before its first child is
        // clicked.
        waitUntil("列表", () -> titles(projects).size() == 1);
        RecyclerView rows = (RecyclerView) projects.findViewById(R.id.recyclerView);
        rows.getChildAt(0).performClick();
        ProjectDetailActivity detail = (ProjectDetailActivity) StandIn.next(projects, "公招项目详情");

        String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
        // The page URL joins the backup base URL, the project id and a token, which is the MD5 hex
        // of signKey followed by the id: for g-4 it is md5Hex(signKey + "g-4").
        assertEquals(UrlConfig.backupBaseUrl + "mobile/detail?id=g-4&token=" + StringUtils.md5Hex(UrlConfig.signKey + "g-4"), url);

        // 未登录：收藏去登录，本地不存
        detail.findViewById(R.id.collect_lly).performClick();
        // With no login, the collect tap starts LoginActivity and stores no bookmark, which the
        // null lookup for g-4 checks.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertNull(new CollectDao().queryCollectInfo("", "g-4"));

        // setting_lly opens a dialog rather than an activity, so the text is read from the latest
        // dialog's decor view.
        detail.findViewById(R.id.setting_lly).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("此项目信息来源于“招采宝”应用，可安装该应用后获取更多的信息服务。"));
    }

    /**
     * total always equals the number of rows, so two rows give "total":2; the rows are joined with
     * commas inside the rows array.
     */
    private static String page(String... rows) {
        return "{\"total\":" + rows.length + ",\"rows\":[" + String.join(",", rows) + "]}";
    }

    /**
     * Only id and name vary, and both are inserted unescaped, so they must not contain quotes or
     * backslashes; type, start time and amount are the same for every row.
     */
    private static String row(String id, String name) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"projectType\":\"施工(房建)\",\"startTime\":\"2024-05-10\",\"amount\":\"120\"}";
    }

    /** 在地区列表里点名为 name 的一行 */
    /** 打开地区菜单，选河北省石家庄市（未确定） */
    private static void pickHebeiShijiazhuang(ProjectActivity projects) {
        // Opening the region menu posts work to the main looper; idling the looper lets that work
        // run before the province list is read.
        projects.findViewById(R.id.ll_one).performClick();
        shadowOf(getMainLooper()).idle();
        pick((ListView) projects.findViewById(R.id.listView1), "河北省");
        pick((ListView) projects.findViewById(R.id.listView2), "石家庄市");
    }

    /**
     * Scans by position, casting each item to Address, and clicks the first item whose name
     * matches, using a view freshly built by the adapter because the row may not be laid out; with
     * no match the test fails and names the missing entry.
     */
    private static void pick(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((Address) list.getItemAtPosition(i)).getName())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        fail("列表里没有 " + name);
    }

    /**
     * Reads only the children currently attached to the RecyclerView, so the result is empty until
     * a response is bound and covers only rows that fit on screen.
     */
    private static List<String> titles(ProjectActivity projects) {
        RecyclerView rows = (RecyclerView) projects.findViewById(R.id.recyclerView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }
}
