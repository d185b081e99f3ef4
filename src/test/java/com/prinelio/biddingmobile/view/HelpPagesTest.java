/*
 * Robolectric tests that follow help and law links from the about page, the user tab and the home
 * policy tile into HtmlActivity and LawSearchActivity. Each test replays the started intent to
 * build the next activity and checks the address its WebView loaded, its title and, for the
 * agreement page, whether JavaScript is on. The law test plays the page's part by firing
 * onPageFinished on the registered WebViewClient and by calling the law interface through
 * reflection. It then reopens the search to find the keyword it kept.
 */
package com.prinelio.biddingmobile.view;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.StandIn;
import com.prinelio.biddingmobile.db.KeyWordInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 帮助页：链接在网页页面按地址打开（标题、启用 JavaScript），含“我的”的银行账户说明；首页“政策法规”打开法规列表，其搜索按钮进法规搜索，按关键词加载结果页并记住关键词
 */
@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest {

    /**
     * The law list loads this prefix with nothing after keyword=. Searches are expected to load it
     * with the keyword appended.
     */
    private static final String LAW_URL = "https://wap.lawportal.example/Law/AppList?keyword=";

    @After
    public void logout() {
        // One test logs in with StandIn.login, so the user is cleared after every test to keep the
        // next one logged out.
        BiddingMobileApplication.setUserInfo(null);
    }

    @Test
    public void helpLinkOpensHtmlPageAtItsUrl() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.rl_agreement).performClick();
        Intent open = shadowOf(about).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), open.getComponent().getClassName());

        // The HtmlActivity is built from the intent the about page started, so the address and
        // title it shows come from that intent's extras.
        HtmlActivity page = Robolectric.buildActivity(HtmlActivity.class, open).setup().get();
        WebView web = (WebView) page.findViewById(R.id.htmlwebview);
        assertEquals("https://wap.tenderhub.example/MobileHelp/Argeement", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals("用户服务协议", ((TextView) page.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void bankAccountPageOpensFromUserTab() {
        StandIn.login(null, 1);
        // currentTab 3 opens MainActivity on the user tab, where rl_bank is shown.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("currentTab", 3)).setup().get();
        main.findViewById(R.id.rl_bank).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        HtmlActivity page = Robolectric.buildActivity(HtmlActivity.class, open).setup().get();
        assertEquals("https://wap.tender-portal.example/MobileHelp/BankExplain",
                shadowOf((WebView) page.findViewById(R.id.htmlwebview)).getLastLoadedUrl());
        assertEquals("银行账户说明", ((TextView) page.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void policyTileOpensLawListAndItsSearch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("currentTab", 0)).setup().get();
        main.homeFragment.getView().findViewById(R.id.policy_lly).performClick();
        HtmlActivity page = (HtmlActivity) StandIn.next(main, "法规列表");
        WebView list = (WebView) page.findViewById(R.id.htmlwebview);
        assertEquals(LAW_URL, shadowOf(list).getLastLoadedUrl());
        assertEquals("政策法规", ((TextView) page.findViewById(R.id.txtTitle)).getText().toString());

        // 页面加载完：显示搜索按钮，点它进法规搜索
        View searchButton = page.findViewById(R.id.btnRight);
        assertEquals(View.GONE, searchButton.getVisibility());
        // The search button must stay hidden until the page has loaded. Calling onPageFinished on
        // the client the activity registered must reveal it.
        shadowOf(list).getWebViewClient().onPageFinished(list, LAW_URL);
        assertEquals(View.VISIBLE, searchButton.getVisibility());
        searchButton.performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(LawSearchActivity.class.getName(), open.getComponent().getClassName());

        LawSearchActivity search = Robolectric.buildActivity(LawSearchActivity.class, open).setup().get();
        WebView web = (WebView) search.findViewById(R.id.htmlwebview);
        GridView history = (GridView) search.findViewById(R.id.searchGridView);
        assertEquals(0, history.getAdapter().getCount());

        ((TextView) search.findViewById(R.id.search_edit)).setText("招标投标法");
        search.findViewById(R.id.search_text).performClick();
        assertEquals(LAW_URL + "%E6%8B%9B%E6%A0%87%E6%8A%95%E6%A0%87%E6%B3%95", shadowOf(web).getLastLoadedUrl());

        // 结果页有数据时回调 law.exsitDataStatus()：记住关键词，收起历史
        Object law = shadowOf(web).getJavascriptInterface("law");
        // The object is whatever the activity added under the name law. Calling exsitDataStatus by
        // reflection plays the page's callback, and idling the main looper runs any work it posted
        // before the history visibility is checked.
        Method callback = law.getClass().getMethod("exsitDataStatus");
        callback.invoke(law);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, history.getVisibility());

        // 再次从搜索按钮打开：历史里有该关键词，点它重新搜索
        searchButton.performClick();
        // The second LawSearchActivity must read the keyword back as its only history entry.
        LawSearchActivity again = (LawSearchActivity) StandIn.next(page, "法规搜索");
        GridView kept = (GridView) again.findViewById(R.id.searchGridView);
        assertEquals(1, kept.getAdapter().getCount());
        assertEquals("招标投标法", ((KeyWordInfo) kept.getAdapter().getItem(0)).getKeyword());
        // Clicking history item 0 must load the same search address as typing the keyword did.
        kept.performItemClick(null, 0, 0);
        assertEquals(LAW_URL + "%E6%8B%9B%E6%A0%87%E6%8A%95%E6%A0%87%E6%B3%95",
                shadowOf((WebView) again.findViewById(R.id.htmlwebview)).getLastLoadedUrl());
    }
}
