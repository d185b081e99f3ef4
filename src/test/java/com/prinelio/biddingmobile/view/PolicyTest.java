package com.prinelio.biddingmobile.view;

import android.app.Application;
import android.os.Process;
import android.widget.PopupWindow;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.StandIn;
import com.prinelio.biddingmobile.util.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.prinelio.biddingmobile.StandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 用户协议与隐私政策：首次进入主页面弹出；同意后保存、不再弹出；不同意则关闭应用
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void acceptIsStoredRefuseClosesApp() {
        Application app = RuntimeEnvironment.getApplication();

        MainActivity main = skipToMain();
        // After the one-second wait, the latest popup is the policy popup.
        PopupWindow policy = shadowOf(app).getLatestPopupWindow();
        assertTrue(policy.isShowing());
        assertTrue(texts(policy.getContentView()).contains("《隐私政策》"));
        policy.getContentView().findViewById(R.id.btn_yes).performClick();
        assertFalse(policy.isShowing());
        assertEquals(true, PreferenceUtil.get(app, "policy_agreement_status", false));

        // 再次启动：不再弹出
        skipToMain();
        // The same instance as before means no new popup was made on the second launch.
        assertSame(policy, shadowOf(app).getLatestPopupWindow());

        // 未同意过的用户选“不同意”：关闭应用
        PreferenceUtil.put(app, "policy_agreement_status", false);
        main = skipToMain();
        PopupWindow again = shadowOf(app).getLatestPopupWindow();
        assertNotSame(policy, again);
        again.getContentView().findViewById(R.id.btn_no).performClick();
        assertTrue(main.isFinishing());
        // Refusing both finishes the page and kills the app's own process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void popupShownOnceWhenScreenTurnsOffAndOn() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        PopupWindow policy = shadowOf(app).getLatestPopupWindow();
        assertTrue(policy.isShowing());

        // 未同意时息屏再亮屏：仍是原来的弹窗，不再弹出第二个
        main.pause().stop().restart().start().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(policy, shadowOf(app).getLatestPopupWindow());
        assertTrue(policy.isShowing());
    }

    /** 启动，点“跳过”进入主页面，再等协议弹窗的 500 毫秒 */
    private MainActivity skipToMain() {
        LauchActivity lauch = StandIn.launch();
        // Clicking the progress ring skips the launch wait.
        lauch.findViewById(R.id.roundProgressBar).performClick();
        MainActivity main = (MainActivity) StandIn.next(lauch, "进入主页面");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }
}
