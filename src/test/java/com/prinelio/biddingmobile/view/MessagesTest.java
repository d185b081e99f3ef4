/*
 * Drives the message screens and the message service under Robolectric against canned backend
 * answers, checking what each screen sends and shows. The system-message test goes from the list
 * to the detail, then reopens the detail to show it is served from an HTML file in external
 * storage with no second request. A second test seeds that file directly. The service test starts
 * MessageService three times against one queued answer list, using the notification count to tell
 * when each round has ended, then checks the stored rows and the per-account last-id preference.
 * The push-list test seeds the DAO and deletes a row through the UI.
 */
package com.prinelio.biddingmobile.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.StandIn;
import com.prinelio.biddingmobile.dao.MessageInfoDao;
import com.prinelio.biddingmobile.db.Message;
import com.prinelio.biddingmobile.service.MessageService;
import com.prinelio.biddingmobile.util.FileStorageUtils;
import com.prinelio.biddingmobile.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 消息：系统消息列表与明细（明细缓存）、推送消息服务（入库、记住最后ID、通知）、推送消息列表与删除。
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Each key lists the HTTP method, the path and the request's parameter names in alphabetical
     * order. The detail and push requests both go to the root path, so only their parameter sets
     * tell them apart.
     */
    private static final String LIST_KEY = "GET /Api/systemMessage/messages adviceType,credential,pageIndex,pageSize,phoIdentify";
    private static final String DETAIL_KEY = "GET / credential,messageId,phoIdentify";
    private static final String PUSH_KEY = "GET / credential,phoIdentify,seqId";

    @Rule
    public StandIn standIn = new StandIn();

    @Before
    public void login() {
        // 系统消息缓存在外部存储的 bxt/systemmessage 下
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Logs in as user type 2 before each test. The list, detail and service requests all carry
        // this session's credential, which the asserts read back.
        StandIn.login("zhangsan", 2);
    }

    @Test
    public void systemMessageListedAndDetailShownThenReadFromCache() {
        BackendStandIn backend = standIn.backend;
        backend.answer(LIST_KEY, "{\"Status\":true,\"Count\":1,\"ProInfo\":[{\"Id\":\"m1\",\"Title\":\"系统维护通知\","
                + "\"CreateTime\":\"2024-05-06 10:00:00\",\"IsRead\":false}]}");
        backend.answer(DETAIL_KEY, "{\"Status\":true,\"ProInfo\":{\"Id\":\"m1\",\"Title\":\"系统维护通知\","
                + "\"Content\":\"<p>今晚停机</p><img src=\\\"/Files/images/a.png\\\"/>\"}}");
        // Deletes any cache file left from an earlier run, so the first detail open has to go to
        // the backend. The later reopen then proves this test wrote the file.
        File cache = new File(FileStorageUtils.getSystemMessageDir(), "m1.html");
        cache.delete();
        cache.getParentFile().getParentFile().mkdirs();

        final SystemMessageActivity list = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        // The list loads asynchronously, so each poll lays the RecyclerView out again; without a
        // layout pass it would have no child rows to count.
        StandIn.waitUntil("系统消息列表", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layout(rows);
                return rows.getChildCount() == 1;
            }
        });
        // Each row shows the title and only the date part of CreateTime.
        assertEquals(Arrays.asList("系统维护通知", "2024-05-06"), StandIn.texts(rows.getChildAt(0)));
        // Index 0 is the list request, since nothing else has been sent yet. It asks for
        // adviceType 3 and page 1, with the session credential.
        BackendStandIn.Request listRequest = backend.requests().get(0);
        assertEquals("3", listRequest.query.get("adviceType"));
        assertEquals("1", listRequest.query.get("pageIndex"));
        assertEquals("cred-1", listRequest.query.get("credential"));

        // Robolectric records started activities instead of launching them, so the recorded intent
        // is used below to build the detail activity by hand.
        rows.getChildAt(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(SystemMessageDetailActivity.class.getName(), open.getComponent().getClassName());
        final WebView web = (WebView) Robolectric.buildActivity(SystemMessageDetailActivity.class, open).setup().get()
                .findViewById(R.id.webview);
        // Waits until the detail answer has been turned into HTML and handed to the WebView
        // through loadDataWithBaseURL.
        StandIn.waitUntil("系统消息明细", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(web).getLastLoadDataWithBaseURL() != null;
            }
        });
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<p>今晚停机</p>"));
        // The relative image path in the content is rewritten against the site's base address.
        assertTrue(html, html.contains("src=\"https://wap.tender.example/Files/images/a.png\""));
        // The detail request is the second one recorded and carries the clicked message's id.
        assertEquals("m1", backend.requests().get(1).query.get("messageId"));
        // Showing a detail writes it to a cache file named after the message id.
        assertTrue(cache.exists());

        // 再次打开：用缓存，不再请求
        backend.clearRequests();
        // The second build gets its HTML from the file during setup, with no wait. Idling the main
        // looper afterwards flushes queued work, so any late request would be counted.
        WebView again = (WebView) Robolectric.buildActivity(SystemMessageDetailActivity.class, open).setup().get()
                .findViewById(R.id.webview);
        assertTrue(shadowOf(again).getLastLoadDataWithBaseURL().data.contains("<p>今晚停机</p>"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, backend.requests().size());
    }

    /**
     * Only the cache file is seeded and no detail answer is registered, so the page must come from
     * disk. % and # are treated specially when HTML is loaded as URL-style data, so the assert
     * checks that the line arrives unchanged.
     */
    @Test
    public void systemMessageWithPercentAndHashShownWhole() {
        // 缓存中的明细含 % 与 #
        File cache = new File(FileStorageUtils.getSystemMessageDir(), "m2.html");
        cache.delete();
        cache.getParentFile().mkdirs();
        // The activity reads this file back by the messageId extra m2.
        FileStorageUtils.appendLine(cache.getPath(), "<p>保证金退还 100% #3号楼</p>");

        Intent open = new Intent().putExtra("messageId", "m2");
        WebView web = (WebView) Robolectric.buildActivity(SystemMessageDetailActivity.class, open).setup().get()
                .findViewById(R.id.webview);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<p>保证金退还 100% #3号楼</p>"));
    }

    @Test
    public void messageServiceStoresNewMessagesRemembersLastIdAndNotifies() {
        final BackendStandIn backend = standIn.backend;
        // One entry is used per request. The first round gets ids 5 and 7, the second repeats 7,
        // and the third, made after switching accounts, gets 3.
        backend.answer(PUSH_KEY, "{\"answers\":["
                + "{\"Status\":true,\"ProInfo\":[" + push(5, "报名成功") + "," + push(7, "保证金到账") + "]},"
                + "{\"Status\":true,\"ProInfo\":[" + push(7, "保证金到账") + "]},"
                + "{\"Status\":true,\"ProInfo\":[" + push(3, "缴费提醒") + "]}]}");
        Context context = RuntimeEnvironment.getApplication();
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The DAO reads the same database the service writes, so stored rows can be checked
        // directly.
        final MessageInfoDao dao = new MessageInfoDao();

        // create followed by startCommand runs one fetch round. Later rounds reuse this service
        // instance through further startCommand calls.
        ServiceController<MessageService> service = Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
        // Round one has ended once each of the two new messages has raised its own notification.
        StandIn.waitUntil("第一次取消息", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(manager).getAllNotifications().size() == 2;
            }
        });
        BackendStandIn.Request first = backend.requests().get(0);
        // With no remembered id, the first request sends seqId 0.
        assertEquals("0", first.query.get("seqId"));
        assertEquals("cred-1", first.query.get("credential"));
        List<Message> stored = dao.queryMessage("zhangsan", 10, 1);
        assertEquals(2, stored.size());
        // The first stored row is id 7, so the query returns the newest message first.
        assertEquals("保证金到账", stored.get(0).getTitle());
        // The highest id received, 7, is remembered under a key built from this user's id, so each
        // account resumes from its own position.
        assertEquals(7, PreferenceUtil.get(context, "u1messageId", 0));

        // On Android 8 and later a notification needs an existing channel to be shown. Tapping
        // this one opens PushMessageActivity.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertNotNull("通知没有渠道", notification.getChannelId());
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertEquals(PushMessageActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // 下一次从最后的ID之后取；重复的消息不再入库
        service.startCommand(0, 2);
        // Round two sends seqId 7 and gets id 7 back. It still adds one notification, making
        // three, but the database keeps two rows, so the duplicate is not inserted again.
        StandIn.waitUntil("第二次取消息", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(manager).getAllNotifications().size() == 3;
            }
        });
        assertEquals("7", backend.requests().get(1).query.get("seqId"));
        assertEquals(2, dao.getCount("zhangsan"));

        // 换一个账号登录：从它自己的最后ID取，记住的也是它的
        StandIn.login("lisi", 2).setId("u2");
        // After switching to the account with id u2, the request starts again from seqId 0, and
        // the received id 3 is stored under u2's key.
        service.startCommand(0, 3);
        StandIn.waitUntil("换账号后取消息", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(manager).getAllNotifications().size() == 4;
            }
        });
        assertEquals("0", backend.requests().get(2).query.get("seqId"));
        assertEquals(3, PreferenceUtil.get(context, "u2messageId", 0));
    }

    @Test
    public void pushMessagesOfTheAccountListedNewestFirstAndOneDeleted() {
        MessageInfoDao dao = new MessageInfoDao();
        // Two rows belong to the logged-in account and one belongs to another account. The list
        // must show only the logged-in account's two, highest id first.
        dao.insertMessage(message(3, "zhangsan", "第三条"));
        dao.insertMessage(message(9, "zhangsan", "第九条"));
        dao.insertMessage(message(4, "lisi", "别人的"));

        PushMessageActivity activity = Robolectric.buildActivity(PushMessageActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.recyclerView);
        layout(rows);
        // Only the logged-in account's rows appear, id 9 first and then id 3.
        assertEquals(2, rows.getChildCount());
        assertEquals("第九条", StandIn.texts(rows.getChildAt(0)).get(0));
        assertEquals("第三条", StandIn.texts(rows.getChildAt(1)).get(0));

        // 第一行的“删除”菜单
        ((ViewGroup) rows.getChildAt(0)).getChildAt(1).performClick();
        // The delete runs through the main looper, so the test idles and lays out again before
        // counting rows. The other account's row stays in the database.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        layout(rows);
        assertEquals(1, rows.getChildCount());
        assertEquals("第三条", StandIn.texts(rows.getChildAt(0)).get(0));
        assertEquals(1, dao.getCount("zhangsan"));
        assertEquals(1, dao.getCount("lisi"));
    }

    /**
     * Builds one push item whose content is its title plus a suffix. SeqId is the value the
     * service remembers as the last id.
     */
    private static String push(int seqId, String title) {
        return "{\"SeqId\":" + seqId + ",\"Title\":\"" + title + "\",\"Content\":\"" + title + "内容\","
                + "\"PublishTime\":\"2024-05-06 10:00:00\"}";
    }

    /**
     * Builds a Message for direct DAO insertion, owned by userName.
     */
    private static Message message(int id, String userName, String title) {
        Message message = new Message();
        message.setMessageId(id);
        message.setUserName(userName);
        message.setTitle(title);
        message.setContent(title + "内容");
        message.setPublishTime("2024-05-06 10:00:00");
        return message;
    }

    /**
     * Measures and lays out the view at a fixed 1080 by 1920 size, so a RecyclerView creates the
     * child rows that the asserts count and read.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
