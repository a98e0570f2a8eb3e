/*
 * Drives one open chat for its screen. The constructor registers with the IM engine as an observer
 * and on its event dot for call events, and then marks the chat read. Sends build a request
 * through entity, which also collects the @ ids, and hand it to the engine; Later links the
 * engine's answer to the local id of the stored message. Results go back to the screen as
 * IMChatCallBack calls keyed by local id. The class also keeps the multi-select list and a single
 * MediaPlayer. unregistIMEngine, called with the same codes, ends the listening and releases the
 * player.
 */
package com.lanlatec.im.control;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.google.gson.Gson;
import com.lanlatec.im.R;
import com.lanlatec.im.bean.IMSendFileEntity;
import com.lanlatec.im.control.iable.IIMChatLogic;
import com.lanlatec.im.control.iable.IMObserver;
import com.lanlatec.im.control.listener.IMChatCallBack;
import com.lanlatec.im.db.datatable.IMChat;
import com.lanlatec.im.db.datatable.IMFileInfo;
import com.lanlatec.im.db.datatable.IMGroup;
import com.lanlatec.im.db.datatable.IMMessage;
import com.lanlatec.im.db.greendao.IMMessageDao;
import com.lanlatec.im.engine.IMEngine;
import com.lanlatec.im.engine.file.IMFileManager;
import com.lanlatec.im.engine.protocol.IMCommand;
import com.lanlatec.im.engine.protocol.IMMsgRequestEntity;
import com.lanlatec.im.utils.FilePathUtils;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.entity.FileInfo;
import com.solsavan.entity.FileSubPackage;
import com.solsavan.entity.GroupMemberDetail;
import com.solsavan.entity.MemEntity;
import com.solsavan.entity.RequestGetMembersParam;
import com.solsavan.entity.ResultUser;
import com.solsavan.event.UpdateChatTabMsgCount;
import com.solsavan.networkutil.interfaces.SingNetFileTransferListener;

import io.agora.openvcall.AgoraCallLogic;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The logic of one open chat: it hears the engine's messages of the chat (read at once, while the
 * chat is open), sends what its screen gives (text and the like, files of this device, files on the
 * file service), resends and deletes, plays the voice messages one after another, keeps the
 * selection of the multi-select mode, and tells the screen through its IMChatCallBack.
 */
public class IMChatLogic implements IIMChatLogic, IMObserver {

    /** How a screen makes its chat's logic: the target, the screen, its event name and observer code. */
    public abstract static class Build {
        public abstract MemEntity setTargetMem();

        public abstract IMChatCallBack setIMChatCallBack();

        public abstract String setEventCode();

        public abstract int setRegistCode();

        /** The logic, or null when no user is logged in to the IM engine. */
        public IIMChatLogic build(Context context) {
            // Callers must handle a null return.
            IMEngine engine = IMEngine.getInstance(context);
            if (engine.getMyId() == null) {
                return null;
            }
            return new IMChatLogic(context, engine, this);
        }
    }

    private static final Pattern AT = Pattern.compile("<@([^|<>]*)\\|");

    private final Context mContext;
    private final IMEngine mEngine;
    private final MemEntity mTarget;
    private final IMChatCallBack mCallBack;
    /**
     * The live selection; getSelectedMessageList returns this same list, and turning multi-select
     * off clears it.
     */
    private final List<IMMessage> mSelected = new ArrayList<>();
    private boolean mCheckBoxVisible;
    private MediaPlayer mPlayer;
    /**
     * -1 means nothing is playing; otherwise it holds the local id of the message playing.
     */
    private long mPlayingId = -1;
    /**
     * The last type passed to startAgoraChat(String); the group overload uses it once users are
     * picked.
     */
    private String mCallType = AgoraCallLogic.VIDEO;

    private IMChatLogic(Context context, IMEngine engine, Build build) {
        mContext = context;
        mEngine = engine;
        mTarget = build.setTargetMem();
        mCallBack = build.setIMChatCallBack();
        // The registrations made here stay until unregistIMEngine removes them.
        mEngine.registObserver(build.setRegistCode(), this);
        mEngine.getEventDot().regist(build.setEventCode(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                onEventDot(msg);
                return true;
            }
        });
        // The chat is opened as it is built, so its unread state is cleared at once.
        readAll();
    }

    /** The call messages that the call logic makes: built (10000), sent (10001), failed (10002), changed (10003). */
    private void onEventDot(Message msg) {
        // msg.obj differs by code: a single IMMessage for 10000 and 10003, an IMMessage array
        // whose first element is the local message for 10001 and 10002.
        if (msg.what == 10000) {
            mCallBack.onAddMessagerCallBack((IMMessage) msg.obj);
        } else if (msg.what == 10001 || msg.what == 10002) {
            IMMessage local = ((IMMessage[]) msg.obj)[0];
            if (msg.what == 10001) {
                mCallBack.onSendMessageSuccessCallBack(local.getLocalId());
            } else {
                mCallBack.onSendMessageFaileCallBack(local.getLocalId());
            }
        } else if (msg.what == 10003) {
            mCallBack.onUpdateMessageCallBack(((IMMessage) msg.obj).getLocalId());
        }
    }

    /** The chat is read: its received messages, its unread count (and @ tag) here and at the IM service, the badge. */
    private void readAll() {
        IMChat chat = getIMChat();
        if (chat == null) {
            return;
        }
        // Selects this chat's messages that are unread and received (SendOrReceive 1).
        List<IMMessage> unread = mEngine.getDbManager().getDaoSession().getIMMessageDao().queryBuilder()
                .where(IMMessageDao.Properties.CId.eq(chat.getId()), IMMessageDao.Properties.IsRead.eq(false),
                        IMMessageDao.Properties.SendOrReceive.eq(1)).list();
        for (IMMessage message : unread) {
            message.setIsRead(true);
        }
        mEngine.getDbManager().getDaoSession().getIMMessageDao().updateInTx(unread);
        // The stored chat and the service are updated only when the count is above 0, so reading
        // again does not repeat the service call.
        if (chat.getUnReadCount() > 0) {
            chat.setUnReadCount(0);
            chat.setImportantReminder(null);
            chat.update();
            mEngine.markRead(IMChat.transChatToServiceType(chat.getType()), chat.getTargeId(), true, null);
        }
        // The badge event is posted on every call, even when nothing changed.
        EventBus.getDefault().post(new UpdateChatTabMsgCount(1, mEngine.getUnreadMessageCount()));
    }

    @Override
    public void onMsgReceived(List<IMMessage> dataList) {
        IMChat chat = getIMChat();
        List<IMMessage> mine = new ArrayList<>();
        for (IMMessage message : dataList) {
            // Keeps only messages of this chat; when the chat is not stored, every message is
            // dropped.
            if (chat != null && chat.getId().equals(message.getCId())) {
                mine.add(message);
            }
        }
        if (mine.isEmpty()) {
            return;
        }
        // The new messages are marked read first because the chat is open.
        readAll();
        mCallBack.onAddMessagerCallBack(mine);
    }

    @Override
    public void onOrderReceived(List<IMCommand> imCommands) {
    }

    @Override
    public String getMyUid() {
        return mEngine.getMyId();
    }

    @Override
    public IMGroup getIMGroup() {
        return mEngine.getIMGroup(mTarget.getUserId());
    }

    @Override
    public IMChat getIMChat() {
        return mEngine.getChat(mTarget.getUserId(), mTarget.getType());
    }

    @Override
    public String getTargetId() {
        return mTarget.getUserId();
    }

    @Override
    public int getChatType() {
        return mTarget.getType();
    }

    /** Loads the group's members from the IM service into the stored group. */
    @Override
    public void queryGroupMembers() {
        // A failure is ignored, and the result is dropped when the group is not stored or the
        // member list is null.
        mEngine.getIMController().getGroupMembers(new RequestGetMembersParam(getTargetId()),
                new XCallback<List<GroupMemberDetail>, ErrorResult>() {
                    @Override
                    public void onSuccess(List<GroupMemberDetail> members) {
                        IMGroup group = getIMGroup();
                        if (group == null || members == null) {
                            return;
                        }
                        List<ResultUser> users = new ArrayList<>();
                        for (GroupMemberDetail member : members) {
                            users.add(new ResultUser(member.getUserId(), member.getUserName()));
                        }
                        group.setGroupUsers(users);
                    }

                    @Override
                    public void onFail(ErrorResult error) {
                    }
                });
    }

    @Override
    public void unregistIMEngine(int registCode, String eventCode) {
        mEngine.unregistObserver(registCode);
        mEngine.getEventDot().unregist(eventCode);
        // Releases any voice that is playing and refreshes its row.
        stopVoice();
    }

    /** An @mention (AtUtil's form) goes into the screen's input. */
    @Override
    public void atImUser(String aites) {
        mCallBack.setAtView(aites);
    }

    /** A group call with the users picked (request 10004) for it. */
    @Override
    public void startAgoraChat(ArrayList<String> userIds) {
        IMChat chat = getIMChat();
        // Falls back to the target's name when the chat is not stored.
        AgoraCallLogic.getAgoraCallSingle().startAgoraChat(mContext, mCallType, getTargetId(),
                chat == null ? mTarget.getUserName() : chat.getName(), userIds);
    }

    /** A call (type: video or voice): the other user of a one-to-one chat, or the group's users once picked. */
    @Override
    public void startAgoraChat(String type) {
        mCallType = type;
        IMChat chat = getIMChat();
        // Chat type 0 calls the other user directly. Other types open the user picker, whose
        // result arrives later through startAgoraChat(ArrayList) with the saved mCallType; when
        // the context is not an Activity nothing happens.
        if (getChatType() == 0) {
            AgoraCallLogic.getAgoraCallSingle().startAgoraChat(mContext, type, getTargetId(),
                    chat == null ? mTarget.getUserName() : chat.getName());
        } else if (mContext instanceof Activity) {
            AgoraCallLogic.getAgoraCallSingle().startSelectUserActivity((Activity) mContext, getTargetId(), new ArrayList<String>());
        }
    }

    private IMMsgRequestEntity entity(String type, String content) {
        IMChat chat = getIMChat();
        StringBuilder atIds = new StringBuilder();
        // @ ids are gathered only for "IM_txt". The LinkedHashSet drops repeats and keeps
        // first-seen order: u1, u2, u1 gives "u1,u2". Other types send an empty string.
        if ("IM_txt".equals(type) && content != null) {
            Set<String> ids = new LinkedHashSet<>();
            Matcher m = AT.matcher(content);
            while (m.find()) {
                ids.add(m.group(1));
            }
            for (String id : ids) {
                atIds.append(atIds.length() == 0 ? "" : ",").append(id);
            }
        }
        return new IMMsgRequestEntity().buildIMMsgRequestEntity(getChatType(), type, mEngine.getMyName(), getMyUid(),
                getTargetId(), atIds.toString(), content, chat == null ? mTarget.getUserName() : chat.getName());
    }

    /** The screen hears of the message's end: sent, or failed. */
    private IMEngine.IMCallback<IMMessage, IMMessage> sent(final long localId) {
        return new IMEngine.IMCallback<IMMessage, IMMessage>() {
            @Override
            public void sendSuccess(IMMessage message) {
                mCallBack.onSendMessageSuccessCallBack(localId);
            }

            @Override
            public void sendFail(IMMessage message) {
                mCallBack.onSendMessageFaileCallBack(localId);
            }
        };
    }

    /** The answer of a send whose local id is only known once it is stored. */
    private static class Later implements IMEngine.IMCallback<IMMessage, IMMessage> {
        /**
         * target is null until show runs; early stays null until an answer arrives before then.
         */
        IMEngine.IMCallback<IMMessage, IMMessage> target;
        Boolean early;

        @Override
        public void sendSuccess(IMMessage message) {
            // An answer that comes before show has set target is stored in early.
            if (target == null) {
                early = true;
            } else {
                target.sendSuccess(message);
            }
        }

        @Override
        public void sendFail(IMMessage message) {
            if (target == null) {
                early = false;
            } else {
                target.sendFail(message);
            }
        }

        /**
         * The message is added to the screen before target is set and any early answer is
         * replayed, so the screen never hears of a success or failure for a row it has not added
         * yet.
         */
        void show(IMChatCallBack callBack, IMChatLogic logic, IMMessage message) {
            callBack.onAddMessagerCallBack(message);
            target = logic.sent(message.getLocalId());
            if (early != null) {
                if (early) {
                    target.sendSuccess(message);
                } else {
                    target.sendFail(message);
                }
            }
        }
    }

    @Override
    public void sendMessage(String type, String content) {
        Later later = new Later();
        // The engine receives later as its callback and returns the stored message, whose local id
        // show then uses.
        later.show(mCallBack, this, mEngine.sendNewMessage(entity(type, content), false, later));
    }

    /** A file of this device: a video's length goes with it. */
    @Override
    public void singUploadLocalFiles(String path, String type) {
        // A missing path or a missing file shows a toast, and nothing is sent.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            Toast.makeText(mContext, R.string.im_file_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only video and audio carry a length; it is null otherwise, or when it can't be read.
        String time = "IM_video".equals(type) || "IM_audio".equals(type) ? conversionMedioTime(path) : null;
        Later later = new Later();
        later.show(mCallBack, this, mEngine.sendLocalFile(entity(type, null), path, time, false, later));
    }

    @Override
    public void uploadLocalFiles(List<String> paths, String type) {
        // Each path is handled on its own, so a missing file shows its toast and the rest are
        // still sent.
        for (String path : paths) {
            singUploadLocalFiles(path, type);
        }
    }

    /** A file that is on the file service already (its sha): sent as it is. */
    @Override
    public void uploadShaFiles(IMSendFileEntity fileEntity) {
        String name = fileEntity.getName();
        // The extension is the text after the last dot: "report.v2.pdf" gives "pdf", and a name
        // with no dot gives "". Width and height are 0.
        FileInfo info = new FileInfo(fileEntity.getSha(), name, String.valueOf(fileEntity.getSize()),
                name != null && name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "", 0, 0);
        IMMsgRequestEntity entity = entity("IM_file", null).buildFileInfo(info, null, fileEntity.getLocalPath());
        Later later = new Later();
        later.show(mCallBack, this, mEngine.sendNewMessage(entity, false, later));
    }

    @Override
    public void setCheckBoxVisibility(boolean visible) {
        // Turning multi-select on keeps any earlier selection; turning it off clears it.
        mCheckBoxVisible = visible;
        if (!visible) {
            mSelected.clear();
        }
    }

    @Override
    public boolean getCheckBoxVisiblity() {
        return mCheckBoxVisible;
    }

    @Override
    public List<IMMessage> getSelectedMessageList() {
        return mSelected;
    }

    @Override
    public void onMessageCheckChanged(IMMessage message, boolean isChecked) {
        // Removing before adding keeps each message in the list at most once, by equals, and moves
        // a message that is checked again to the end.
        mSelected.remove(message);
        if (isChecked) {
            mSelected.add(message);
        }
        mCallBack.onUpdateMessageCallBack(message.getLocalId());
    }

    @Override
    public void onSendFailMessage(IMMessage message) {
        // The resend reports under the message's existing local id, and the row is refreshed at
        // once to show its new state.
        mEngine.resendMsg(message, sent(message.getLocalId()));
        mCallBack.onUpdateMessageCallBack(message.getLocalId());
    }

    @Override
    public void onDeleteMessage(IMMessage message) {
        // After the database delete, the chat's cached message list is reset so it is loaded
        // again.
        mEngine.getDbManager().getDaoSession().getIMMessageDao().delete(message);
        IMChat chat = getIMChat();
        if (chat != null) {
            chat.resetIMMessages();
        }
        mCallBack.onDeleteMessageCallBack(message);
    }

    @Override
    public void jumpUserDetailsView(MemEntity memEntity) {
        // The entity travels as Gson JSON in the route's query value; the route's result is
        // ignored.
        String uri = "CorComponentCenter://method/startEmpInfoActivity?memEntity=" + new Gson().toJson(memEntity);
        CorRouter.getCorRouter().getmClient().invoke(mContext, new CorUri(uri), new RouterCallback() {
            @Override
            public void callback(Result result) {
            }
        });
    }

    /** Tapping a call record calls again, the same way. */
    @Override
    public void callReturn(IMMessage message) {
        // The record's content type is passed as the call type and is also stored in mCallType.
        startAgoraChat(message.getContentType());
    }

    @Override
    public long getPlayVoieLocalId() {
        return mPlayingId;
    }

    /** Plays the voice message of the row (position), or stops it when it plays; the next unplayed follows. */
    public void playVoice(final IMMessage message, final int position) {
        // Checked before stopVoice, which resets mPlayingId to -1; tapping the playing row only
        // stops it.
        boolean same = mPlayingId == message.getLocalId();
        stopVoice();
        IMFileInfo file = message.getIMFileInfo();
        if (same || file == null) {
            return;
        }
        // A voice file not on this device is downloaded through openFile, which does not open
        // audio once it arrives, so playing needs another tap.
        if (TextUtils.isEmpty(file.getPath()) || !new File(file.getPath()).isFile()) {
            openFile(file);
            return;
        }
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mPlayer.setDataSource(file.getPath());
            // prepare runs on the calling thread; any failure releases the player, and nothing
            // plays.
            mPlayer.prepare();
        } catch (Exception e) {
            stopVoice();
            return;
        }
        // Set only after prepare succeeds, so a failed file never counts as playing.
        mPlayingId = message.getLocalId();
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopVoice();
                // The screen receives the next position, position + 1.
                mCallBack.playNextMedia(position + 1);
            }
        });
        mPlayer.start();
        // Refreshes the row so it shows as playing.
        mCallBack.onUpdateMessageCallBack(mPlayingId);
    }

    public void stopVoice() {
        // The old id is saved before the reset so its row can be refreshed; the refresh happens
        // only when a player existed.
        long playing = mPlayingId;
        mPlayingId = -1;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            mCallBack.onUpdateMessageCallBack(playing);
        }
    }

    /** Opens the file of a message: at once when it is here, else once it is downloaded. */
    @Override
    public void openFile(final IMFileInfo fileInfo) {
        if (fileInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(fileInfo.getPath()) && new File(fileInfo.getPath()).isFile()) {
            FilePathUtils.openFile(mContext, new File(fileInfo.getPath()));
            return;
        }
        // The first message that refers to this file info supplies the local id for the transfer
        // callbacks; with none, -1 is used.
        final List<IMMessage> owners = mEngine.getDbManager().getDaoSession().getIMMessageDao().queryBuilder()
                .where(IMMessageDao.Properties.FileInfoId.eq(fileInfo.getId())).list();
        final long localId = owners.isEmpty() ? -1 : owners.get(0).getLocalId();
        mCallBack.onFileTransferOnStart(localId);
        IMFileManager.getImFileManager(mContext).downLoadFile(fileInfo, localId, new SingNetFileTransferListener() {
            @Override
            public void onFileTransferLoading(FileSubPackage fileSubPackage) {
                mCallBack.onFileTransferLoading(localId);
            }

            @Override
            public void onFileTransferSuccess(FileSubPackage fileSubPackage) {
                mCallBack.onFileTransferSuccess(localId);
                // After download, audio is not opened here, because playVoice plays it; other
                // files open with FilePathUtils.
                if (owners.isEmpty() || !"IM_audio".equals(owners.get(0).getContentType())) {
                    FilePathUtils.openFile(mContext, new File(fileInfo.getPath()));
                }
            }

            @Override
            public void onFileTransferFailed(FileSubPackage fileSubPackage) {
                mCallBack.onFileTransferFailed(localId);
                Toast.makeText(mContext, R.string.im_download_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The length of a voice or video file in milliseconds, or null when it can't be read. */
    @Override
    public String conversionMedioTime(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The duration comes back as the metadata string in milliseconds, or null when the
            // file has none.
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (RuntimeException e) {
            return null;
        } finally {
            // release runs even after a failure, and an exception from it is swallowed so it does
            // not replace the value returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
