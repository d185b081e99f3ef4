/*
 * Robolectric test of the start-up path. It covers the saved launch_tab preference, the permission
 * request, the version check, a countdown of at least five seconds and the switch to MainActivity.
 * It then checks that the construction and agency project lists are filled from the backend
 * answers. Recorded request keys show what each list sent.
 */
package com.prinelio.biddingmobile.view;

import android.app.Application;
import android.os.SystemClock;
import android.view.View;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.StandIn;
import com.prinelio.biddingmobile.util.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendStandIn;

import static com.prinelio.biddingmobile.StandIn.texts;
import static com.prinelio.biddingmobile.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 启动：允许权限 → 版本检测无新版本 → 倒计时结束进入主页面（保存的启动 tab）→ 工程建设、招标代理列表显示替身给的项目
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void countdownLeadsToSavedTabWithServedRows() {
        Application app = RuntimeEnvironment.getApplication();
        // launch_tab 1 must select pager page 1, the construction list.
        PreferenceUtil.put(app, "launch_tab", 1);

        LauchActivity lauch = StandIn.launch();
        assertNotNull("申请了权限", shadowOf(lauch).getLastRequestedPermission());
        // The time is read once the launch activity is up, so the elapsed uptime shows at least
        // 5000 ms passed before MainActivity was reached.
        long launchedAt = SystemClock.uptimeMillis();
        MainActivity main = (MainActivity) StandIn.next(lauch, "进入主页面");

        // 版本检测：clientType=1；没有新版本时倒计时 5 秒后才进入主页面
        BackendStandIn.Request version = standIn.request("GET / clientType");
        assertEquals("1", version.query.get("clientType"));
        assertTrue(SystemClock.uptimeMillis() - launchedAt >= 5000);
        assertTrue(lauch.isFinishing());

        // 保存的启动 tab：工程建设
        assertEquals(1, main.viewPager.getCurrentItem());
        final View cstc = main.cstcFragment.getView();
        waitUntil("工程建设列表", () -> texts(cstc).contains("成都市青羊区2024年市政道路维修工程勘察设计比选"));
        List<String> cstcTexts = texts(cstc);
        assertTrue(cstcTexts.contains("绵阳市游仙区农村饮水安全巩固提升工程施工监理比选"));
        assertTrue(cstcTexts.contains("参加比选"));
        assertTrue(cstcTexts.contains("已截止"));

        // 点底部“招标代理”
        main.findViewById(R.id.agc_btn_true).performClick();
        // The agency fragment may have no view until its page is selected, so the wait checks for
        // null before reading texts.
        waitUntil("招标代理列表", () -> main.agcFragment.getView() != null
                && texts(main.agcFragment.getView()).contains("德阳市旌阳区城区污水管网建设项目招标代理机构比选"));
        assertEquals(2, main.viewPager.getCurrentItem());
        assertTrue(texts(main.agcFragment.getView()).contains("宜宾市翠屏区老旧小区改造项目招标代理服务比选"));

        // The two list keys differ in one parameter: construction sends insuredTypes and agency
        // sends regulationType, expected as 12. The construction list must ask for page 1.
        BackendStandIn.Request cstcList = standIn.request("GET / amountType,contractType,credential,insuredTypes,isStop,pageIndex,pageSize,phoIdentify,projectAddress,projectKeyWord,sortKey,sortType");
        assertEquals("1", cstcList.query.get("pageIndex"));
        BackendStandIn.Request agcList = standIn.request("GET / amountType,contractType,credential,isStop,pageIndex,pageSize,phoIdentify,projectAddress,projectKeyWord,regulationType,sortKey,sortType");
        assertEquals("12", agcList.query.get("regulationType"));
    }
}
