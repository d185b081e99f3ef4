/*
 * Background service that, on each start, fetches on its own thread the push messages newer than
 * the last seen sequence id, shows each one as a notification and stores it in the local database.
 * fetchMessages loads the stored id for the current user into lastSeqId and the request params. It
 * then sends a type-1 command through RestRequestHandler, and on success raises lastSeqId to the
 * highest id received and writes it back. initNotification, run from onCreate, prepares one
 * Notification object that showNotification reuses for every message.
 */
package com.prinelio.biddingmobile.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.parser.MessageListParser;
import com.prinelio.biddingmobile.bean.MessageInfo;
import com.prinelio.biddingmobile.bean.ResultListInfo;
import com.prinelio.biddingmobile.dao.MessageInfoDao;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.PreferenceUtil;
import com.prinelio.biddingmobile.view.BiddingMobileApplication;
import com.prinelio.biddingmobile.view.MainActivity;
import com.prinelio.biddingmobile.view.PushMessageActivity;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.util.HashMap;

public class MessageService extends Service {

    /**
     * 推送消息的通知渠道
     */
    private static final String CHANNEL_ID = "push_message";

    /**
     * Rebuilt by buildRequestParams on each fetch.
     */
    HashMap params;
    RestRequestHandler httpHandler;

    /**
     * 已收到的最大消息ID
     */
    int lastSeqId;
    MessageInfoDao messageInfoDao;

    /**
     * Incremented after each notify, so every message gets its own notification instead of
     * replacing the previous one; it starts at 0 for each service instance.
     */
    int notificationId;
    NotificationManager notificationManager;
    Notification notification;

    private void initNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0起通知必须属于一个通知渠道，否则不显示
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
            notification = new Notification.Builder(this, CHANNEL_ID).build();
        } else {
            notification = new Notification();
        }
        // Set after both branches so that older Android versions get the same icon, sound and
        // auto-cancel.
        notification.icon = R.mipmap.bxtlogo_android;
        notification.defaults |= Notification.DEFAULT_SOUND;
        // Plain assignment replaces any earlier flags; FLAG_AUTO_CANCEL removes the notification
        // when it is tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
    }

    /**
     * 只提供快捷信息，点击打开“推送消息”界面（未登录时打开主界面）
     */
    private void showNotification(MessageInfo message) {
        String content = message.getContent();
        notification.tickerText = "";
        notification.when = System.currentTimeMillis();

        RemoteViews contentView = new RemoteViews(this.getPackageName(), R.layout.custom_notification);
        contentView.setImageViewResource(R.id.image, R.mipmap.bxtlogo_android);
        contentView.setTextViewText(R.id.text, content);

        // With request code 0 and FLAG_UPDATE_CURRENT, notifications whose intents match share one
        // PendingIntent; FLAG_IMMUTABLE stops the receiver from filling in the intent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                buildIntent(message),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.contentView = contentView;
        notification.contentIntent = contentIntent;
        notificationManager.notify(notificationId++, notification);
    }

    private Intent buildIntent(MessageInfo message) {
        Intent intent = new Intent();
        // The target screen is chosen when the notification is built, from the login status at
        // that moment.
        intent.setClass(this, BiddingMobileApplication.getUserInfo().getLoginStatus() ? PushMessageActivity.class : MainActivity.class);
        return intent;
    }

    public MessageService() {
    }

    @Override
    public void onCreate() {
        messageInfoDao = new MessageInfoDao();
        httpHandler = new RestRequestHandler();
        initNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Every start call runs a new fetch on its own thread.
        MessageSyncThread messageSyncThread = new MessageSyncThread();
        messageSyncThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    class MessageSyncThread extends Thread {
        @Override
        public void run() {
            fetchMessages();
        }
    }

    private void fetchMessages() {
        //从后台取消息
        buildRequestParams();
        // Empty target with type 1, so RequestDispatcher routes the command to
        // RestRequestHandler.handleGet.
        Command command = new Command("", params, 1);
        try {
            httpHandler.execute(command, null, new ResultListener() {
                @Override
                public void onSuccess(String successMsg) {
                    MessageListParser parser = new MessageListParser();
                    ResultListInfo<MessageInfo> resultListInfo = parser.parse(successMsg);
                    // A null parse result or a false status leaves the stored id unchanged, as
                    // does onFailure, so the next start asks from the same id.
                    if (resultListInfo != null && resultListInfo.getStatus()) {
                        int size = resultListInfo.getProInfo().size();
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                MessageInfo message = resultListInfo.getProInfo().get(i);
                                showNotification(message);
                                // Keeps the maximum id, so the order of messages in the response
                                // doesn't matter.
                                if (message.getSeqId() > lastSeqId) {
                                    lastSeqId = message.getSeqId();
                                }
                                // Every returned message is notified; saveMessage skips only the
                                // insert when that user already has the id.
                                saveMessage(message);
                            }
                            // Written once after the loop, and only when at least one message came
                            // back.
                            saveLastSeqId();
                        }
                    }
                }

                @Override
                public void onFailure(String errorMsg) {

                }
            });
        } catch (Exception e) {

        }
    }

    private void saveLastSeqId() {
        PreferenceUtil.put(this, getMessageKey(), lastSeqId);
    }

    private void saveMessage(MessageInfo message) {
        String userName = BiddingMobileApplication.getUserInfo().getAccountName();
        // A duplicate is detected by account name plus sequence id.
        long count = messageInfoDao.getCount(userName, message.getSeqId()+"");
        if(count>0){
            return;
        }
        com.prinelio.biddingmobile.db.Message messageDb = new com.prinelio.biddingmobile.db.Message();
        messageDb.setMessageId(message.getSeqId());
        messageDb.setTitle(message.getTitle());
        messageDb.setContent(message.getContent());
        messageDb.setPublishTime(message.getPublishTime());
        messageDb.setUserName(userName);
        messageInfoDao.insertMessage(messageDb);
    }

    private String getMessageKey() {
        String id = BiddingMobileApplication.getUserInfo().getId();
        // E.g. id "42" gives "42messageId"; an empty id falls back to "messageId", one key shared
        // by all users without an id.
        return TextUtils.isEmpty(id) ? "messageId" : id + "messageId";
    }

    private void buildRequestParams() {
        params = new HashMap();
        Object messageId = PreferenceUtil.get(this, getMessageKey(), 0);
        // The cast needs the stored value to be an Integer; the default 0 covers the first fetch.
        lastSeqId = (Integer) messageId;
        // The preference value is sent unchanged, so the server receives the same id as lastSeqId.
        params.put("seqId", messageId);
        params.put("credential", BiddingMobileApplication.getUserInfo().getUserCredential());
        params.put("phoIdentify", DeviceUtil.getDeviceId(this));
    }
}
