/*
 * Drives CstcSearchActivity and AgcSearchActivity through typed, empty, empty-result and
 * history-tapped searches, checking the query each sends, the rows shown and the history grid.
 * History is seeded through KeyWordDao.handleKeyWord, with type 1 for the Cstc screen and 2 for
 * the Agc screen. It is read back by building a fresh activity, because the grid is filled when a
 * screen opens. Answers are registered under CSTC or AGC before each search, and waitUntil covers
 * their asynchronous arrival. The second test checks that a tap while a request is pending sends
 * nothing, and that history keeps the keyword that was actually sent.
 */
package com.prinelio.biddingmobile.view;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.StandIn;
import com.prinelio.biddingmobile.dao.KeyWordDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import backend.BackendStandIn;

import static com.prinelio.biddingmobile.StandIn.texts;
import static com.prinelio.biddingmobile.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 搜索：关键字随请求发出、显示结果、关键字排在搜索历史最前；空关键字与无结果的关键字不进历史；
 * 工程建设与招标代理各有各的历史
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Both keys list the method, the path and the sorted parameter names; the Cstc query carries
     * insuredTypes where the Agc query carries regulationType.
     */
    private static final String CSTC = "GET / amountType,contractType,credential,insuredTypes,isStop,pageIndex,pageSize,phoIdentify,projectAddress,projectKeyWord,sortKey,sortType";
    private static final String AGC = "GET / amountType,contractType,credential,isStop,pageIndex,pageSize,phoIdentify,projectAddress,projectKeyWord,regulationType,sortKey,sortType";

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void keywordSentRowsShownAndKeywordHeadsHistory() {
        BackendStandIn backend = standIn.backend;
        // Seeds one history entry, so the grid has content on opening and the later order check
        // can show the new keyword placed ahead of it.
        KeyWordDao.handleKeyWord(1, "监理");
        // Three answers, one per search below: a hit for 道路, an empty result for 隧道 and the same
        // hit again for the empty keyword.
        backend.answer(CSTC, "{\"answers\":["
                + "{\"Status\":true,\"Count\":1,\"ProInfo\":[" + row("c-1", "成都市道路维修工程比选") + "]},"
                + "{\"Status\":true,\"Count\":0,\"ProInfo\":[]},"
                + "{\"Status\":true,\"Count\":1,\"ProInfo\":[" + row("c-1", "成都市道路维修工程比选") + "]}]}");

        final CstcSearchActivity search = Robolectric.buildActivity(CstcSearchActivity.class).setup().get();
        assertEquals(Collections.singletonList("监理"), texts(search.findViewById(R.id.searchGridView)));
        // Opening the screen only shows history; a request count of 0 proves that no query went
        // out.
        assertEquals("打开时不请求", 0, backend.requests().size());

        ((EditText) search.findViewById(R.id.search_edit)).setText("道路");
        search.findViewById(R.id.search_text).performClick();
        final RecyclerView rows = (RecyclerView) search.findViewById(R.id.recyclerView);
        waitUntil("搜索结果", () -> texts(rows).contains("成都市道路维修工程比选"));
        BackendStandIn.Request sent = backend.requests().get(0);
        assertEquals("道路", sent.query.get("projectKeyWord"));
        // A new search starts at page 1 and hides the history grid while results are shown.
        assertEquals("1", sent.query.get("pageIndex"));
        assertEquals(View.GONE, search.findViewById(R.id.searchGridView).getVisibility());

        // 无结果：提示，历史重新显示，关键字不记
        ((EditText) search.findViewById(R.id.search_edit)).setText("隧道");
        // ll_search starts a search just as search_text does; a zero-count answer shows a toast
        // and brings the history grid back.
        search.findViewById(R.id.ll_search).performClick();
        waitUntil("无结果提示", () -> "无相关搜索信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, search.findViewById(R.id.searchGridView).getVisibility());

        // 空关键字：照常列出，不记历史
        ((EditText) search.findViewById(R.id.search_edit)).setText("");
        search.findViewById(R.id.search_text).performClick();
        // The wait is on the third request because this result looks the same as the first and
        // gives no visible change to wait for.
        waitUntil("空关键字", () -> backend.requests().size() == 3);
        assertEquals("", backend.requests().get(2).query.get("projectKeyWord"));

        // 再次打开：刚搜的关键字在最前
        CstcSearchActivity again = Robolectric.buildActivity(CstcSearchActivity.class).setup().get();
        // Only 道路 was added, ahead of the seeded entry: 隧道 got no results and the empty keyword is
        // not recorded.
        assertEquals(Arrays.asList("道路", "监理"), texts(again.findViewById(R.id.searchGridView)));

        // 招标代理搜索：自己的历史；点历史词即搜索，带招标类型“全部”(12)
        KeyWordDao.handleKeyWord(2, "代理");
        backend.answer(AGC, "{\"Status\":true,\"Count\":1,\"ProInfo\":[" + row("a-1", "德阳市招标代理机构比选") + "]}");
        AgcSearchActivity agc = Robolectric.buildActivity(AgcSearchActivity.class).setup().get();
        GridView history = (GridView) agc.findViewById(R.id.searchGridView);
        // The Agc grid shows only its own seeded entry, not the Cstc keywords recorded above.
        assertEquals(Collections.singletonList("代理"), texts(history));
        // Tapping a history item runs the search directly, without using the edit box or the
        // search button.
        history.performItemClick(history.getChildAt(0), 0, 0);
        final RecyclerView agcRows = (RecyclerView) agc.findViewById(R.id.recyclerView);
        waitUntil("招标代理搜索结果", () -> texts(agcRows).contains("德阳市招标代理机构比选"));
        BackendStandIn.Request agcSent = standIn.request(AGC);
        assertEquals("代理", agcSent.query.get("projectKeyWord"));
        assertEquals("12", agcSent.query.get("regulationType"));

        // 点结果行：打开招标代理公告详情
        agcRows.getChildAt(0).performClick();
        // The tapped row opens DetailActivity, with the row's ProjectId as projectId and the isAgc
        // flag set.
        Intent open = shadowOf(agc).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("a-1", open.getStringExtra("projectId"));
        assertTrue(open.getBooleanExtra("isAgc", false));
    }

    @Test
    public void searchTappedWhileOneIsPendingKeepsTheSentKeyword() {
        // A single answer is enough, because the second tap must not send a request, so the count
        // ends at 1.
        standIn.backend.answer(CSTC, "{\"Status\":true,\"Count\":1,\"ProInfo\":[" + row("c-1", "成都市道路维修工程比选") + "]}");
        CstcSearchActivity search = Robolectric.buildActivity(CstcSearchActivity.class).setup().get();
        EditText edit = (EditText) search.findViewById(R.id.search_edit);
        edit.setText("道路");
        search.findViewById(R.id.search_text).performClick();
        // 应答未到又搜“隧道”：不发请求
        edit.setText("隧道");
        // This tap comes before the first response is handled, so it must be ignored rather than
        // send 隧道.
        search.findViewById(R.id.search_text).performClick();
        final RecyclerView rows = (RecyclerView) search.findViewById(R.id.recyclerView);
        waitUntil("搜索结果", () -> texts(rows).contains("成都市道路维修工程比选"));
        assertEquals(1, standIn.count(CSTC));

        // 记入历史的是发出的关键字
        CstcSearchActivity again = Robolectric.buildActivity(CstcSearchActivity.class).setup().get();
        // History holds the keyword that was sent, 道路, not the text left in the box when the
        // response arrived.
        assertEquals(Collections.singletonList("道路"), texts(again.findViewById(R.id.searchGridView)));
    }

    /**
     * Only ProjectId and ProjectName vary, and both are inserted unescaped; ProjectId is the value
     * the detail intent carries as projectId.
     */
    private static String row(String id, String name) {
        return "{\"ProjectId\":\"" + id + "\",\"ProjectName\":\"" + name + "\",\"PublishTime\":\"2024-05-10 09:00:00\","
                + "\"EndTime\":\"2099-12-31 17:00:00\",\"ApplyStatus\":false,\"ContractCount\":1,\"ContractOfferType\":1,\"Money\":1000000}";
    }
}
