/*
 * Drives SettingActivity under Robolectric and checks several settings: the night-theme switch,
 * and the font size and launch tab picked from popup lists, each of which must hold after a
 * restart; the change-password entry and the two-page guide for a logged-in user; and clearing
 * cached files. A restart is played by building a new activity with
 * Robolectric.buildActivity(...).setup() and reading its screen again. Saved values are read
 * through PreferenceUtil with a default that differs from the expected value, so a missing write
 * fails the assertion. setUp runs before each test and marks external storage as mounted first.
 */
package com.prinelio.biddingmobile.view;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.StandIn;
import com.prinelio.biddingmobile.util.FileStorageUtils;
import com.prinelio.biddingmobile.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.prinelio.biddingmobile.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 设置：夜间模式切换后重启仍保持；字号、启动页选择后保存并再次显示，下次启动进入所选 tab；清除缓存清空缓存目录；
 * 登录后有修改密码入口；使用教程两页（招标代理用户默认第二页）
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Application context used for resource colors, preference reads and the shadow that records
     * popup windows.
     */
    private Application app;

    @Before
    public void setUp() {
        // Set before any activity is built, so code that checks Environment's storage state sees
        // it as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void nightThemeKeptAcrossRestart() {
        // setup() takes the activity through create, start, resume and visible, so the layout and
        // its background exist before they are read.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        assertEquals(ContextCompat.getColor(app, R.color.bg), background(controller.get()));

        controller.get().findViewById(R.id.switchBtn_theme).performClick();
        // The read default is 0, so this passes only if the switch click wrote night_mode 1.
        assertEquals(1, PreferenceUtil.get(app, "night_mode", 0));

        // 重新打开：夜间主题，换肤控件取夜间颜色
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The second instance never saw the click, so its night colors can only come from the
        // saved night_mode.
        assertEquals(ContextCompat.getColor(app, R.color.theme_night_bg), background(again));

        // 再切回日间
        again.findViewById(R.id.switchBtn_theme).performClick();
        // Default 1, the opposite of the expected 0, so only a real write back to day mode passes.
        assertEquals(0, PreferenceUtil.get(app, "night_mode", 1));
        // A third fresh instance confirms that day colors return once the preference is 0 again.
        assertEquals(ContextCompat.getColor(app, R.color.bg),
                background(Robolectric.buildActivity(SettingActivity.class).setup().get()));
    }

    @Test
    public void fontSizeAndLaunchTabKept() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Without a login the change-password row is GONE; the logged-in test below clicks it.
        assertEquals(View.GONE, settings.findViewById(R.id.rl_update_pwd).getVisibility());
        assertEquals("中", text(settings, R.id.txtFont));
        assertEquals("首页", text(settings, R.id.txtLaunch));

        // Each row opens a popup list; choose picks the entry by its text and checks that the
        // popup closes.
        settings.findViewById(R.id.rl_font).performClick();
        choose("特大");
        settings.findViewById(R.id.rl_launch).performClick();
        choose("招标代理");
        assertEquals("特大", text(settings, R.id.txtFont));
        assertEquals("招标代理", text(settings, R.id.txtLaunch));
        // Worked values: 特大 is saved as font_size 3 and 招标代理 as launch_tab 2, read with defaults 1
        // and 0 so an unsaved value fails.
        assertEquals(3, PreferenceUtil.get(app, "font_size", 1));
        assertEquals(2, PreferenceUtil.get(app, "launch_tab", 0));

        // A fresh instance must show the same labels, so they have to be restored from the saved
        // preferences.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("特大", text(again, R.id.txtFont));
        assertEquals("招标代理", text(again, R.id.txtLaunch));

        // 下次启动进入所选 tab
        MainActivity main = (MainActivity) StandIn.next(StandIn.launch(), "进入主页面");
        // Launch tab 2 saved above must be the current page of MainActivity's ViewPager after
        // launching again.
        assertEquals(2, main.viewPager.getCurrentItem());
    }

    @Test
    public void loggedInAgencyUserChangesPasswordAndReadsTutorial() {
        // Logged in before the activity is built, so the activity starts in the logged-in state.
        StandIn.login(null, 2);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.findViewById(R.id.rl_update_pwd).performClick();
        // getNextStartedActivity removes and returns the intent Robolectric recorded for
        // startActivity; only its target class name is compared.
        assertEquals(UpdatePwdActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.rl_course).performClick();
        GuideActivity guide = (GuideActivity) StandIn.next(settings, "使用教程");
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        // The guide opens on index 1, the second of its two pages, for this login.
        assertEquals(1, pager.getCurrentItem());
        List<String> urls = new ArrayList<>();
        // Collects, for every page the adapter reports, the URL its WebView last loaded as
        // recorded by Robolectric's WebView shadow.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            urls.add(shadowOf((WebView) page.getView().findViewById(R.id.htmlwebview)).getLastLoadedUrl());
        }
        // Order matters: page 0 must load type=2 and page 1, where this user starts, type=1.
        assertEquals(Arrays.asList("https://wap.bidding.example/MobileHelp/Guide?type=2",
                "https://wap.bidding.example/MobileHelp/Guide?type=1"), urls);
    }

    @Test
    public void clearCacheEmptiesCacheDirs() throws IOException {
        // Files of 2048 and 1024 bytes in the image and photo directories give the cache label a
        // size to show.
        File image = new File(FileStorageUtils.getImageDir(), "cached.png");
        File photo = new File(FileStorageUtils.getPhotoDir(), "photo.jpg");
        write(image, 2048);
        write(photo, 1024);
        // Set so the test can see that clearing the cache also blanks this preference.
        PreferenceUtil.put(app, "advertiseTxt", "ad.png");

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        String before = text(settings, R.id.txtCache);
        assertNotEquals("", before);

        // One click must show the success toast, blank the size label and delete both files.
        settings.findViewById(R.id.rl_cache).performClick();
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(settings, R.id.txtCache));
        assertFalse(image.exists());
        assertFalse(photo.exists());
        // Default x: a removed key would read x, so advertiseTxt must be kept as an empty string.
        assertEquals("", PreferenceUtil.get(app, "advertiseTxt", "x"));

        // 已清空：再点不再清除、不再提示
        ShadowToast.reset();
        // After the reset the toast count is 0; a second click on an empty cache must show no
        // toast at all.
        settings.findViewById(R.id.rl_cache).performClick();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /**
     * Reads the color of the first child of android.R.id.content, the root of the activity's own
     * layout; the cast throws ClassCastException if that background is not a ColorDrawable.
     */
    private static int background(SettingActivity activity) {
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return ((ColorDrawable) root.getBackground()).getColor();
    }

    /** 在最近弹出的列表弹窗里点选一项 */
    private void choose(String item) {
        // Takes the most recent popup the Application shadow recorded, so it must run right after
        // the click that opens the list.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView list = StandIn.popupList(popup, R.id.userListView);
        // A RecyclerView only has children for rows it has laid out, so an entry beyond them would
        // not be found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i).findViewById(R.id.txtUserName);
            if (item.equals(row.getText().toString())) {
                // The click goes to the row view, not the TextView, and must dismiss the popup.
                list.getChildAt(i).performClick();
                assertFalse(popup.isShowing());
                return;
            }
        }
        // Reached only when no row text matches, failing the test with the missing entry's name.
        throw new AssertionError("弹窗里没有 " + item);
    }

    /**
     * Creates missing parent directories first; the file gets size zero bytes, so its length is
     * exactly size.
     */
    private static void write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
    }
}
