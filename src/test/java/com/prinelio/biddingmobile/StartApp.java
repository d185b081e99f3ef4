/*
 * Runs the app against the backend and prints each page it reaches with the texts shown on it. It
 * launches with permissions granted and follows the first page the launch page opens, stopping
 * there if that is ErrorActivity. On MainActivity it prints any showing popup, then visits all
 * four tabs starting from the current one, letting each settle before printing. Finally it lists
 * every request the backend received.
 */
package com.prinelio.biddingmobile;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.PopupWindow;

import com.prinelio.biddingmobile.view.ErrorActivity;
import com.prinelio.biddingmobile.view.LauchActivity;
import com.prinelio.biddingmobile.view.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.prinelio.biddingmobile.StandIn.texts;
import static org.robolectric.Shadows.shadowOf;

/**
 * 启动应用（不是测试，普通 mvn test 不运行它）：
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 *
 * <p>后台替身以 stubs/backend/start.json 在空闲端口启动，xutils.baseUrl 指向它；
 * 在 Robolectric 中如 Android 一样创建 BiddingMobileApplication 与 LauchActivity，像用户一样允许权限，
 * 运行主线程直到主页面出现；打印到达的每个页面（页面类名与它显示的文字，含列表行），
 * 主页面从所在的 tab 起依次点开四个 tab 打印。
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void start() {
        System.out.println("后台替身：" + standIn.backend.baseUrl() + "（" + StandIn.START_DATA + "）");
        System.out.println("应用：" + RuntimeEnvironment.getApplication().getClass().getName());

        // launch has already granted the permissions; the request is read again only to print
        // which ones were asked for.
        LauchActivity lauch = StandIn.launch();
        ShadowActivity.PermissionsRequest request = shadowOf(lauch).getLastRequestedPermission();
        if (request != null) {
            System.out.println("申请权限 " + String.join(", ", request.requestedPermissions) + " → 允许");
        }
        print(lauch);

        Activity next = StandIn.next(lauch, "离开启动页");
        // An ErrorActivity as the second page is printed and ends the walk; any other page is cast
        // to MainActivity.
        if (next instanceof ErrorActivity) {
            print(next);
            return;
        }
        MainActivity main = (MainActivity) next;
        ViewPager pager = (ViewPager) main.findViewById(R.id.m_main_viewpager);
        settle();
        System.out.println("== MainActivity");
        // The popup's texts are printed only when the latest popup is still showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            System.out.println("  弹窗：" + texts(popup.getContentView()));
        }
        String[] names = {"首页", "工程建设", "招标代理", "我的"};
        int[] buttons = {R.id.home_btn_true, R.id.cstc_btn_true, R.id.agc_btn_true, R.id.user_btn_true};
        // Tabs are visited from the current one with wraparound, e.g. first 2 visits 2, 3, 0, 1;
        // the current tab is not clicked, since it already settled above.
        int first = pager.getCurrentItem();
        for (int i = 0; i < names.length; i++) {
            int tab = (first + i) % names.length;
            if (tab != pager.getCurrentItem()) {
                main.findViewById(buttons[tab]).performClick();
                settle();
            }
            // Only fragments with their user-visible hint set and a created view are printed, so
            // pages the ViewPager keeps off screen are skipped.
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment.getUserVisibleHint() && fragment.getView() != null) {
                    System.out.println("  tab " + names[tab] + "：" + texts(fragment.getView()));
                }
            }
        }
        System.out.println("后台收到的请求：");
        for (backend.BackendStandIn.Request r : standIn.backend.requests()) {
            System.out.println("  " + r);
        }
    }

    /** 让网络应答到达、列表显示（运行主线程 2 秒） */
    private static void settle() {
        // Twenty rounds of 100 ms virtual time, each with a 20 ms real sleep so network replies
        // can be posted; an interrupt ends the wait early.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        System.out.println("  " + texts(activity.getWindow().getDecorView()));
    }
}
