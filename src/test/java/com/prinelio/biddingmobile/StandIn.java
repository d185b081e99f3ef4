package com.prinelio.biddingmobile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.concurrent.Callable;

import backend.BackendStandIn;
import com.prinelio.biddingmobile.view.LauchActivity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * 测试用：后台替身（stubs/backend/start.json 或指定的数据文件）在空闲端口启动，
 * xUtils 的基地址（系统属性 xutils.baseUrl）指向它；测试结束时停止。
 * 另有几个走真实页面用的小工具：等待网络回调、跟随页面跳转、读取界面文字。
 */
public class StandIn extends ExternalResource {

    /** 启动数据 */
    public static final String START_DATA = "stubs/backend/start.json";

    private final String dataFile;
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
        backend = BackendStandIn.start(dataFile);
        System.setProperty("xutils.baseUrl", backend.baseUrl());
    }

    @Override
    protected void after() {
        System.clearProperty("xutils.baseUrl");
        backend.stop();
    }

    /** 收到的第一个键为 key 的请求（如 "GET / clientType"）；没有则失败 */
    public BackendStandIn.Request request(String key) {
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

    /**
     * 运行主线程（每轮让时钟走 100 毫秒），直到条件成立；网络回调由后台线程投递到主线程。
     * 10 秒（真实时间）不成立则失败。
     */
    public static void waitUntil(String what, Callable<Boolean> condition) {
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
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(activity).getNextStartedActivity(); // 系统的权限对话框，用户在其中点“允许”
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
        waitUntil(what, () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** view 之下用户看得见的文字（含列表行），按界面顺序 */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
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
