/*
 * Checks the contact screen. Long clicks copy a detail to the clipboard and toast which one.
 * Clicks on address or email open a bottom popup whose choices start a map or mail intent, or
 * toast when no app can take it. setUp builds a fresh ContactActivity per test. choose takes the
 * latest popup, checks its item texts, clicks one and expects the popup to close. Apps are added
 * through the shadow package manager before each second attempt.
 */
package com.prinelio.biddingmobile.view;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 联系我们：长按复制到剪贴板；地址弹出地图选择，邮箱弹出发送邮件（没有邮件应用时提示）
 */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    private Application app;
    private ContactActivity page;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        page = Robolectric.buildActivity(ContactActivity.class).setup().get();
    }

    @Test
    public void detailCopiedToClipboard() {
        // A long click on the phone value copies it, and the toast names the field.
        page.findViewById(R.id.phone_two).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("000-00000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("联系电话复制成功", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.email_two).performLongClick();
        assertEquals("support@mail.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("电子邮件复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mailChoiceStartsMailIntent() {
        page.findViewById(R.id.ll_email).performClick();
        choose(Arrays.asList("发送邮件"), 0);
        // With no activity for a mailto SENDTO, the page toasts and starts nothing.
        assertEquals("未安装邮箱客户端，请下载后在尝试此操作", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());

        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        // Registers an activity with a SENDTO filter on the mailto scheme, so the mail intent now
        // resolves.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);
        // rl_email opens the same popup as ll_email.
        page.findViewById(R.id.rl_email).performClick();
        choose(Arrays.asList("发送邮件"), 0);
        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto:support@mail.example", sent.getDataString());
    }

    @Test
    public void mapChoiceOpensInstalledMap() {
        page.findViewById(R.id.ll_address).performClick();
        choose(Arrays.asList("百度地图", "高德地图"), 1);
        // The second option is chosen while its package is absent, so only the toast follows.
        assertEquals("未安装高德地图，请下载后在尝试此操作", ShadowToast.getTextOfLatestToast());

        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // Installing the first option's package lets that choice start its map URI. Only the URI
        // prefix is checked.
        shadowOf(app.getPackageManager()).installPackage(baidu);
        page.findViewById(R.id.ll_address).performClick();
        choose(Arrays.asList("百度地图", "高德地图"), 0);
        Intent map = shadowOf(page).getNextStartedActivity();
        assertTrue(map.getDataString(), map.getDataString().startsWith("baidumap://map/marker?location="));
    }

    /** 底部弹窗列出 items，点第 index 项后弹窗关闭 */
    private void choose(List<String> items, int index) {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView list = StandIn.popupList(popup, R.id.recyclerView);
        assertEquals(items, StandIn.texts(list));
        // Clicks the child at index, so every item must be laid out in the list.
        list.getChildAt(index).performClick();
        assertFalse(popup.isShowing());
    }
}
