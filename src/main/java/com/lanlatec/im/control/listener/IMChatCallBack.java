package com.lanlatec.im.control.listener;

import com.lanlatec.im.db.datatable.IMGroupRemark;
import com.lanlatec.im.db.datatable.IMMessage;

import java.util.List;

/**
 * What the chat logic tells its screen: messages added, sent, failed, deleted or changed (by local id),
 * the progress of their files, the voice player, the selection mode, the group's notice, @mentions,
 * replies and the message to scroll to.
 */
public interface IMChatCallBack {

    void onAddMessagerCallBack(List<IMMessage> msg);

    void onAddMessagerCallBack(IMMessage msg);

    void onSendMessageSuccessCallBack(long id);

    void onSendMessageFaileCallBack(long id);

    void onDeleteMessageCallBack(IMMessage message);

    void onDeleteMessagesCallback(List<IMMessage> messages);

    void onUpdateMessageCallBack(long id);

    void onFileTransferLoading(long id);

    void onFileTransferSuccess(long id);

    void onFileTransferFailed(long id);

    void onFileTransferOnPause(long id);

    void onFileTransferOnStart(long id);

    void playNextMedia(int position);

    void showVoiceHFOrHook();

    void hideVoiceHFOrHook();

    void changeSelectedMode(IMMessage firstSelectedMsg, boolean isChecked);

    void showGroupRemarkDialog(IMGroupRemark remarkEntity);

    void setAtView(String empName);

    void onReply(IMMessage message);

    void scrollToMsg(String id);
}
