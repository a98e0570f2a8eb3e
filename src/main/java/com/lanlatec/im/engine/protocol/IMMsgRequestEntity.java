package com.lanlatec.im.engine.protocol;

import com.google.gson.Gson;
import com.lanlatec.im.db.datatable.IMChat;
import com.solsavan.entity.CallInfo;
import com.solsavan.entity.FileInfo;
import com.solsavan.entity.MsgRequestEntity;
import com.solsavan.entity.RequestMessageEntity;
import com.solsavan.entity.RequestMessageParams;

import java.util.Collections;

/**
 * An outgoing message: to whom (a user, or a group by its chat type), what (content type and content,
 * a file, a call), from whom; MsgRequestEntity is how the IM service takes it.
 */
public class IMMsgRequestEntity {

    private int chatType;
    private String contentType;
    private String senderName;
    private String senderId;
    private String targetId;
    private String atIds;
    private String content;
    private String targetName;
    private CallInfo callInfo;
    private FileInfo fileInfo;
    private String msgTime;
    private String localPath;

    /** atIds: the users a group message mentions (comma separated), or "". */
    public IMMsgRequestEntity buildIMMsgRequestEntity(int chatType, String contentType, String senderName, String senderId,
                                                      String targetId, String atIds, String content, String targetName) {
        this.chatType = chatType;
        this.contentType = contentType;
        this.senderName = senderName;
        this.senderId = senderId;
        this.targetId = targetId;
        this.atIds = atIds;
        this.content = content;
        this.targetName = targetName;
        return this;
    }

    /** The call a call message starts (its channel) or answers (optionId, the call message's vId). */
    public IMMsgRequestEntity buildCallInfo(String homeId, String callType, String optionId) {
        callInfo = new CallInfo(0, callType, homeId, chatType == 0 ? null : targetId, optionId);
        return this;
    }

    /** A file message: the file (its content is the file's JSON, with its length for a voice or video) and path. */
    public IMMsgRequestEntity buildFileInfo(FileInfo fileInfo, String msgTime, String localPath) {
        this.fileInfo = fileInfo;
        this.msgTime = msgTime;
        this.localPath = localPath;
        if (fileInfo != null) {
            if (msgTime != null) {
                fileInfo.setTime(msgTime);
            }
            content = new Gson().toJson(fileInfo);
        }
        return this;
    }

    public MsgRequestEntity toMsgRequestEntity() {
        String serviceType = IMChat.transChatToServiceType(chatType);
        RequestMessageParams param = new RequestMessageParams(Collections.singletonList(targetId), serviceType,
                contentType, senderId, senderName);
        RequestMessageEntity body = new RequestMessageEntity(atIds, content, senderName, callInfo, contentType, serviceType);
        return new MsgRequestEntity(param, body);
    }

    public int getChatType() {
        return chatType;
    }

    public String getContentType() {
        return contentType;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getContent() {
        return content;
    }

    public String getTargetName() {
        return targetName;
    }

    public CallInfo getCallInfo() {
        return callInfo;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public String getLocalPath() {
        return localPath;
    }
}
