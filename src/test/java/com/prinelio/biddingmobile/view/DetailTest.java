/*
 * Opens DetailActivity for project p-42 as a non-agency item and checks three things. The WebView
 * loads the project page with a font size parameter. A read record exists for type 1 only. Picking
 * the large font in the reading settings popup stores that choice and recreates the activity with
 * the new URL.
 */
package com.prinelio.biddingmobile.view;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.dao.ReadItemDao;
import com.prinelio.biddingmobile.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 公告详情：打开即记为已读并加载项目页面（字号）；阅读设置里换大字号后记住并按新字号重新加载
 */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    private static final String PAGE = "https://wap.bidding-portal.example/Project/Appdetail?pid=p-42&fontSizeType=";

    @Test
    public void pageShownReadMarkedAndLargerFontReloads() {
        Application app = RuntimeEnvironment.getApplication();
        // No read record exists before opening, so the one found afterwards was written by the
        // activity.
        assertNull(new ReadItemDao().queryReadItem("p-42", 1));

        Intent intent = new Intent(app, DetailActivity.class)
                .putExtra("projectId", "p-42").putExtra("isAgc", false);
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        DetailActivity detail = controller.get();

        // 默认字号“中”（1）→ fontSizeType=2
        assertEquals(PAGE + "2", shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
        assertNotNull(new ReadItemDao().queryReadItem("p-42", 1));
        // Read records are keyed by project id and type, so the agency entry for p-42 stays
        // unread.
        assertNull("招标代理的同一项目未读", new ReadItemDao().queryReadItem("p-42", 2));

        // 阅读设置 → 字号“大”
        detail.findViewById(R.id.setting_lly).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull(popup);
        popup.getContentView().findViewById(R.id.font_large).performClick();
        shadowOf(getMainLooper()).idle();

        // Stored size 2 becomes fontSizeType 3. The URL value is the stored value plus one, just
        // as the default 1 gave 2.
        assertEquals(2, PreferenceUtil.get(app, "font_size", 1));
        DetailActivity reloaded = controller.get();
        // controller.get() now returns another instance, so the font change recreates the activity
        // rather than reloading the same WebView.
        assertNotSame(detail, reloaded);
        assertEquals(PAGE + "3", shadowOf((WebView) reloaded.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
