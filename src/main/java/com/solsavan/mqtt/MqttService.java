package com.solsavan.mqtt;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.solsavan.ConfigUtil;
import com.solsavan.database.table.Member;
import com.solsavan.engine.EngineParameter;
import com.solsavan.engine.LogicEngine;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

/**
 * The push channel: subscribes for the logged-in user at the broker (Eclipse Paho) and hands each
 * push to the registered observers on the main thread, as a Message with what MSG_PUSH, the JSON
 * text as obj and the topic in its data ("topic"); the channel's state comes as MSG_CONNECTED,
 * MSG_CONNECTION_LOST and MSG_SUBSCRIBED. A push of type "kickout" naming this session's token logs
 * the user out (the device is off line).
 * Topics: appKey/user/userId for the user, appKey/all for everyone.
 */
public class MqttService {
    private static final String TAG = "MqttService";

    public static final int MSG_CONNECTED = 1;
    public static final int MSG_CONNECTION_LOST = 2;
    /** Given to handleMessage: connect again (the network is back). */
    public static final int MSG_RECONNECT = 3;
    public static final int MSG_PUSH = 5;
    public static final int MSG_SUBSCRIBED = 6;

    /** Broadcast when the channel has subscribed again after losing its connection. */
    public static final String ACTION_SUBSCRIBE = "MqttChannel_subscribe";

    private static MqttService sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Handler.Callback> mObservers = new LinkedHashMap<>();
    private MqttChannel mMqttChannel;

    private MqttService(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized MqttService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MqttService(context);
        }
        return sInstance;
    }

    /** Connects for the user to the broker that the parameters name; false if it can't start. */
    public synchronized boolean start(Context context, EngineParameter parameter, Member user) {
        if (user == null) {
            return false;
        }
        stopMqtt();
        String server = parameter != null && parameter.mqttServer != null ? parameter.mqttServer : ConfigUtil.getMqttServer();
        String appKey = parameter != null && parameter.appKey != null ? parameter.appKey : ConfigUtil.getAppKey();
        try {
            // one client id per user and device: the broker keeps its session, and the pushes of the
            // time the user was logged out come when it connects again
            String device = parameter != null && parameter.imei != null ? parameter.imei : "";
            mMqttChannel = new MqttChannel(server, appKey + "_" + user.getId() + "_" + device,
                    new String[]{appKey + "/user/" + user.getId(), appKey + "/all"});
        } catch (MqttException e) {
            Log.e(TAG, "start", e);
            return false;
        }
        mMqttChannel.connect();
        return true;
    }

    public MqttChannel getmMqttChannel() {
        return mMqttChannel;
    }

    /** Drops the connection; the channel stays and connect() opens it again. */
    public synchronized void disconnectMqtt() {
        if (mMqttChannel != null) {
            mMqttChannel.disconnect();
        }
    }

    /** Ends the channel. */
    public synchronized void stopMqtt() {
        if (mMqttChannel != null) {
            mMqttChannel.close();
            mMqttChannel = null;
        }
    }

    /** A message about the channel: MSG_RECONNECT connects again; each goes on to the observers. */
    public void handleMessage(Message msg) {
        if (msg.what == MSG_RECONNECT && mMqttChannel != null && !mMqttChannel.isConnected()) {
            mMqttChannel.connect();
        }
        dispatch(msg.what, msg.obj, null);
    }

    public void registObserver(String tag, Handler.Callback callback) {
        synchronized (mObservers) {
            mObservers.put(tag, callback);
        }
    }

    public void unregistObserver(String tag) {
        synchronized (mObservers) {
            mObservers.remove(tag);
        }
    }

    private void post(final int what, final Object obj, final String topic) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(what, obj, topic);
            }
        });
    }

    private void dispatch(int what, Object obj, String topic) {
        List<Handler.Callback> observers;
        synchronized (mObservers) {
            observers = new ArrayList<>(mObservers.values());
        }
        for (Handler.Callback observer : observers) {
            Message message = Message.obtain(null, what, obj);
            if (topic != null) {
                message.getData().putString("topic", topic);
            }
            observer.handleMessage(message);
        }
        if (what == MSG_PUSH && isKickout((String) obj)) {
            LogicEngine.getInstance().getSystemController().logout(true);
        }
    }

    /** A kick-out of this session: the server names the session token it has ended. */
    private static boolean isKickout(String push) {
        Member user = LogicEngine.getInstance().getUser();
        try {
            JSONObject json = new JSONObject(push);
            return "kickout".equals(json.optString("type")) && user != null
                    && json.optString("token").equals(user.getUserToken());
        } catch (Exception e) {
            return false;
        }
    }

    /** The connection to the broker and the user's subscriptions. */
    public class MqttChannel implements MqttCallbackExtended {
        private final MqttClient client;
        private final String[] topics;
        private final MqttConnectOptions options = new MqttConnectOptions();

        MqttChannel(String server, String clientId, String[] topics) throws MqttException {
            this.client = new MqttClient(server, clientId, new MemoryPersistence());
            this.topics = topics;
            options.setCleanSession(false);
            options.setAutomaticReconnect(true);
            options.setConnectionTimeout(10);
            client.setCallback(this);
        }

        public boolean isConnected() {
            return client.isConnected();
        }

        /** Connects in the background (and subscribes once connected). */
        public void connect() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (MqttChannel.this) {
                        if (client.isConnected()) {
                            return;
                        }
                        try {
                            client.connect(options);
                        } catch (MqttException e) {
                            Log.e(TAG, "connect " + client.getServerURI(), e);
                            post(MSG_CONNECTION_LOST, e.getMessage(), null);
                        }
                    }
                }
            }, "mqtt-connect").start();
        }

        void disconnect() {
            try {
                if (client.isConnected()) {
                    client.disconnect();
                }
            } catch (MqttException e) {
                Log.e(TAG, "disconnect", e);
            }
        }

        /** Waits for a connect in progress (a client closed while connecting would stay connected). */
        synchronized void close() {
            disconnect();
            try {
                client.close();
            } catch (MqttException e) {
                Log.e(TAG, "close", e);
            }
        }

        @Override
        public void connectComplete(final boolean reconnect, final String serverURI) {
            post(MSG_CONNECTED, serverURI, null);
            // subscribing waits for the broker's answer, which Paho's callback thread can't carry
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int[] qos = new int[topics.length];
                        Arrays.fill(qos, 1);
                        client.subscribe(topics, qos);
                        post(MSG_SUBSCRIBED, serverURI, null);
                        if (reconnect) {
                            mContext.sendBroadcast(new Intent(ACTION_SUBSCRIBE));
                        }
                    } catch (MqttException e) {
                        Log.e(TAG, "subscribe", e);
                    }
                }
            }, "mqtt-subscribe").start();
        }

        @Override
        public void connectionLost(Throwable cause) {
            post(MSG_CONNECTION_LOST, cause == null ? null : cause.getMessage(), null);
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            post(MSG_PUSH, new String(message.getPayload(), StandardCharsets.UTF_8), topic);
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    }
}
