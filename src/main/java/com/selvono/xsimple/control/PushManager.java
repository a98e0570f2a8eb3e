/*
 * Listens on the MQTT service for push messages and turns them into notifications or a skin
 * download. The constructor builds two topic names from the app key and user id, one for this user
 * and one for everyone, and registers a callback. Only MSG_PUSH messages on one of those topics
 * reach show(). show() parses the JSON payload: a holidaySkin type is forwarded through the router
 * with its pushDate, and any other payload with a non-empty funKey becomes a notification that
 * opens PushMessageHandleActivity.
 */
package com.selvono.xsimple.control;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.cor.router.CorRouter;
import com.cor.router.uri.CorUri;
import com.selvono.xsimple.activity.PushMessageHandleActivity;
import com.solsavan.engine.LogicEngine;
import com.solsavan.mqtt.MqttService;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 轻应用推送: 发给本用户(appKey/user/userId)或全体(appKey/all)且带 funKey 的推送显示为通知,
 * 点击通知经 PushMessageHandleActivity 打开该轻应用; a holiday-skin push ({type: holidaySkin, pushDate})
 * has the "me" module fetch, store and apply the holiday skins (route downloadHolidaySkinInfo)
 */
public class PushManager {
    private static final String CHANNEL = "push";
    private final String mUserTopic;
    private final String mAllTopic;
    /**
     * Counter for notification ids and pending-intent request codes. It starts at 0, so the first
     * notification is 1, and it is kept per instance only.
     */
    private int mNotifyId;

    public PushManager(MqttService mqttService, String appKey, String userId) {
        // For example, app key "k" and user "42" give the topics "k/user/42" and "k/all".
        mUserTopic = appKey + "/user/" + userId;
        mAllTopic = appKey + "/all";
        mqttService.registObserver(PushManager.class.getName(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String topic = msg.getData().getString("topic");
                if (msg.what == MqttService.MSG_PUSH && (mUserTopic.equals(topic) || mAllTopic.equals(topic))) {
                    show((String) msg.obj);
                }
                return false;
            }
        });
    }

    private void show(String push) {
        try {
            JSONObject json = new JSONObject(push);
            // optString returns an empty string for a missing key, so a payload with no type falls
            // through to the notification path.
            if ("holidaySkin".equals(json.optString("type"))) {
                CorRouter.getCorRouter().getmClient().invoke(LogicEngine.getInstance().getContext(), new CorUri("CorComponentCenter",
                        CorUri.Patten.ENUM.method, "downloadHolidaySkinInfo", new CorUri.Param<>("pushDate", json.optString("pushDate"))), null);
                return;
            }
            String funKey = json.optString("funKey");
            // Payloads that have neither the holidaySkin type nor a funKey are dropped without
            // notice.
            if (funKey.isEmpty()) {
                return;
            }
            Context context = LogicEngine.getInstance().getContext();
            Intent intent = new Intent(context, PushMessageHandleActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("funKey", funKey)
                    .putExtra("funName", json.optString("funName"))
                    .putExtra("funUrl", URLEncoder.encode(json.optString("funUrl"), "UTF-8"));
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) {
                // API 26 and above need a channel. Creating one again with the same id only
                // updates it, so this runs on each push, and the channel takes the current push's
                // funName as its name.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL, json.optString("funName"), NotificationManager.IMPORTANCE_DEFAULT));
            }
            // The id also serves as the PendingIntent request code, so each notification keeps its
            // own extras. With a shared request code, FLAG_UPDATE_CURRENT would overwrite the
            // extras of earlier notifications.
            int id = ++mNotifyId;
            manager.notify(id, new NotificationCompat.Builder(context, CHANNEL)
                    .setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle(json.optString("title", json.optString("funName")))
                    .setContentText(json.optString("content"))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                    .build());
        } catch (Exception e) {
            // Malformed JSON or an encoding failure only prints the stack trace, and the push is
            // lost.
            e.printStackTrace();
        }
    }

    /**
     * Clears every notification this app has posted, not only the push ones.
     */
    public void cancelNotity(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
