/*
 * Robolectric tests of the bookmark star on the notice detail screen. open starts DetailActivity
 * for project c-7 with isAgc false. star reads the resource id the star image was created from, so
 * the checks compare drawables by resource id. The logged-in tests prime answers for the state
 * query and for adding and removing, then tap the star, wait for the image to change and count the
 * requests. When logged out, nothing is requested and a tap starts login.
 */
package com.prinelio.biddingmobile.view;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.prinelio.biddingmobile.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 公告详情的收藏：打开时查询收藏状态，取消收藏（PUT）与收藏（POST）各自发出，星标随之变化；未登录点收藏去登录
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

    /**
     * The keys differ by verb: GET asks for the state, POST adds and PUT removes, and adding and
     * removing name the same parameters.
     */
    private static final String STATE = "GET / credential,phoIdentify,projectId";
    private static final String ADD = "POST / Credential,Id,PhoIdentify";
    private static final String REMOVE = "PUT / Credential,Id,PhoIdentify";

    @Rule
    public StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void stateAskedOnOpenThenRemoveAndAddEachSentStarFollows() {
        // 招标代理用户看工程建设项目：不查报名状态，只有收藏状态的请求
        StandIn.login("acme", 2);
        // A true status on the state query makes the star start focused, meaning already
        // bookmarked.
        standIn.backend.answer(STATE, "{\"Status\":true}");
        standIn.backend.answer(REMOVE, "{\"Status\":true}");
        standIn.backend.answer(ADD, "{\"Status\":true}");
        final DetailActivity detail = open();

        waitUntil("已收藏", () -> star(detail) == R.mipmap.detail_star_btn_focused);
        assertEquals("c-7", standIn.request(STATE).query.get("projectId"));
        assertEquals("cred-1", standIn.request(STATE).query.get("credential"));

        // The first tap on the focused star sends the PUT that removes the bookmark.
        detail.findViewById(R.id.collect_lly).performClick();
        waitUntil("取消收藏", () -> star(detail) == R.mipmap.detail_star_btn);
        assertEquals("c-7", standIn.request(REMOVE).params().get("Id"));
        assertEquals("cred-1", standIn.request(REMOVE).params().get("Credential"));

        detail.findViewById(R.id.collect_lly).performClick();
        waitUntil("收藏", () -> star(detail) == R.mipmap.detail_star_btn_focused);
        assertEquals("c-7", standIn.request(ADD).params().get("Id"));
        // One request of each kind shows that each tap sent only its own request.
        assertEquals(1, standIn.count(ADD));
        assertEquals(1, standIn.count(REMOVE));
    }

    @Test
    public void refusedAddKeepsStarAndShowsMessage() {
        StandIn.login("acme", 2);
        // A false state leaves the star unfocused, and the refused add must keep it that way.
        standIn.backend.answer(STATE, "{\"Status\":false}");
        standIn.backend.answer(ADD, "{\"Status\":false,\"Message\":\"收藏失败\"}");
        final DetailActivity detail = open();
        // Waiting for the state query first means the star is checked against the add answer, not
        // against a late state answer.
        waitUntil("查询收藏状态", () -> standIn.count(STATE) == 1);

        detail.findViewById(R.id.collect_lly).performClick();
        waitUntil("提示", () -> "收藏失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.detail_star_btn, star(detail));
    }

    @Test
    public void loggedOutAsksNothingAndStarOpensLogin() {
        DetailActivity detail = open();
        detail.findViewById(R.id.collect_lly).performClick();

        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // No request at all may be made while logged out, not even the state query.
        assertTrue(standIn.backend.requests().isEmpty());
    }

    private DetailActivity open() {
        Intent intent = new Intent(app, DetailActivity.class).putExtra("projectId", "c-7").putExtra("isAgc", false);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    private static int star(DetailActivity detail) {
        ImageView img = (ImageView) detail.findViewById(R.id.collect_img);
        // getCreatedFromResId gives the resource the drawable was loaded from, which can be
        // compared with R.mipmap ids.
        return shadowOf(img.getDrawable()).getCreatedFromResId();
    }
}
