package com.lanlatec.im.engine;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cor.router.RouterCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlatec.im.R;
import com.lanlatec.im.control.iable.IMObserver;
import com.lanlatec.im.db.DbManager;
import com.lanlatec.im.db.datatable.IMCallInfo;
import com.lanlatec.im.db.datatable.IMChat;
import com.lanlatec.im.db.datatable.IMFileInfo;
import com.lanlatec.im.db.datatable.IMGroup;
import com.lanlatec.im.db.datatable.IMMessage;
import com.lanlatec.im.db.datatable.LightAppMessage;
import com.lanlatec.im.engine.file.IMFileManager;
import com.lanlatec.im.engine.protocol.IMCommand;
import com.lanlatec.im.engine.protocol.IMMsgRequestEntity;
import com.lanlatec.im.engine.protocol.ProtocolStack;
import com.lanlatec.im.event.IMChatEvent;
import com.lanlatec.im.event.NewLightMsgEvent;
import com.lanlatec.im.event.NewSysMsgEvent;
import com.lanlatec.im.event.RouterMsgEvent;
import com.solsavan.Constants;
import com.solsavan.controller.BusinessController;
import com.solsavan.controller.IMController;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.database.table.Member;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.ChangeDisturbStateParam;
import com.solsavan.entity.ChangeDisturbStateResult;
import com.solsavan.entity.ChatSetResult;
import com.solsavan.entity.DisturbStateEntity;
import com.solsavan.entity.FileInfo;
import com.solsavan.entity.FileSubPackage;
import com.solsavan.entity.GetMsgsEntity;
import com.solsavan.entity.GroupMemberDetail;
import com.solsavan.entity.IMSendResult;
import com.solsavan.entity.MemEntity;
import com.solsavan.entity.RequestDisturbStateParam;
import com.solsavan.entity.RequestGetMembersParam;
import com.solsavan.entity.ResultGroup;
import com.solsavan.entity.ResultUser;
import com.solsavan.entity.RetraceMsgEntity;
import com.solsavan.event.UpdateChatTabMsgCount;
import com.solsavan.mqtt.MqttService;
import com.solsavan.networkutil.interfaces.SingNetFileTransferListener;

import io.agora.openvcall.AgoraCallLogic;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The IM engine of the logged-in user: it sends messages (stored first, then sent to the IM service,
 * then marked sent with the service's id or failed), stores what the IM service pushes (over LogicEngine's
 * MQTT channel) and tells its observers and the screens, recalls messages, keeps the chats' settings
 * (pinned, read, deleted, do-not-disturb) and the groups. The engine's Initializer sets it up at login.
 */
public class IMEngine {

    private static final String TAG = "IMEngine";

    private static IMEngine sInstance;

    private final Context mContext;
    private final Gson mGson = new Gson();
    private final EventDot mEventDot = new EventDot();
    private final Map<Integer, IMObserver> mObservers = new LinkedHashMap<>();
    /** The text of the user's recalled messages by vId, for re-editing. */
    private final Map<String, String> mRetraced = new HashMap<>();
    /** The members of each group as the server last gave them (IMGroup keeps them only while it is in memory). */
    private final Map<String, List<ResultUser>> mGroupUsers = new HashMap<>();
    private String mMyId;
    private String mMyName;
    private ProtocolStack mProtocolStack;

    private IMEngine(Context context) {
        mContext = context;
    }

    public static synchronized IMEngine getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new IMEngine(app);
        }
        return sInstance;
    }

    /** Sets the engine up for the user: the user's database, and the pushes of the MQTT channel. */
    void start(Member user) {
        mMyId = user.getId();
        mMyName = user.getUserName();
        mRetraced.clear();
        mProtocolStack = new ProtocolStack(mContext, getDbManager());
        LogicEngine.getInstance().registMqttObserver(TAG, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // a push goes into the store of the user that the engine runs for, while that user is
                // the one logged in (not while another login is under way)
                Member now = LogicEngine.getInstance().getUser();
                if (msg.what == MqttService.MSG_PUSH && msg.obj instanceof String && now != null && now.getId().equals(mMyId)) {
                    onPush((String) msg.obj);
                }
                return false;
            }
        });
        chatsChanged();
    }

    /** The user logged out: the engine holds no user and hears no pushes until the next start. */
    public void stop() {
        LogicEngine.getInstance().unregistMqttObserver(TAG);
        mMyId = null;
        mMyName = null;
    }

    public String getMyId() {
        return mMyId;
    }

    public String getMyName() {
        return mMyName;
    }

    public DbManager getDbManager() {
        return DbManager.getInstance(mContext);
    }

    public IMController getIMController() {
        return LogicEngine.getInstance().getIMController();
    }

    public EventDot getEventDot() {
        return mEventDot;
    }

    public synchronized void registObserver(int code, IMObserver observer) {
        mObservers.put(code, observer);
    }

    public synchronized void unregistObserver(int code) {
        mObservers.remove(code);
    }

    private synchronized List<IMObserver> observers() {
        return new ArrayList<>(mObservers.values());
    }

    /** The unread messages of the user's chats, those with do-not-disturb left out. */
    public int getUnreadMessageCount() {
        if (mMyId == null) {
            return 0;
        }
        int count = 0;
        for (IMChat chat : getDbManager().getAllChats(mMyId)) {
            if (!chat.getIsNotDisturb()) {
                count += chat.getUnReadCount();
            }
        }
        return count;
    }

    public IMGroup getIMGroup(String groupId) {
        IMGroup group = groupId == null ? null : getDbManager().getDaoSession().getIMGroupDao().load(groupId);
        if (group != null && group.getGroupUsers() == null) {
            group.setGroupUsers(mGroupUsers.get(groupId));
        }
        return group;
    }

    public IMChat getChat(Long chatId) {
        return getDbManager().getChat(chatId);
    }

    public IMChat getChat(String targetId, int type) {
        return getDbManager().getChat(mMyId, targetId, type);
    }

    public List<IMChat> getFunChats() {
        return getDbManager().getChats(mMyId, 4);
    }

    public List<IMChat> getWeChatChats() {
        return getDbManager().getChats(mMyId, 5);
    }

    /** A light app's notices, the oldest first; null when none is stored. */
    public List<LightAppMessage> getAllLightMessage(String funKey) {
        List<LightAppMessage> list = getDbManager().queryAllFunMessages(funKey);
        return list.isEmpty() ? null : list;
    }

    /** The text of the user's message that was recalled (vId), while the engine runs. */
    public String getRetraceValue(String vId) {
        return mRetraced.get(vId);
    }

    // ---- receiving

    /**
     * A push of the IM service: {"type":"im","msg":GetMsgsEntity}, or {"type":"read","virtualMsgId",
     * "unReadCount"} when receivers read the user's message.
     */
    void onPush(String push) {
        GetMsgsEntity entity;
        try {
            JsonObject json = JsonParser.parseString(push).getAsJsonObject();
            if (json.has("type") && "read".equals(json.get("type").getAsString())) {
                onRead(json.get("virtualMsgId").getAsString(), json.get("unReadCount").getAsInt());
                return;
            }
            if (!json.has("type") || !"im".equals(json.get("type").getAsString())) {
                return;
            }
            entity = mGson.fromJson(json.get("msg"), GetMsgsEntity.class);
        } catch (RuntimeException e) {
            Log.e(TAG, "push " + push, e);
            return;
        }
        IMMessage message = mProtocolStack.receive(entity);
        if (message != null) {
            IMChat chat = mProtocolStack.getDbManager().getChat(message.getCId());
            String contentType = message.getContentType();
            if (ProtocolStack.WITHDRAWAL_SINGLE.equals(contentType) || ProtocolStack.WITHDRAWAL_GROUP.equals(contentType)) {
                if (chat != null) {
                    EventBus.getDefault().post(new IMChatEvent(1006, chat.getTargeId()));
                }
            } else {
                List<IMMessage> list = Collections.singletonList(message);
                for (IMObserver observer : observers()) {
                    observer.onMsgReceived(list);
                }
                if (chat != null && "memberAdd".equals(entity.getMsgContent().getMsgType())) {
                    EventBus.getDefault().post(new IMChatEvent(1000, chat.getTargeId()));
                }
                if (AgoraCallLogic.VIDEO.equals(contentType) || AgoraCallLogic.VOICE.equals(contentType)) {
                    AgoraCallLogic.getAgoraCallSingle().onCallMessage(mContext, message);
                }
            }
        }
        chatsChanged();
    }

    /** The user's message (vId) has unread receivers left; with none it is read, and an open chat shows it. */
    private void onRead(String vId, int unread) {
        IMMessage message = getDbManager().loadIMMessageByVid(vId);
        if (message != null && message.getSendOrReceive() == 0) {
            message.setUnReadCount(unread);
            message.setIsRead(unread == 0);
            message.update();
            IMChat chat = getDbManager().getChat(message.getCId());
            if (chat != null) {
                EventBus.getDefault().post(new IMChatEvent(1007, chat.getTargeId()));
            }
        }
    }

    /** A light app's notice was stored: the observers hear it, and the notices' screens reload. */
    public void onLightAppMessage(IMCommand command) {
        List<IMCommand> list = Collections.singletonList(command);
        for (IMObserver observer : observers()) {
            observer.onOrderReceived(list);
        }
        EventBus.getDefault().post(Constants.isBackground ? new NewLightMsgEvent() : new NewSysMsgEvent());
        chatsChanged();
    }

    /** The chats changed: the chat tab's badge (and list) follow. */
    private void chatsChanged() {
        EventBus.getDefault().post(new UpdateChatTabMsgCount(1, getUnreadMessageCount()));
    }

    // ---- sending

    /** Sends a stored message (localId) to the IM service: it is marked sent with its vId, or failed. */
    public void sendMsg(long localId, IMMsgRequestEntity entity, final IMCallback<IMMessage, IMMessage> callback) {
        final IMMessage message = getDbManager().getIMMessages(localId);
        if (message == null) {
            callback.sendFail(null);
            return;
        }
        getIMController().sendMsg(entity.toMsgRequestEntity(), new BusinessController.BusinessHandler<IMSendResult>() {
            @Override
            public void onSuccess(IMSendResult result, Integer status) {
                String vId = result == null || result.getData() == null ? null : result.getData().getVirtualMsgId();
                if (TextUtils.isEmpty(vId)) {
                    onFail(status);
                    return;
                }
                message.setVId(vId);
                message.setUnReadCount(result.getData().getUnReadCount());
                message.setStatus(1);
                message.update();
                callback.sendSuccess(message);
            }

            @Override
            public void onFail(Integer status) {
                message.setStatus(-1);
                message.update();
                callback.sendFail(message);
            }
        });
    }

    /** Sends a failed message again, as it is stored (a file's message once its file is uploaded). */
    public void resendMsg(IMMessage message, IMCallback<IMMessage, IMMessage> callback) {
        IMChat chat = getDbManager().getChat(message.getCId());
        IMMsgRequestEntity entity = new IMMsgRequestEntity().buildIMMsgRequestEntity(message.getType(),
                message.getContentType(), mMyName, mMyId, message.getTagertId(), "", message.getContent(),
                chat == null ? null : chat.getName());
        IMCallInfo call = message.getIMCallInfo();
        if (call != null) {
            entity.buildCallInfo(call.getHomeid(), call.getOptionType(), call.getOptionId());
        }
        message.setStatus(0);
        message.update();
        sendMsg(message.getLocalId(), entity, callback);
    }

    /** Stores a message and sends it; notify: a RouterMsgEvent tells an open chat of it. */
    public IMMessage sendNewMessage(IMMsgRequestEntity entity, boolean notify, IMCallback<IMMessage, IMMessage> callback) {
        IMMessage message = mProtocolStack.proceessMessage(entity);
        if (notify) {
            EventBus.getDefault().post(new RouterMsgEvent(String.valueOf(message.getLocalId())));
        }
        chatsChanged();
        sendMsg(message.getLocalId(), entity, callback);
        return message;
    }

    /**
     * Stores a message of a file on this device (path) and sends it once the file is uploaded: the
     * file's sha goes in the message. A failed upload marks the file (-1) and the message failed.
     */
    public IMMessage sendLocalFile(final IMMsgRequestEntity entity, final String path, String msgTime, boolean notify,
                                   final IMCallback<IMMessage, IMMessage> callback) {
        File file = new File(path);
        String name = file.getName();
        final FileInfo info = new FileInfo(null, name, String.valueOf(file.length()),
                name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "", 0, 0);
        if ("IM_img".equals(entity.getContentType())) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            info.setWidth(Math.max(options.outWidth, 0));
            info.setHeight(Math.max(options.outHeight, 0));
        }
        entity.buildFileInfo(info, msgTime, path);
        final IMMessage message = mProtocolStack.proceessMessage(entity);
        if (notify) {
            EventBus.getDefault().post(new RouterMsgEvent(String.valueOf(message.getLocalId())));
        }
        chatsChanged();
        IMFileManager.getImFileManager(mContext).upload(path, message.getLocalId(), new SingNetFileTransferListener() {
            @Override
            public void onFileTransferLoading(FileSubPackage fileSubPackage) {
            }

            @Override
            public void onFileTransferSuccess(FileSubPackage fileSubPackage) {
                info.setSha(mGson.fromJson(fileSubPackage.getNetResult(), FileInfo.class).getSha());
                entity.buildFileInfo(info, entity.getMsgTime(), path);
                IMFileInfo stored = message.getIMFileInfo();
                stored.setSha(info.getSha());
                stored.setStatus(1);
                stored.update();
                message.setContent(entity.getContent());
                message.update();
                sendMsg(message.getLocalId(), entity, callback);
            }

            @Override
            public void onFileTransferFailed(FileSubPackage fileSubPackage) {
                IMFileInfo stored = message.getIMFileInfo();
                stored.setStatus(-1);
                stored.update();
                message.setStatus(-1);
                message.update();
                callback.sendFail(message);
            }
        });
        return message;
    }

    /**
     * Sends each item to each target (a user, or a group by its type). Items of files carry their
     * FileInfo (already on the file service) or a path on this device (uploaded first). The callback
     * hears once all are done: code 0 when each was sent, else 1.
     */
    public void multipleSendMessage(Context context, List<MemEntity> targets, ArrayList<SendMsgItem> items,
                                    boolean notify, final RouterCallback callback) {
        final int total = targets.size() * items.size();
        final int[] done = {0, 0};
        IMCallback<IMMessage, IMMessage> counter = new IMCallback<IMMessage, IMMessage>() {
            @Override
            public void sendSuccess(IMMessage message) {
                finish(false);
            }

            @Override
            public void sendFail(IMMessage message) {
                finish(true);
            }

            private void finish(boolean failed) {
                done[0]++;
                if (failed) {
                    done[1]++;
                }
                if (done[0] == total && callback != null) {
                    callback.callback(done[1] == 0 ? new RouterCallback.Result(0, "", "")
                            : new RouterCallback.Result(1, mContext.getString(R.string.im_engine_send_failed), ""));
                }
            }
        };
        if (total == 0 && callback != null) {
            callback.callback(new RouterCallback.Result(0, "", ""));
        }
        for (MemEntity target : targets) {
            for (SendMsgItem item : items) {
                IMMsgRequestEntity entity = new IMMsgRequestEntity().buildIMMsgRequestEntity(target.getType(),
                        item.getType(), mMyName, mMyId, target.getUserId(), "", item.getContent(), target.getUserName());
                if (item.getFileInfo() != null) {
                    entity.buildFileInfo(item.getFileInfo(), item.getMsgTime(), null);
                    sendNewMessage(entity, notify, counter);
                } else if (isFile(item.getType())) {
                    sendLocalFile(entity, item.getContent(), item.getMsgTime(), notify, counter);
                } else {
                    sendNewMessage(entity, notify, counter);
                }
            }
        }
    }

    private static boolean isFile(String contentType) {
        return "IM_img".equals(contentType) || "IM_file".equals(contentType) || "IM_video".equals(contentType)
                || "IM_audio".equals(contentType);
    }

    /**
     * Recalls the user's message: once the IM service has told its receivers, it reads as the recall
     * line here too, and its text stays for re-editing (getRetraceValue).
     */
    public void retraceMsg(final IMMessage message, final IMCallback<IMMessage, String> callback) {
        final boolean group = message.getType() == 1 || message.getType() == 2;
        RetraceMsgEntity entity = new RetraceMsgEntity(message.getVId(), group ? null : message.getTagertId(),
                group ? message.getTagertId() : null);
        getIMController().retractMsg(entity, new XCallback<Object, ErrorResult>() {
            @Override
            public void onSuccess(Object result) {
                if ("IM_txt".equals(message.getContentType())) {
                    mRetraced.put(message.getVId(), message.getContent());
                }
                mProtocolStack.retraced(message, group ? ProtocolStack.WITHDRAWAL_GROUP : ProtocolStack.WITHDRAWAL_SINGLE,
                        mContext.getString(R.string.im_engine_retraced, mMyName), System.currentTimeMillis());
                chatsChanged();
                callback.sendSuccess(message);
            }

            @Override
            public void onFail(ErrorResult error) {
                callback.sendFail(error.getMessage());
            }
        });
    }

    // ---- groups

    /** Makes a discussion group of the user and the users: its id, once stored with its chat. */
    public void createDiscussGroup(ArrayList<MemEntity> users, final IMCallback<String, String> callback) {
        List<ResultUser> list = new ArrayList<>();
        for (MemEntity user : users) {
            list.add(new ResultUser(user.getUserId(), user.getUserName()));
        }
        getIMController().createGroup(list, new XCallback<ResultGroup, ErrorResult>() {
            @Override
            public void onSuccess(ResultGroup group) {
                callback.sendSuccess(saveGroup(group).getId());
            }

            @Override
            public void onFail(ErrorResult error) {
                callback.sendFail(error.getMessage());
            }
        });
    }

    /** Joins the group (as its QR code offers it): a line to show, on success or failure. */
    public void applyJoinGroupCluster(String groupId, final IMCallback<String, String> callback) {
        getIMController().joinGroup(new RequestGetMembersParam(groupId), new XCallback<ResultGroup, ErrorResult>() {
            @Override
            public void onSuccess(ResultGroup group) {
                IMGroup stored = saveGroup(group);
                callback.sendSuccess(mContext.getString(R.string.im_engine_joined, stored.getName()));
            }

            @Override
            public void onFail(ErrorResult error) {
                callback.sendFail(error.getMessage());
            }
        });
    }

    private IMGroup saveGroup(ResultGroup result) {
        IMGroup group = new IMGroup(String.valueOf(result.getGroupId()), result.getGroupName(), Integer.parseInt(result.getType()));
        getDbManager().getDaoSession().getIMGroupDao().insertOrReplace(group);
        group.setGroupUsers(result.getUserList());
        mGroupUsers.put(group.getId(), result.getUserList());
        if (getDbManager().getChat(mMyId, group.getId(), group.getType()) == null) {
            getDbManager().createChat(mMyId, group.getId(), group.getName(), group.getType());
        }
        chatsChanged();
        return group;
    }

    public void queryGroupMembersCount(String groupId, final IMCallback<Integer, String> callback) {
        getIMController().getGroupMembers(new RequestGetMembersParam(groupId), new XCallback<List<GroupMemberDetail>, ErrorResult>() {
            @Override
            public void onSuccess(List<GroupMemberDetail> members) {
                callback.sendSuccess(members == null ? 0 : members.size());
            }

            @Override
            public void onFail(ErrorResult error) {
                callback.sendFail(error.getMessage());
            }
        });
    }

    // ---- the chats' settings

    public void markRead(String serviceType, String id, boolean read, IMCallback<ChatSetResult, Boolean> callback) {
        setSession("read", serviceType, id, read, callback);
    }

    public void setTop(String serviceType, String id, boolean top, IMCallback<ChatSetResult, Boolean> callback) {
        setSession("top", serviceType, id, top, callback);
    }

    public void deleteChat(String serviceType, String id, IMCallback<ChatSetResult, Boolean> callback) {
        setSession("delete", serviceType, id, true, callback);
    }

    /** Sets a chat's flag at the IM service; the callers change the stored chat once it answers. */
    private void setSession(String op, String serviceType, String id, boolean flag,
                            final IMCallback<ChatSetResult, Boolean> callback) {
        getIMController().setSession(op, serviceType, id, flag, new XCallback<ChatSetResult, ErrorResult>() {
            @Override
            public void onSuccess(ChatSetResult result) {
                if (callback != null) {
                    callback.sendSuccess(result);
                }
            }

            @Override
            public void onFail(ErrorResult error) {
                if (callback != null) {
                    callback.sendFail(false);
                }
            }
        });
    }

    /** Pins the stored chat (type, target) or not; its time becomes the server's time of the change. */
    public void updateStickChatState(String sessionId, String groupId, String targetId, int sessionType,
                                     long lastUpdateTime, boolean stick, IMCallback<String, String> callback) {
        IMChat chat = getDbManager().getChat(mMyId, targetId, sessionType);
        if (chat == null) {
            callback.sendFail(mContext.getString(R.string.im_engine_no_chat));
            return;
        }
        chat.setIsStick(stick);
        if (lastUpdateTime > 0) {
            chat.setLastMsgTime(lastUpdateTime);
        }
        chat.update();
        chatsChanged();
        callback.sendSuccess(mContext.getString(R.string.im_engine_set_done));
    }

    /** Whether the stored chat (type, target) is pinned; false when there is none. */
    public void queryStickChatState(String sessionId, String groupId, String targetId, int sessionType,
                                    IMCallback<Boolean, String> callback) {
        IMChat chat = getDbManager().getChat(mMyId, targetId, sessionType);
        callback.sendSuccess(chat != null && chat.getIsStick());
    }

    /**
     * Turns do-not-disturb of a chat (key, its target) on or off at the IM service (dndType the kind of
     * setting), then on the stored chat, whose unread messages then leave the badge.
     */
    public void updateBlockMessage(int dndType, final String key, String name, final int sessionType, final boolean block,
                                   final IMCallback<String, String> callback) {
        ChangeDisturbStateParam param = new ChangeDisturbStateParam(dndType, block, false, false, key);
        getIMController().changeDisturbState(param, new Callback<ChangeDisturbStateResult>() {
            @Override
            public void onResponse(Call<ChangeDisturbStateResult> call, Response<ChangeDisturbStateResult> response) {
                ChangeDisturbStateResult result = response.body();
                if (!response.isSuccessful() || result == null || !"0".equals(result.getCode())) {
                    callback.sendFail(result == null ? mContext.getString(R.string.business_request_failure) : result.getMsg());
                    return;
                }
                IMChat chat = getDbManager().getChat(mMyId, key, sessionType);
                if (chat != null) {
                    chat.setIsNotDisturb(block);
                    chat.update();
                }
                chatsChanged();
                callback.sendSuccess(mContext.getString(R.string.im_engine_set_done));
            }

            @Override
            public void onFailure(Call<ChangeDisturbStateResult> call, Throwable t) {
                callback.sendFail(mContext.getString(R.string.business_request_failure));
            }
        });
    }

    public void queryDisturbState(RequestDisturbStateParam param, final IMCallback<Boolean, String> callback) {
        getIMController().getDisturbState(param, new Callback<DisturbStateEntity>() {
            @Override
            public void onResponse(Call<DisturbStateEntity> call, Response<DisturbStateEntity> response) {
                DisturbStateEntity result = response.body();
                if (!response.isSuccessful() || result == null || result.getData() == null) {
                    callback.sendFail(result == null ? mContext.getString(R.string.business_request_failure) : result.getMsg());
                } else {
                    callback.sendSuccess(result.getData().getNonDisturbStatus());
                }
            }

            @Override
            public void onFailure(Call<DisturbStateEntity> call, Throwable t) {
                callback.sendFail(mContext.getString(R.string.business_request_failure));
            }
        });
    }

    /** The answer of an engine call: S on success, F on failure. */
    public interface IMCallback<S, F> {
        void sendSuccess(S success);

        void sendFail(F fail);
    }

    /** One item to send: its content type and text, or a file (FileInfo, with a voice or video's length). */
    public static class SendMsgItem {
        private String type;
        private String content;
        private String msgTime;
        private FileInfo fileInfo;

        public SendMsgItem(String type, String content) {
            this.type = type;
            this.content = content;
        }

        public SendMsgItem(String type, FileInfo fileInfo) {
            this.type = type;
            this.fileInfo = fileInfo;
        }

        public SendMsgItem(String type, String msgTime, FileInfo fileInfo) {
            this.type = type;
            this.msgTime = msgTime;
            this.fileInfo = fileInfo;
        }

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getMsgTime() {
            return msgTime;
        }

        public FileInfo getFileInfo() {
            return fileInfo;
        }
    }
}
