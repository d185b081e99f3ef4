/*
 * Checks the version check made at launch: a Min above the installed version brings a
 * forced-update popup that keeps the user on the launch screen, and a higher Current with Min 1
 * brings an optional popup whose ignore button saves the shown version. Before each launch the
 * answer for GET / clientType is replaced through standIn.backend.answer. waitForPopup polls until
 * the Application shadow reports a showing popup. The third launch depends on the service_version
 * saved by the second, so the steps must run in this order within one test.
 */
package com.prinelio.biddingmobile.view;

import android.app.Application;
import android.view.View;
import android.widget.PopupWindow;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.StandIn;
import com.prinelio.biddingmobile.util.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.prinelio.biddingmobile.StandIn.texts;
import static com.prinelio.biddingmobile.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 版本升级：最低版本高于本机（versionCode 1）时强制升级，只能升级或退出；
 * 当前版本更高时可选升级，“忽略此版本”记住后不再提示
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void forcedAndOptionalUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before any launch, so every launch below finds this flag already true.
        PreferenceUtil.put(app, "policy_agreement_status", true);

        // 强制升级：不进入主页面，“关闭应用”退出
        standIn.backend.answer("GET / clientType",
                "{\"Status\":true,\"ErrorCode\":0,\"Message\":\"\",\"ProInfo\":{\"Min\":\"2\",\"Current\":\"2\",\"Show\":\"2.0\",\"Explain\":\"修复已知问题\"}}");
        // Min 2 is above the installed versionCode 1, so this launch must bring the forced popup.
        LauchActivity lauch = StandIn.launch();
        PopupWindow popup = waitForPopup();
        View content = popup.getContentView();
        assertTrue(texts(content).contains("发现新版本：2.0"));
        assertTrue(texts(content).contains("修复已知问题"));
        assertEquals(View.VISIBLE, content.findViewById(R.id.forceUpdateLly).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.selectUpdateLly).getVisibility());
        // Advances the main looper by ten seconds of fake time; no activity may start meanwhile,
        // so the forced popup holds the launch screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(lauch).getNextStartedActivity());
        // Closing from the forced popup must finish the launch activity.
        content.findViewById(R.id.close_lly).performClick();
        assertTrue(lauch.isFinishing());

        // 可选升级：忽略此版本 → 记住并进入主页面
        standIn.backend.answer("GET / clientType",
                "{\"Status\":true,\"ErrorCode\":0,\"Message\":\"\",\"ProInfo\":{\"Min\":\"1\",\"Current\":\"2\",\"Show\":\"2.0\",\"Explain\":\"\"}}");
        // Min 1 is not above the installed version but Current 2 is, so this launch gets the
        // optional popup.
        lauch = StandIn.launch();
        popup = waitForPopup();
        content = popup.getContentView();
        assertEquals(View.GONE, content.findViewById(R.id.forceUpdateLly).getVisibility());
        assertEquals(View.VISIBLE, content.findViewById(R.id.selectUpdateLly).getVisibility());
        content.findViewById(R.id.ignore_lly).performClick();
        // Ignoring stores the Show text 2.0, not the Current code 2, under service_version.
        assertEquals("2.0", PreferenceUtil.get(app, "service_version", ""));
        assertTrue(StandIn.next(lauch, "忽略后进入主页面") instanceof MainActivity);

        // 再次启动：已忽略的版本不再提示
        lauch = StandIn.launch();
        assertTrue(StandIn.next(lauch, "不提示直接进入主页面") instanceof MainActivity);
        // The latest recorded popup is still the one from the second launch and is no longer
        // showing, so the third launch opened none.
        assertTrue(shadowOf(app).getLatestPopupWindow() == popup && !popup.isShowing());
    }

    /**
     * Polls through StandIn.waitUntil until the latest popup exists and is showing, then returns
     * that popup.
     */
    private PopupWindow waitForPopup() {
        final Application app = RuntimeEnvironment.getApplication();
        waitUntil("升级弹窗", () -> shadowOf(app).getLatestPopupWindow() != null
                && shadowOf(app).getLatestPopupWindow().isShowing());
        return shadowOf(app).getLatestPopupWindow();
    }
}
