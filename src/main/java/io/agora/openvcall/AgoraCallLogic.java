package io.agora.openvcall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.lanlatec.im.R;
import com.lanlatec.im.activity.IMAgoraAddressUserActivity;
import com.lanlatec.im.activity.IMAgoraCallActivity;
import com.lanlatec.im.control.IMAgoraCall;
import com.lanlatec.im.db.datatable.IMCallInfo;
import com.lanlatec.im.db.datatable.IMGroup;
import com.lanlatec.im.db.datatable.IMMessage;
import com.lanlatec.im.engine.IMEngine;

import io.agora.openvcall.activity.AgoraVideoChatActivity;
import io.agora.openvcall.activity.AgoraVoiceChatActivity;
import io.agora.openvcall.activity.IMAgoraActivity;
import io.agora.openvcall.model.AgoraModel;

import java.util.ArrayList;

/**
 * Routes between the call screens: a call started from a chat (its call message first, then the
 * call screen in the call's channel), an incoming call message (the incoming-call screen), an
 * answer (the call screen of the call's kind), the return to a running call (with users to invite)
 * and the picker of users to invite.
 */
public class AgoraCallLogic {

    /** The intent extra holding a screen's call (AgoraModel). */
    public static final String AGORA_MODEL = "AGORA_MODEL_CALL";
    public static final String VIDEO = "IM_Video_Meeting";
    public static final String VOICE = "IM_Voice_Meeting";

    private static AgoraCallLogic sAgoraCallLogic;

    public static synchronized AgoraCallLogic getAgoraCallSingle() {
        if (sAgoraCallLogic == null) {
            sAgoraCallLogic = new AgoraCallLogic();
        }
        return sAgoraCallLogic;
    }

    /** Whether the call screen of this kind (a video or voice call message type) is running. */
    public boolean isForeground(String type) {
        if (VIDEO.equals(type)) {
            return AgoraVideoChatActivity.isForeground;
        } else if (VOICE.equals(type)) {
            return AgoraVoiceChatActivity.isForeground;
        }
        return false;
    }

    /**
     * Calls the other user of a one-to-one chat (type: video or voice): the call message goes into
     * the chat, and once it is sent the call screen opens in a new channel.
     */
    public void startAgoraChat(final Context context, String type, String otherId, String otherName) {
        final AgoraModel model = newCall(context, type);
        model.setOtherId(otherId);
        model.setOtherName(otherName);
        new IMAgoraCall(context, 0).sendCallMsg(model, new CallBack<AgoraModel, String>() {
            @Override
            public void successCallBack(AgoraModel sent) {
                model.setId(sent.getId());
                model.setImVid(sent.getImVid());
                model.setImMsgid(sent.getImMsgid());
                start(context, model);
            }

            @Override
            public void failCallBack(String failMsg) {
                Log.d("agora", "通话消息发送失败 " + failMsg);
            }
        });
    }

    /**
     * A call with the users picked in a group chat: the call screen opens in a new channel, and each
     * user gets the call message.
     */
    public void startAgoraChat(Context context, String type, String groupId, String groupName, ArrayList<String> userIds) {
        AgoraModel model = newCall(context, type);
        model.setImType(1);
        model.setGroupId(groupId);
        model.setGroupName(groupName);
        model.setOtherId(groupId);
        model.setOtherName(groupName);
        IMAgoraCall call = new IMAgoraCall(context, 0);
        for (String userId : userIds) {
            call.sendMsg(userId, model, new CallBack<String, String>() {
                @Override
                public void successCallBack(String vId) {
                }

                @Override
                public void failCallBack(String failMsg) {
                    Log.d("agora", "通话邀请发送失败 " + failMsg);
                }
            });
        }
        start(context, model);
    }

    private AgoraModel newCall(Context context, String type) {
        IMEngine engine = IMEngine.getInstance(context);
        AgoraModel model = new AgoraModel();
        model.setAgoraType(type);
        model.setAgoraHome(engine.getMyId() + "_" + System.currentTimeMillis());
        model.setMyId(engine.getMyId());
        model.setMyName(engine.getMyName());
        model.setContent(context.getString(VIDEO.equals(type) ? R.string.im_agora_video : R.string.im_agora_voice));
        // the caller's screen ends the call when nobody answers in 30 seconds
        model.setAnswer(true);
        return model;
    }

    /** A call message came in: the incoming-call screen rings for it. */
    public void onCallMessage(Context context, IMMessage message) {
        IMCallInfo info = message.getIMCallInfo();
        if (info == null) {
            return;
        }
        IMEngine engine = IMEngine.getInstance(context);
        AgoraModel model = new AgoraModel();
        model.setId(message.getLocalId());
        model.setImVid(message.getVId());
        model.setImMsgid(message.getMsgID());
        model.setAgoraType(message.getContentType());
        model.setAgoraHome(info.getHomeid());
        model.setContent(message.getContent());
        model.setMyId(engine.getMyId());
        model.setMyName(engine.getMyName());
        model.setOtherId(message.getSenderId());
        model.setOtherName(message.getSenderName());
        if (!TextUtils.isEmpty(info.getGid())) {
            model.setImType(1);
            model.setGroupId(info.getGid());
            IMGroup group = engine.getIMGroup(info.getGid());
            model.setGroupName(group == null ? null : group.getName());
        }
        Intent intent = new Intent(context, IMAgoraCallActivity.class);
        intent.putExtra(AGORA_MODEL, model);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Answers a call: the call screen of its kind joins the call's channel. */
    public void call(Context context, AgoraModel model) {
        start(context, model);
    }

    private void start(Context context, AgoraModel model) {
        Intent intent = new Intent(VIDEO.equals(model.getAgoraType()) ? "io.agora.openvcall.action.start.videochat"
                : "io.agora.openvcall.action.start.voicechat");
        intent.setPackage(context.getPackageName());
        intent.putExtra(AGORA_MODEL, model);
        startScreen(context, intent);
    }

    public void startVideoActivity(Context context) {
        startVideoActivity(context, null);
    }

    /** Back to the running video call, which invites the users (their IM ids) when there are some. */
    public void startVideoActivity(Context context, ArrayList<String> users) {
        Intent intent = new Intent("io.agora.openvcall.action.start.videochat");
        intent.setPackage(context.getPackageName());
        intent.putExtra("users", users);
        startScreen(context, intent);
    }

    public void startVoiceActivity(Context context) {
        startVoiceActivity(context, null);
    }

    public void startVoiceActivity(Context context, ArrayList<String> users) {
        Intent intent = new Intent("io.agora.openvcall.action.start.voicechat");
        intent.setPackage(context.getPackageName());
        intent.putExtra("users", users);
        startScreen(context, intent);
    }

    private static void startScreen(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Picks users to invite (at most five with those in the call): from a call screen (request
     * 10006) or a chat (request 10004, answered with result 10005 and the extra "users").
     */
    public void startSelectUserActivity(Activity activity, String groupId, ArrayList<String> joined) {
        Intent intent = new Intent(activity, IMAgoraAddressUserActivity.class);
        intent.putExtra("VALUE_GROUP_ID", groupId);
        intent.putExtra("VALUE_JOIN_USER", joined);
        activity.startActivityForResult(intent, activity instanceof IMAgoraActivity ? 10006 : 10004);
    }
}
