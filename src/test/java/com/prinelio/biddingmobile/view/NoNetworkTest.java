/*
 * Checks the launch flow with no network. The launch activity closes and opens the error page. A
 * retry while still offline sends no version check. A retry after the connection returns sends one
 * and opens the main page on the tab saved in preferences.
 */
package com.prinelio.biddingmobile.view;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.StandIn;
import com.prinelio.biddingmobile.util.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.prinelio.biddingmobile.StandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 无网络：启动页打开错误页；网络恢复后“重新加载”检测版本并进入主页面（保存的启动 tab）
 */
@RunWith(RobolectricTestRunner.class)
public class NoNetworkTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void errorPageRetriesOnceNetworkIsBack() {
        Application app = RuntimeEnvironment.getApplication();
        // Saved launch tab 2 is the tab the main page must select after a successful retry.
        PreferenceUtil.put(app, "launch_tab", 2);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow ConnectivityManager reports a disconnected Wi-Fi network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        LauchActivity lauch = StandIn.launch();
        ErrorActivity error = (ErrorActivity) StandIn.next(lauch, "打开错误页");
        // The launch activity finishes itself, and the error page shows the network failure
        // message.
        assertTrue(lauch.isFinishing());
        assertTrue(texts(error.contentView).contains("网络连接失败，请检查网络设置"));

        // 仍无网络：重新加载不发请求
        error.findViewById(R.id.btn_error).performClick();
        // Runs one second of main-looper time, so any delayed retry has fired before the request
        // count is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, standIn.count("GET / clientType"));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        error.findViewById(R.id.btn_error).performClick();
        // Once connected, a retry sends the version check with clientType 1, opens the main page
        // and finishes the error page.
        MainActivity main = (MainActivity) StandIn.next(error, "进入主页面");
        assertEquals("1", standIn.request("GET / clientType").query.get("clientType"));
        assertTrue(error.isFinishing());
        assertEquals(2, main.viewPager.getCurrentItem());
    }
}
