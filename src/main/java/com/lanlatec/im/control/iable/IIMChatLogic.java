package com.lanlatec.im.control.iable;

import com.lanlatec.im.bean.IMSendFileEntity;
import com.lanlatec.im.db.datatable.IMChat;
import com.lanlatec.im.db.datatable.IMFileInfo;
import com.lanlatec.im.db.datatable.IMGroup;
import com.lanlatec.im.db.datatable.IMMessage;
import com.solsavan.entity.MemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The logic of one open chat, as its screen and its rows call it: who and what the chat is, sending
 * (text and the like, local files, files already on the file service), the selection mode, and the
 * rows' taps.
 */
public interface IIMChatLogic {

    String getMyUid();

    IMGroup getIMGroup();

    IMChat getIMChat();

    String getTargetId();

    int getChatType();

    void queryGroupMembers();

    void unregistIMEngine(int registCode, String eventCode);

    void atImUser(String aites);

    void startAgoraChat(ArrayList<String> userIds);

    void startAgoraChat(String type);

    void sendMessage(String type, String content);

    void singUploadLocalFiles(String path, String type);

    void uploadLocalFiles(List<String> paths, String type);

    void uploadShaFiles(IMSendFileEntity fileEntity);

    void setCheckBoxVisibility(boolean visible);

    boolean getCheckBoxVisiblity();

    List<IMMessage> getSelectedMessageList();

    void onMessageCheckChanged(IMMessage message, boolean isChecked);

    void onSendFailMessage(IMMessage message);

    void onDeleteMessage(IMMessage message);

    void jumpUserDetailsView(MemEntity memEntity);

    void callReturn(IMMessage message);

    long getPlayVoieLocalId();

    void openFile(IMFileInfo fileInfo);

    String conversionMedioTime(String path);
}
