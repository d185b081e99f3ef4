/*
 * JUnit rule for Robolectric tests. Before each test it marks external storage as mounted, starts
 * the backend from a data file and points the xutils.baseUrl system property at it. After the test
 * it clears the logged-in user and the property and stops the backend. The instance helpers read
 * the requests the backend recorded, matched by key. The static helpers drive the app on
 * Robolectric's main looper: logging in, launching, following activity starts, dragging, waiting
 * for conditions and collecting visible text.
 */
package com.prinelio.biddingmobile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendStandIn;
import com.prinelio.biddingmobile.bean.UserInfo;
import com.prinelio.biddingmobile.view.BiddingMobileApplication;
import com.prinelio.biddingmobile.view.LauchActivity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * 测试用：后台替身（stubs/backend/start.json 或指定的数据文件）在空闲端口启动，
 * xUtils 的基地址（系统属性 xutils.baseUrl）指向它；测试结束时停止，登录用户清空。
 * 另有几个走真实页面用的小工具：登录、等待网络回调、跟随页面跳转、拖动（含失败的加载更多）、读取界面文字、查看收到的请求。
 */
public class StandIn extends ExternalResource {

    /** 启动数据 */
    public static final String START_DATA = "stubs/backend/start.json";

    /**
     * Path of the JSON data the backend starts with; the no-argument constructor uses START_DATA.
     */
    private final String dataFile;
    /**
     * Public so tests can read its base URL and recorded requests; it is null until before has
     * run.
     */
    public BackendStandIn backend;

    public StandIn() {
        this(START_DATA);
    }

    public StandIn(String dataFile) {
        this.dataFile = dataFile;
    }

    @Override
    protected void before() throws IOException {
        // 如真机：外部存储已挂载（FileStorageUtils 的目录在其上）
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The backend must be running before the property is set, since the base URL comes from
        // it.
        backend = BackendStandIn.start(dataFile);
        System.setProperty("xutils.baseUrl", backend.baseUrl());
    }

    @Override
    protected void after() {
        // Clears any user set by login so the next test does not start logged in.
        BiddingMobileApplication.setUserInfo(null);
        System.clearProperty("xutils.baseUrl");
        backend.stop();
    }

    /**
     * 如登录所存：服务端给的 UserInfo（id u1、凭证 cred-1、账号、用户类型），置登录状态；
     * 不用账号的页面 accountName 传 null。返回它，测试可再设别的字段（公司名、担保等）。测试结束时清空。
     */
    public static UserInfo login(String accountName, int userType) {
        // Fixed id u1 and credential cred-1, so tests can expect exactly these values in the
        // requests the app sends.
        UserInfo user = new UserInfo();
        user.setId("u1");
        user.setAccountName(accountName);
        user.setUserCredential("cred-1");
        user.setUserType(userType);
        user.setLoginStatus(true);
        BiddingMobileApplication.setUserInfo(user);
        return user;
    }

    /** 收到的第一个键为 key 的请求（如 "GET / clientType"）；没有则失败 */
    public BackendStandIn.Request request(String key) {
        // Keys are compared with equals, and the first recorded match is returned.
        for (BackendStandIn.Request request : backend.requests()) {
            if (request.key.equals(key)) return request;
        }
        throw new AssertionError("没有收到请求 " + key + "，收到：" + backend.requests());
    }

    /** 收到过键为 key 的请求的次数 */
    public int count(String key) {
        int n = 0;
        for (BackendStandIn.Request request : backend.requests()) {
            if (request.key.equals(key)) n++;
        }
        return n;
    }

    /** 收到的最后一个键为 key 的请求的参数（见 Request.params）；没有则失败 */
    public Map<String, Object> lastSent(String key) {
        // params is overwritten on every match, so the last matching request wins; a key never
        // received leaves null and fails with the list of what did arrive.
        Map<String, Object> params = null;
        for (BackendStandIn.Request request : backend.requests()) {
            if (request.key.equals(key)) params = request.params();
        }
        if (params == null) throw new AssertionError("没有收到请求 " + key + "，收到：" + backend.requests());
        return params;
    }

    /** 键为 key 的各请求里参数 name 的值，按收到的顺序 */
    public List<Object> sent(String key, String name) {
        List<Object> values = new ArrayList<>();
        for (BackendStandIn.Request request : backend.requests()) {
            // A request without the parameter adds null, so the list has one entry per matching
            // request, as many as count(key).
            if (request.key.equals(key)) values.add(request.params().get(name));
        }
        return values;
    }

    /**
     * 运行主线程（每轮让时钟走 100 毫秒），直到条件成立；网络回调由后台线程投递到主线程。
     * 10 秒（真实时间）不成立则失败。
     */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        // The deadline is wall-clock time. Each round advances the looper by 100 ms of virtual
        // time and sleeps 20 ms of real time, so backend threads get to post their replies to the
        // main thread.
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) fail("等待超时：" + what);
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * 如用户点开应用：按启动器的 Intent 创建 LauchActivity；它 300 毫秒后申请权限，像用户一样全部允许
     * （已允许过则不再申请）
     */
    public static LauchActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.prinelio.biddingmobile", LauchActivity.class.getName());
        LauchActivity activity = Robolectric.buildActivity(LauchActivity.class, intent).setup().get();
        // Advances 300 ms of virtual time so the delayed permission request has been made before
        // it is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            // Takes the recorded start of the permission dialog off the queue, so next() does not
            // mistake it for the page the app opened.
            shadowOf(activity).getNextStartedActivity(); // 系统的权限对话框，用户在其中点“允许”
            // Grants the permissions in the shadow application first, so later checkSelfPermission
            // calls see them, then reports every result as granted to the activity.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        return activity;
    }

    /** 等 from 打开下一个页面，按它的 Intent 创建并显示它（如 Android 所做） */
    @SuppressWarnings("unchecked")
    public static Activity next(final Activity from, String what) {
        // Waits with peek so the intent is not consumed, then takes it; the class named in its
        // component is built with setup, which runs the activity through create, start and resume.
        waitUntil(what, () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** 手指在 view 上从 fromY 拖到 toY（像素）后松开，如下拉刷新、上拉加载更多 */
    public static void drag(View view, float fromY, float toY) {
        // All events share the down time t. The five moves come 10 ms apart in equal steps, e.g.
        // 320 to 20 gives 260, 200, 140, 80 and 20, and the up follows at t + 60. Idling
        // afterwards runs what the gesture posted.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, toY, 0));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * 上拉加载更多，这次的请求（键 key）发往没有应答的路径而失败（404）；恢复基地址后再上拉，
     * 直到键为 key 的请求又收到一次
     */
    public void loadMoreAfterAFailure(View refresh, String key) {
        // Records how many key requests came before, then appends gone/ to the base URL so the
        // next load goes to a path with no reply. e.g. key GET /list is then recorded as GET
        // /gone/list. It waits for exactly one such request, so the test must not have sent one
        // before. It then restores the base URL and pulls until key arrives once more.
        int before = count(key);
        String base = System.getProperty("xutils.baseUrl");
        System.setProperty("xutils.baseUrl", base + "gone/");
        drag(refresh, 320, 20);
        waitUntil("失败的请求", () -> count(key.replace("GET /", "GET /gone/")) == 1);
        System.setProperty("xutils.baseUrl", base);
        // The drag sits inside the condition, so a pull is repeated every round until the new
        // request is recorded.
        waitUntil("再加载更多", () -> { drag(refresh, 320, 20); return count(key) == before + 1; });
    }

    /** activity 上 id 的 TextView 的文字 */
    public static String text(Activity activity, int id) {
        // The id must name a TextView, or the cast fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** view 之下 id 的 TextView 的文字 */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** root 之下的列表（R.id.recyclerView），等到数据与排出的行都是 rows 行 */
    public static RecyclerView list(View root, int rows) {
        final RecyclerView list = (RecyclerView) root.findViewById(R.id.recyclerView);
        // Waits until both the adapter's item count and the number of laid-out child rows equal
        // rows; with more rows than fit on screen the child count stays lower and the wait times
        // out.
        waitUntil(rows + " 行", () -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    /** activity 上的列表，同上 */
    public static RecyclerView list(Activity activity, int rows) {
        return list(activity.getWindow().getDecorView(), rows);
    }

    /** 弹窗里 id 为 listId 的列表，排版后返回（各行排版后才有） */
    public static RecyclerView popupList(PopupWindow popup, int listId) {
        RecyclerView list = (RecyclerView) popup.getContentView().findViewById(listId);
        // Measures the list with width exactly 1080 and height at most 1920, then lays it out at
        // its measured height, so its rows are created without the popup being laid out on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /** view 之下用户看得见的文字（含列表行），按界面顺序 */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE or is fully transparent is skipped together with all its
        // children; texts are trimmed, blank ones dropped, and the rest added depth-first in child
        // order.
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0f) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
