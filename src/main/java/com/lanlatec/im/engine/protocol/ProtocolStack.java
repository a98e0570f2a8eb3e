package com.lanlatec.im.engine.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlatec.im.R;
import com.lanlatec.im.db.DbManager;
import com.lanlatec.im.db.datatable.IMCallInfo;
import com.lanlatec.im.db.datatable.IMChat;
import com.lanlatec.im.db.datatable.IMFileInfo;
import com.lanlatec.im.db.datatable.IMFunInfo;
import com.lanlatec.im.db.datatable.IMGroup;
import com.lanlatec.im.db.datatable.IMMessage;
import com.lanlatec.im.db.datatable.IMRedPacketInfo;
import com.lanlatec.im.db.datatable.IMSysMessage;
import com.lanlatec.im.db.datatable.LightAppMessage;
import com.lanlatec.im.db.greendao.DaoSession;
import com.lanlatec.im.engine.IMEngine;
import com.solsavan.entity.CallInfo;
import com.solsavan.entity.FileInfo;
import com.solsavan.entity.GetMsgsEntity;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

/**
 * Turns messages into what the IM database keeps: an outgoing message (IMMsgRequestEntity) into a local
 * message that waits to be sent, and a message of the IM service (GetMsgsEntity) into a received one,
 * a recall, or a light app's notice; each chat's last message and unread count follow.
 */
public class ProtocolStack {

    public static final String WITHDRAWAL_SINGLE = "MESSAGE_WITHDRAWAL_SINGLE_CHAT";
    public static final String WITHDRAWAL_GROUP = "MESSAGE_WITHDRAWAL_GROUP_CHAT";

    private final Context mContext;
    private final DbManager mDbManager;
    private final Gson mGson = new Gson();

    public ProtocolStack(Context context, DbManager dbManager) {
        mContext = context.getApplicationContext();
        mDbManager = dbManager;
    }

    /** The store that the messages go into. */
    public DbManager getDbManager() {
        return mDbManager;
    }

    private String myId() {
        return IMEngine.getInstance(mContext).getMyId();
    }

    /** Stores an outgoing message as sending (status 0), in its chat (made when there is none). */
    public IMMessage proceessMessage(IMMsgRequestEntity entity) {
        IMChat chat = findChat(entity.getTargetId(), entity.getChatType(), entity.getTargetName());
        IMMessage message = new IMMessage();
        message.setCId(chat.getId());
        message.setType(entity.getChatType());
        message.setContentType(entity.getContentType());
        message.setContent(entity.getContent());
        message.setSendOrReceive(0);
        message.setStatus(0);
        message.setTagertId(entity.getTargetId());
        message.setSenderId(entity.getSenderId());
        message.setSenderName(entity.getSenderName());
        message.setTime(System.currentTimeMillis());
        if (entity.getFileInfo() != null) {
            IMFileInfo file = fileInfo(entity.getFileInfo(), entity.getMsgTime());
            file.setPath(entity.getLocalPath());
            file.setStatus(TextUtils.isEmpty(file.getSha()) ? 0 : 1);
            mDbManager.getDaoSession().getIMFileInfoDao().insert(file);
            message.setIMFileInfo(file);
            message.setFileInfo(file);
        }
        attach(message, entity.getContentType(), entity.getContent(), entity.getCallInfo());
        mDbManager.getDaoSession().getIMMessageDao().insert(message);
        toLast(chat, message, false);
        return message;
    }

    /**
     * Stores a message that the IM service delivered to this user. Answers the stored message (a
     * recalled one reads as the recall line), or null for one that is known already, a recall of
     * a message that is not here, a light app's notice (stored with addOrUpdateFunMsgToChat), or a
     * system message.
     */
    public IMMessage receive(GetMsgsEntity entity) {
        GetMsgsEntity.Param param = entity.getParam();
        GetMsgsEntity.MsgContent body = entity.getMsgContent();
        if (IMChat.transChatToServiceType(4).equals(param.getChatType())) {
            saveLightAppMessage(entity);
            return null;
        }
        if (IMChat.transChatToServiceType(3).equals(param.getChatType())) {
            saveSysMessage(entity);
            return null;
        }
        String type = body.getType();
        if (WITHDRAWAL_SINGLE.equals(type) || WITHDRAWAL_GROUP.equals(type)) {
            return retraced(mDbManager.loadIMMessageByVid(param.getVirtualMsgId()), type, body.getContent(),
                    parseTime(param.getSendTime()));
        }
        if (mDbManager.loadIMMessageByVid(param.getVirtualMsgId()) != null) {
            return null;
        }
        int chatType = IMChat.transServiceTypeToChat(param.getChatType());
        boolean group = chatType == 1 || chatType == 2;
        String target = group ? param.getReceiverIds().get(0) : param.getSender();
        if (group && mDbManager.getDaoSession().getIMGroupDao().load(target) == null) {
            mDbManager.getDaoSession().getIMGroupDao().insert(new IMGroup(target, param.getGroupName(), chatType));
        }
        IMChat chat = findChat(target, chatType, group ? param.getGroupName() : param.getSenderName());
        // a group message that mentions the user (or all) marks the chat until it is read
        List<String> at = Arrays.asList(String.valueOf(body.getRids()).split(","));
        if (group && (at.contains(myId()) || at.contains("all"))) {
            chat.setImportantReminder(mContext.getString(R.string.im_at_me));
        }
        IMMessage message = new IMMessage();
        message.setCId(chat.getId());
        message.setVId(param.getVirtualMsgId());
        message.setMsgID(param.getMsgId());
        message.setType(chatType);
        message.setContentType(type);
        message.setContent(body.getContent());
        message.setSendOrReceive(1);
        message.setStatus(1);
        message.setTagertId(group ? target : myId());
        message.setSenderId(param.getSender());
        message.setSenderName(param.getSenderName());
        message.setTime(parseTime(param.getSendTime()));
        if (isFile(type)) {
            FileInfo info = mGson.fromJson(body.getContent(), FileInfo.class);
            IMFileInfo file = fileInfo(info, info.getTime());
            file.setStatus(0);
            mDbManager.getDaoSession().getIMFileInfoDao().insert(file);
            message.setIMFileInfo(file);
        }
        attach(message, type, body.getContent(), body.getCallInfo());
        mDbManager.getDaoSession().getIMMessageDao().insert(message);
        toLast(chat, message, counts(type));
        return message;
    }

    /**
     * Turns a message into the line that tells of its recall (content), as both sides show it: it
     * keeps its vId and sender, recallContentType tells what it was, and its time is the recall's.
     * A received message that was not read is no longer counted unread.
     */
    public IMMessage retraced(IMMessage message, String withdrawalType, String content, long time) {
        if (message == null) {
            return null;
        }
        IMChat chat = mDbManager.getChat(message.getCId());
        if (chat != null && message.getSendOrReceive() == 1 && !message.getIsRead()
                && counts(message.getContentType()) && chat.getUnReadCount() > 0) {
            chat.setUnReadCount(chat.getUnReadCount() - 1);
        }
        message.setRecallContentType(message.getContentType());
        message.setContentType(withdrawalType);
        message.setContent(content);
        message.setTime(time);
        message.setIsRead(true);
        message.update();
        if (chat != null) {
            toLast(chat, message, false);
        }
        return message;
    }

    /** The text of a message as its chat's row shows it. */
    public String digest(String contentType, String content) {
        int label;
        if ("IM_img".equals(contentType)) {
            label = R.string.im_digest_img;
        } else if ("IM_file".equals(contentType)) {
            label = R.string.im_digest_file;
        } else if ("IM_video".equals(contentType)) {
            label = R.string.im_digest_video;
        } else if ("IM_audio".equals(contentType)) {
            label = R.string.im_digest_audio;
        } else if ("IM_location".equals(contentType)) {
            label = R.string.im_digest_location;
        } else if ("IM_function".equals(contentType)) {
            label = R.string.im_digest_function;
        } else if ("IM_redPacket".equals(contentType)) {
            label = R.string.im_digest_red_packet;
        } else if ("IM_ChatRecord".equals(contentType)) {
            label = R.string.im_digest_chat_record;
        } else if ("IM_Video_Meeting".equals(contentType)) {
            label = R.string.im_digest_video_meeting;
        } else if ("IM_Voice_Meeting".equals(contentType)) {
            label = R.string.im_digest_voice_meeting;
        } else if ("IM_Reply".equals(contentType) && content != null && content.startsWith("{")) {
            return JsonParser.parseString(content).getAsJsonObject().get("content").getAsString();
        } else {
            return content;
        }
        return mContext.getString(label);
    }

    private IMChat findChat(String targetId, int chatType, String name) {
        IMChat chat = mDbManager.getChat(myId(), targetId, chatType);
        if (chat == null) {
            chat = mDbManager.createChat(myId(), targetId, name, chatType);
        }
        return chat;
    }

    /** The message becomes its chat's last one; a received one that counts adds one unread. */
    private void toLast(IMChat chat, IMMessage message, boolean unread) {
        chat.setLastMsgContent(digest(message.getContentType(), message.getContent()));
        chat.setLastMsgTime(message.getTime());
        chat.setTime(message.getTime());
        if (unread) {
            chat.setUnReadCount(chat.getUnReadCount() + 1);
        }
        chat.update();
        chat.resetIMMessages();
    }

    /** Received messages that count unread: what a user wrote, not system lines and call answers. */
    private static boolean counts(String contentType) {
        return contentType != null && contentType.startsWith("IM_") && !"IM_system".equals(contentType)
                && !"IM_Cancel".equals(contentType) && !"IM_Reject".equals(contentType);
    }

    private static boolean isFile(String contentType) {
        return "IM_img".equals(contentType) || "IM_file".equals(contentType) || "IM_video".equals(contentType)
                || "IM_audio".equals(contentType);
    }

    /** What the content carries besides its text: a call, a light-app card, a red packet. */
    private void attach(IMMessage message, String contentType, String content, CallInfo call) {
        DaoSession session = mDbManager.getDaoSession();
        if (call != null) {
            IMCallInfo info = new IMCallInfo(null, call.getCallType(), call.getOptionType(), call.getHomeid(),
                    call.getGid(), call.getOptionId(), null);
            session.getIMCallInfoDao().insert(info);
            message.setIMCallInfo(info);
            message.setCallInfo(info);
        }
        if ("IM_function".equals(contentType) && content != null) {
            IMFunInfo fun = mGson.fromJson(content, IMFunInfo.class);
            session.getIMFunInfoDao().insert(fun);
            message.setIMFunInfo(fun);
        }
        if ("IM_redPacket".equals(contentType) && content != null) {
            IMRedPacketInfo packet = mGson.fromJson(content, IMRedPacketInfo.class);
            JsonObject json = JsonParser.parseString(content).getAsJsonObject();
            if (json.has("receiverIds") && !json.get("receiverIds").isJsonNull()) {
                packet.setReceiverIdsString(json.get("receiverIds").toString());
            }
            session.getIMRedPacketInfoDao().insertOrReplace(packet);
            message.setRpId(packet.getRpId());
            message.setIMRedPacketInfo(packet);
            message.setRedPacketInfo(packet);
        }
    }

    private static IMFileInfo fileInfo(FileInfo info, String msgTime) {
        IMFileInfo file = new IMFileInfo();
        file.setSha(info.getSha());
        file.setName(info.getName());
        file.setSize(TextUtils.isEmpty(info.getSize()) ? 0 : Long.parseLong(info.getSize()));
        file.setWidth(info.getWidth());
        file.setHeight(info.getHeight());
        file.setTime(msgTime);
        return file;
    }

    /** A light app's notice, stored as the router's saveLightAppMessage stores it. */
    private void saveLightAppMessage(GetMsgsEntity entity) {
        GetMsgsEntity.MsgContent content = entity.getMsgContent();
        LightAppMessage message = new LightAppMessage();
        message.setFunkey(content.getFuncKey());
        message.setFuncIcon(content.getFuncIcon());
        message.setMsgContent(content.getMsgContent());
        message.setUrl(content.getUrl() == null ? null : URLDecoder.decode(content.getUrl()));
        message.setMsgIcon(content.getMsgIcon());
        message.setMsgTitle(content.getMsgTitle());
        message.setFuncName(content.getFuncName());
        message.setReceivedTimer(parseTime(entity.getParam().getSendTime()));
        message.setType(content.getType());
        message.setCurrUserId(myId());
        message.setMsgType(content.getMsgType());
        message.setIsRead(com.solsavan.Constants.isBackground);
        if (mDbManager.addOrUpdateFunMsgToChat(message)) {
            IMEngine.getInstance(mContext).onLightAppMessage(new IMCommand().setLightAppMessage(message));
        }
    }

    /** A system message about a group (receiverIds), kept with the system messages' chat. */
    private void saveSysMessage(GetMsgsEntity entity) {
        GetMsgsEntity.Param param = entity.getParam();
        IMSysMessage message = new IMSysMessage(null, myId(), param.getGroupName(), entity.getMsgContent().getContent(),
                parseTime(param.getSendTime()), param.getReceiverIds().get(0));
        mDbManager.getDaoSession().getIMSysMessageDao().insert(message);
        IMChat chat = findChat("system", 3, mContext.getString(R.string.im_sys_msg));
        chat.setLastMsgContent(message.getContent());
        chat.setLastMsgTime(message.getReceivedTimer());
        chat.setUnReadCount(chat.getUnReadCount() + 1);
        chat.update();
    }

    private static long parseTime(String time) {
        return TextUtils.isEmpty(time) ? System.currentTimeMillis() : Long.parseLong(time);
    }
}
