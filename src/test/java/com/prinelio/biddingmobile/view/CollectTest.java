/*
 * Drives the bookmark screen under Robolectric. Two tabs fill from the LIST answer registered on
 * the rule's backend, and the third fills from CollectDao records of the logged-in account. The
 * row menu removes entries. Each test logs in, registers answers or inserts local records with
 * store, builds the activity, then polls with waitUntil wherever a list fills after setup returns.
 * The helpers titles and menuOfRow reach the RecyclerView inside a tab's view. The detail-page
 * tests share the same local store that the third tab reads.
 */
package com.prinelio.biddingmobile.view;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.StandIn;
import com.prinelio.biddingmobile.bean.Recommendation;
import com.prinelio.biddingmobile.dao.CollectDao;
import com.prinelio.biddingmobile.db.CollectInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.prinelio.biddingmobile.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的收藏：工程建设、招标代理两页列出服务端给的收藏，公招项目页列出本账号存在本地的收藏；
 * 行侧菜单“删除”发出取消收藏（或删去本地记录），该行消失；公招项目详情页收藏的项目出现在第三页
 */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    /** 工程建设、招标代理两页的列表（接口地址已抹去，两页同键） */
    private static final String LIST = "GET / credential,pageIndex,pageSize,phoIdentify,sortKey,sortType";
    /**
     * Key of the remove request: method, path and the field names it carries, listed
     * alphabetically like LIST. sent(REMOVE, "Id") reads back the Id of each such request in
     * order.
     */
    private static final String REMOVE = "PUT / Credential,Id,PhoIdentify";

    /**
     * A new rule per test, so answers and recorded requests never leak from one test to the next.
     */
    @Rule
    public StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tabsListServedAndStoredRowsAndSwipeDeleteRemovesRow() {
        StandIn.login("acme", 1);
        // Count 2 matches the two rows served, so neither tab has more to load. Both tabs take
        // this one answer because they share the LIST key.
        standIn.backend.answer(LIST, "{\"Status\":true,\"Count\":2,\"ProInfo\":[" + row("c-1", "项目甲") + "," + row("c-2", "项目乙") + "]}");
        standIn.backend.answer(REMOVE, "{\"Status\":true}");
        // Two local records under different accounts: the third tab must show only the one for
        // "acme", the account just logged in.
        store("acme", "g-1", "公招项目甲");
        store("other", "g-2", "别人的公招项目");

        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        // The fragment views are captured once, and the later waits poll these same lists as rows
        // disappear.
        final View cstc = collect.cstcFragment.getView();
        final View agc = collect.agcFragment.getView();
        waitUntil("工程建设收藏", () -> titles(cstc).equals(Arrays.asList("项目甲", "项目乙")));
        waitUntil("招标代理收藏", () -> titles(agc).equals(Arrays.asList("项目甲", "项目乙")));
        // The query carries cred-1, the credential of the account logged in above.
        assertEquals("cred-1", standIn.request(LIST).query.get("credential"));

        // Child 1 of the row is its menu, so this deletes row 0, which is c-1.
        menuOfRow(cstc, 0).performClick();
        waitUntil("工程建设删去一行", () -> titles(cstc).equals(Collections.singletonList("项目乙")));
        // The second tab still holds both rows after the first tab's delete. Position 1 is c-2, so
        // the Ids sent are c-1 then c-2, in click order.
        menuOfRow(agc, 1).performClick();
        waitUntil("招标代理删去一行", () -> titles(agc).equals(Collections.singletonList("项目甲")));
        assertEquals(Arrays.asList("c-1", "c-2"), standIn.sent(REMOVE, "Id"));

        // 第三页：只有本账号的本地收藏
        ((ViewGroup) collect.findViewById(R.id.hsv_content)).getChildAt(2).performClick();
        // Runs the work posted by the tab switch before the third tab's list is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.singletonList("公招项目甲"), titles(collect.projectFragment.getView()));
    }

    @Test
    public void projectBookmarkedOnDetailShowsInThirdTabAndDeleteThereRemovesIt() {
        StandIn.login("acme", 1);
        Recommendation project = new Recommendation();
        project.setId("g-9");
        project.setName("城南污水厂改造");
        project.setProjectType("施工(房建)");
        project.setStartTime("2024-05-10");
        // Amount 120 is later shown as 120万, so the unit is added on display, not stored.
        project.setAmount("120");
        Intent intent = new Intent(app, ProjectDetailActivity.class).putExtra("recommendation", project);
        ProjectDetailActivity detail = Robolectric.buildActivity(ProjectDetailActivity.class, intent).setup().get();
        // Clicking the star stores the project locally. The drawable's resource id shows the star
        // switched to its focused image.
        detail.findViewById(R.id.collect_lly).performClick();
        assertEquals(R.mipmap.detail_star_btn_focused,
                shadowOf(((ImageView) detail.findViewById(R.id.collect_img)).getDrawable()).getCreatedFromResId());

        // A new bookmark screen reads the record that the detail page just wrote.
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ((ViewGroup) collect.findViewById(R.id.hsv_content)).getChildAt(2).performClick();
        shadowOf(getMainLooper()).idle();
        final View tab = collect.projectFragment.getView();
        assertEquals(Collections.singletonList("城南污水厂改造"), titles(tab));
        assertEquals("120万", ((TextView) tab.findViewById(R.id.amount)).getText().toString());

        menuOfRow(tab, 0).performClick();
        waitUntil("删去该行", () -> titles(tab).isEmpty());
        // Deleting in the third tab removes the stored record too, not only the row.
        assertNull(new CollectDao().queryCollectInfo("acme", "g-9"));
    }

    @Test
    public void cstcLoadMoreThatFailedAsksForTheSamePageAgain() {
        StandIn.login("acme", 1);
        // Count 3 with only two rows served leaves one item outstanding, which lets the list load
        // more.
        standIn.backend.answer(LIST, "{\"Status\":true,\"Count\":3,\"ProInfo\":[" + row("c-1", "项目甲") + "," + row("c-2", "项目乙") + "]}");
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        final View cstc = collect.cstcFragment.getView();
        // Setup sends two LIST requests, one per served tab, both for page 1.
        waitUntil("第 1 页", () -> titles(cstc).size() == 2 && standIn.count(LIST) == 2);

        // 加载更多失败后再加载更多：仍请求第 2 页
        standIn.loadMoreAfterAFailure(cstc.findViewById(R.id.refresh), LIST);
        // The indexes sent end with 2 after the failed load-more, so a failure must not move the
        // next page on.
        assertEquals(Arrays.asList("1", "1", "2"), standIn.sent(LIST, "pageIndex"));
    }

    @Test
    public void lastLocalBookmarkRemovedOnDetailLeavesThirdTabEmpty() {
        StandIn.login("acme", 1);
        store("acme", "g-1", "公招项目甲");
        // The controller is kept so the screen can be paused and resumed after the detail page
        // changes the record.
        ActivityController<CollectActivity> controller = Robolectric.buildActivity(CollectActivity.class).setup();
        CollectActivity collect = controller.get();
        ((ViewGroup) collect.findViewById(R.id.hsv_content)).getChildAt(2).performClick();
        shadowOf(getMainLooper()).idle();
        final View tab = collect.projectFragment.getView();
        ((RecyclerView) tab.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the stored row opens its project detail, and the star click there removes the
        // record.
        ProjectDetailActivity detail = (ProjectDetailActivity) StandIn.next(collect, "公招项目详情");
        detail.findViewById(R.id.collect_lly).performClick();

        // 回到列表：已无收藏
        controller.pause().resume();
        // The resume reloads the third tab from the store, which now holds nothing for this
        // account.
        waitUntil("列表清空", () -> titles(tab).isEmpty());
    }

    @Test
    public void detailOpenedAsBookmarkedRemovesStoredRecord() {
        StandIn.login("acme", 1);
        store("acme", "g-1", "公招项目甲");
        Recommendation project = new Recommendation();
        project.setId("g-1");
        project.setName("公招项目甲");
        // collectStatus true opens the page as already bookmarked, so the click deletes the record
        // instead of adding one.
        Intent intent = new Intent(app, ProjectDetailActivity.class).putExtra("recommendation", project)
                .putExtra("collectStatus", true);
        ProjectDetailActivity detail = Robolectric.buildActivity(ProjectDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.collect_lly).performClick();
        assertNull(new CollectDao().queryCollectInfo("acme", "g-1"));
    }

    /**
     * Inserts a local bookmark for account. Start time and amount are fixed because these tests
     * only look at id, name and account.
     */
    private static void store(String account, String projectId, String name) {
        CollectInfo info = new CollectInfo();
        info.setProjectId(projectId);
        info.setName(name);
        info.setStartTime("2024-05-10");
        info.setAmount("0");
        info.setCollectTime(new Date());
        info.setUserAccount(account);
        new CollectDao().insertCollectInfo(info);
    }

    /**
     * JSON for one served bookmark. Only ProjectId and ProjectName vary, and every other field is
     * a fixed value.
     */
    private static String row(String id, String name) {
        return "{\"ProjectId\":\"" + id + "\",\"ProjectName\":\"" + name + "\",\"PublishTime\":\"2024-05-10 09:00:00\","
                + "\"EndTime\":\"2099-12-31 17:00:00\",\"ApplyStatus\":false,\"ContractOfferType\":1,\"Money\":1000000,\"Price\":1000000}";
    }

    /** 该页列表里第 position 行右侧的菜单项（行 = 内容 + 菜单） */
    private static View menuOfRow(View tab, int position) {
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.recyclerView);
        // Assumes each row is a ViewGroup with the content at index 0 and the menu at index 1. A
        // position that is not laid out has a null holder, and the test then fails with an
        // exception.
        return ((ViewGroup) list.findViewHolderForAdapterPosition(position).itemView).getChildAt(1);
    }

    /** 该页列表上看得见的各行标题 */
    private static List<String> titles(View tab) {
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.recyclerView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows with alpha 0 or NO_POSITION are on their way out after a delete. Counting them
            // would keep the waits from ever seeing the removal.
            if (row.getAlpha() > 0f && list.getChildAdapterPosition(row) != RecyclerView.NO_POSITION) {
                titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
            }
        }
        return titles;
    }
}
