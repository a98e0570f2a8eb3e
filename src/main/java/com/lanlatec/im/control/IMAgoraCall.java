/*
 * Connects a voice/video call module to the instant-messaging engine by implementing its call
 * interface and observing incoming IM messages. User names are gathered into one shared
 * uid-to-AgoraUser map, filled from a system lookup, the local user table or a group's member
 * list. Call invitations go out as IM messages through ProtocolStack and IMEngine, while reject
 * and cancel notices go out as request entities through the IM controller. Each outcome is posted
 * to the chat screen's event channel under codes 10000 to 10003. Incoming cancel and reject
 * messages rewrite the stored call message and notify the OnMsgOrderReceived listener, which must
 * be set first; the observer registered in the constructor is removed in onActivityDestroy.
 */
package com.lanlatec.im.control;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.solsavan.controller.BusinessController;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.database.table.Member;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.CallInfo;
import com.solsavan.entity.GroupMemberDetail;
import com.solsavan.entity.IMSendResult;
import com.solsavan.entity.MsgRequestEntity;
import com.solsavan.entity.RequestGetMembersParam;
import com.solsavan.entity.RequestMessageEntity;
import com.solsavan.entity.RequestMessageParams;
import com.lanlatec.im.R;
import com.lanlatec.im.control.iable.IMObserver;
import com.lanlatec.im.db.datatable.IMCallInfo;
import com.lanlatec.im.db.datatable.IMChat;
import com.lanlatec.im.db.datatable.IMMessage;
import com.lanlatec.im.db.datatable.IMUser;
import com.lanlatec.im.engine.IMEngine;
import com.lanlatec.im.engine.protocol.IMCommand;
import com.lanlatec.im.engine.protocol.IMMsgRequestEntity;
import com.lanlatec.im.engine.protocol.ProtocolStack;

import io.agora.openvcall.CallBack;
import io.agora.openvcall.IAgoraCall;
import io.agora.openvcall.OnMsgOrderReceived;
import io.agora.openvcall.model.AgoraModel;
import io.agora.openvcall.model.AgoraUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IMAgoraCall implements IAgoraCall, IMObserver {

    /**
     * Cache of display users keyed by uid, shared by getUser, loadImUser and loadImGroupUser; each
     * loader skips uids already present, so the first name stored for a uid is kept.
     */
    private Map<String, AgoraUser> mUserMap = new HashMap<>();

    private ProtocolStack mProtocolStack;

    private Context mContext;

    private IMEngine mImEngine;

    private OnMsgOrderReceived msgOrderReceived;


    /**
     * Zero means the instance never registers as an observer, so it receives no onMsgReceived
     * calls and has nothing to unregister on destroy.
     */
    private int mObserverCode;

    public IMAgoraCall(Context context , int observerCode) {
        mContext = context;
        mImEngine = IMEngine.getInstance(mContext);
        mObserverCode = observerCode;
        if (mObserverCode != 0){
            // Registration must precede any incoming message for onMsgReceived to be called;
            // onActivityDestroy undoes it using the same code.
            mImEngine.registObserver(mObserverCode, this);
        }
        // The protocol stack shares the engine's database manager, so messages it builds are in
        // the same store that uptateCallMsg later reads by vid.
        mProtocolStack = new ProtocolStack(context, mImEngine.getDbManager());
    }

    @Override
    public void setMsgOrderReceived(OnMsgOrderReceived msgOrderReceived){
        // Without this listener, onMsgReceived ignores cancel and reject messages entirely,
        // including the update of the stored call text.
        this.msgOrderReceived = msgOrderReceived;
    }

    @Override
    public void getUser(final String uid, final XCallback<AgoraUser, ErrorResult> callback) {

        if (mUserMap.containsKey(uid)){
            callback.onSuccess(mUserMap.get(uid));
        }
        // On success the member's user name is paired with the requested uid, reported to the
        // caller and cached, so later loads for that uid are skipped.
        LogicEngine.getInstance().getSystemController().loadEmpInfo(uid, new XCallback<Member, ErrorResult>() {
            @Override
            public void onSuccess(Member member) {
                callback.onSuccess(new AgoraUser(uid ,member.getUserName()));
                mUserMap.put(uid , new AgoraUser(uid , member.getUserName()));
            }

            @Override
            public void onFail(ErrorResult errorResult) {
                callback.onFail(errorResult);
            }
        });
    }

    @Override
    public Map<String, AgoraUser> getUserMap(){
        // Returns the live map itself, so callers see later additions and their own changes affect
        // this cache.
        return mUserMap;
    }

    @Override
    public void loadImUser(List<String> otherList, CallBack<String, String> callBack) {

        // An empty or missing user table is reported as a failure and leaves the map unchanged.
        List<IMUser> imUsers = mImEngine.getDbManager().getAllUser();
        if (imUsers == null || imUsers.isEmpty()){
            callBack.failCallBack("IMUser is  null");
            return;
        }
        for (IMUser imUser : imUsers){
            // A user is skipped when null, already cached, the local user, or listed in otherList;
            // for stored users A, B (self) and C with otherList [C], only A is added.
            if (imUser == null || mUserMap.containsKey(imUser.getId())
                    || imUser.getId().equals(mImEngine.getMyId())
                    || (otherList != null && !otherList.isEmpty()
                    && otherList.contains(imUser.getId()))){
                continue;
            }
            AgoraUser agoraUser = new AgoraUser();
            agoraUser.setUname(imUser.getName());
            agoraUser.setUid(imUser.getId());
            mUserMap.put(imUser.getId(), agoraUser);
        }
        // Reported even when every user was skipped, so success does not mean anything was added.
        callBack.successCallBack("load finished");
    }

    @Override
    public void loadImGroupUser(final List<String> otherList, String groupId, final CallBack<String, String> callBack) {
        RequestGetMembersParam param = new RequestGetMembersParam(groupId);
        // The member list is fetched asynchronously, so the map is filled only when the callback
        // runs, not when this method returns.
        IMEngine.getInstance(mContext).getIMController().getGroupMembers(param, new XCallback<List<GroupMemberDetail>, ErrorResult>() {
                                                                             @Override
                                                                             public void onSuccess(List<GroupMemberDetail> details) {

                                                                                 for (GroupMemberDetail groupMemberDetail: details) {
                                                                                     if (groupMemberDetail == null){
                                                                                         continue;
                                                                                     }
                                                                                     String uid = groupMemberDetail.getUserId();
                                                                                     // Same filter as loadImUser, plus members with an
                                                                                     // empty uid are dropped because they could not key
                                                                                     // the map.
                                                                                     if (TextUtils.isEmpty(uid)
                                                                                             || mUserMap.containsKey(uid)
                                                                                             || uid.equals(mImEngine.getMyId())
                                                                                             || (otherList != null && !otherList.isEmpty()
                                                                                             && otherList.contains(uid))){
                                                                                         continue;
                                                                                     }
                                                                                     AgoraUser agoraUser = new AgoraUser();
                                                                                     agoraUser.setUname(groupMemberDetail.getUserName());
                                                                                     agoraUser.setUid(uid);
                                                                                     mUserMap.put(uid, agoraUser);
                                                                                 }
                                                                                 // Success carries an empty string; only a failed
                                                                                 // fetch carries a message, taken from the error
                                                                                 // result.
                                                                                 callBack.successCallBack("");
                                                                             }

                                                                             @Override
                                                                             public void onFail(ErrorResult errorResult) {
                                                                                 callBack.failCallBack(errorResult.getMessage());
                                                                             }
                                                                         }
        );
    }

    public void sendSingleCallMsg(final AgoraModel agoraModel, final CallBack<AgoraModel, String> callBack) {

        IMMsgRequestEntity entity = new IMMsgRequestEntity();
        // The receiver is the other party's id and the content and names come straight from the
        // model; the call's room and type go in separately on the next line.
        entity.buildIMMsgRequestEntity(0, agoraModel.getAgoraType(), agoraModel.getMyName(), agoraModel.getMyId(), agoraModel.getOtherId(), "", agoraModel.getContent(), agoraModel.getOtherName());
        entity.buildCallInfo(agoraModel.getAgoraHome(), agoraModel.getAgoraType(), "");
        // Builds the local IMMessage whose local id tags the send, so the engine's result can be
        // paired with it.
        final IMMessage message = mProtocolStack.proceessMessage(entity);
        // Unlike sendCallMsg, no 10000 event is posted first, so the chat screen only hears of
        // this message once sending succeeds or fails.
        mImEngine.sendMsg(message.getLocalId(), entity, new IMEngine.IMCallback<IMMessage, IMMessage>() {
            @Override
            public void sendSuccess(IMMessage imMessage) {
                Message msg = Message.obtain();
                msg.what = 10001;
                // The pair holds the locally built message first and the engine's result second,
                // letting the receiver match the two.
                msg.obj = new IMMessage[]{message,imMessage};
                mImEngine.getEventDot().notice("EVENT_RIGIST_CODE_CHAT_ACYIVITY", msg);  // 发送成功后

                if (callBack != null){
                    // A fresh model is returned rather than the caller's, carrying only the local
                    // id, virtual id and message id assigned during sending.
                    AgoraModel model = new AgoraModel();
                    model.setId(imMessage.getLocalId());
                    model.setImVid(imMessage.getVId());
                    model.setImMsgid(imMessage.getMsgID());
                    callBack.successCallBack(model);
                }
            }

            @Override
            public void sendFail(IMMessage imMessage) {
                Message msg = Message.obtain();
                msg.what = 10002;
                msg.obj = new IMMessage[]{message,imMessage};
                mImEngine.getEventDot().notice("EVENT_RIGIST_CODE_CHAT_ACYIVITY", msg);

                if (callBack != null){
                    callBack.failCallBack("");
                }
            }
        });
    }

    @Override
    public void sendCallMsg(AgoraModel agoraModel, final CallBack<AgoraModel, String> callBack) {

        IMMsgRequestEntity entity = new IMMsgRequestEntity();
        entity.buildIMMsgRequestEntity(0, agoraModel.getAgoraType(), agoraModel.getMyName(), agoraModel.getMyId(), agoraModel.getOtherId(), "", agoraModel.getContent(), agoraModel.getOtherName());
        entity.buildCallInfo(agoraModel.getAgoraHome(), agoraModel.getAgoraType(), "");
        final IMMessage message = mProtocolStack.proceessMessage(entity);

        // Code 10000 posts the locally built message before sending, so the chat screen can show
        // it while delivery is still pending.
        Message msg = Message.obtain();
        msg.what = 10000;
        msg.obj = message;
        mImEngine.getEventDot().notice("EVENT_RIGIST_CODE_CHAT_ACYIVITY", msg);

        mImEngine.sendMsg(message.getLocalId(), entity, new IMEngine.IMCallback<IMMessage, IMMessage>() {
            @Override
            public void sendSuccess(IMMessage imMessage) {
                Message msg = Message.obtain();
                msg.what = 10001;
                msg.obj = new IMMessage[]{message,imMessage};
                // Code 10001 marks success; its object is the same two-element array as on
                // failure, with only the code telling them apart.
                mImEngine.getEventDot().notice("EVENT_RIGIST_CODE_CHAT_ACYIVITY", msg);  // 发送成功后

                if (callBack != null){
                    AgoraModel model = new AgoraModel();
                    model.setId(imMessage.getLocalId());
                    model.setImVid(imMessage.getVId());
                    model.setImMsgid(imMessage.getMsgID());
                    // The virtual id set here is what uptateCallMsg and the reject or cancel
                    // notices later use to find this call message.
                    callBack.successCallBack(model);
                }
            }

            @Override
            public void sendFail(IMMessage imMessage) {
                Message msg = Message.obtain();
                // Code 10002 marks failure, and the caller receives an empty reason string.
                msg.what = 10002;
                msg.obj = new IMMessage[]{message,imMessage};
                mImEngine.getEventDot().notice("EVENT_RIGIST_CODE_CHAT_ACYIVITY", msg);

                if (callBack != null){
                    callBack.failCallBack("");
                }
            }
        });

    }

    @Override
    public void sendMsg(String groupId, AgoraModel agoraModel, CallBack<String, String> callBack) {

        if (agoraModel == null){
            // A null model fails at once with an empty reason and nothing is sent.
            callBack.failCallBack("");
            return;
        }
        MsgRequestEntity requestEntity = buildMsgRequestEntity(groupId, agoraModel);
        sendMsg(requestEntity, callBack);
    }

    /**
     * The given id is used as the single receiver id and as the message's rids; onReject and
     * onCancel pass the other party's id here instead of a group id.
     */
    private MsgRequestEntity buildMsgRequestEntity( String groupId , AgoraModel agoraModel){
        MsgRequestEntity requestEntity = new MsgRequestEntity();
        RequestMessageEntity messageEntity = new RequestMessageEntity();
        RequestMessageParams requestMessageParams = new RequestMessageParams();
        List<String> memberData=new ArrayList<>();
        memberData.add(groupId);
        requestMessageParams.setReceiverIds(memberData);//群员ids
        requestMessageParams.setChatType("chat");
        // Both the request parameters and the message entity take their type from the model, so
        // callers must set the agora type before building.
        requestMessageParams.setType(agoraModel.getAgoraType());
        requestMessageParams.setSender(mImEngine.getMyId());
        requestMessageParams.setSenderName(mImEngine.getMyName());

        CallInfo callInfo = new CallInfo();
        callInfo.setCallType(agoraModel.getCallType());
        callInfo.setOptionType(agoraModel.getAgoraType());
        callInfo.setHomeid(agoraModel.getAgoraHome());
        callInfo.setGid(agoraModel.getGroupId());
        // The option id carries the virtual id of the original call message; the receiving side's
        // onMsgReceived uses it to find and update that call message.
        callInfo.setOptionId(agoraModel.getImVid());

        messageEntity.setRids(groupId);
        messageEntity.setContent(agoraModel.getContent());//发送文字内容
        messageEntity.setSenderName(mImEngine.getMyName());
        messageEntity.setCallInfo(callInfo);
        messageEntity.setType(agoraModel.getAgoraType());
        messageEntity.setChatType("chat");

        requestEntity.setParam(requestMessageParams);
        requestEntity.setMsgContent(messageEntity);

        return requestEntity;
    }

    private void sendMsg(MsgRequestEntity requestEntity, final CallBack<String, String> callBack){

        mImEngine.getIMController().sendMsg(requestEntity, new BusinessController.BusinessHandler<IMSendResult>() {
            @Override
            public void onSuccess(IMSendResult data, Integer statusCode) {
                if (callBack != null){
                    // Success requires a non-empty virtual message id. A null result (or a refusal
                    // without data) or an empty id goes to failCallBack with an empty string.
                    if (data == null || data.getData() == null) {
                        callBack.failCallBack("");
                    } else if(TextUtils.isEmpty(data.getData().getVirtualMsgId())){
                        callBack.failCallBack("");
                    }else {
                        callBack.successCallBack(data.getData().getVirtualMsgId());
                    }
                }
            }
            @Override
            public void onFail(Integer statusCode) {
                // A transport failure is reported exactly like a refused or empty result, with an
                // empty string, so the status code is not passed on.
                if (callBack != null){
                    callBack.failCallBack("");
                }
            }
        });
    }

    @Override
    public void uptateCallMsg(String imVid, String info){
        // Returns silently when no message has this vid or it carries no call info, so unknown ids
        // leave the chat unchanged.
        IMMessage imMessage = mImEngine.getDbManager().loadIMMessageByVid(imVid);
        if (imMessage == null){
            return;
        }

        IMCallInfo imCallInfo = imMessage.getIMCallInfo();
        if (imCallInfo == null){
            return;
        }

        // Only received messages affect the chat's unread count; a count of 3 becomes 2, while 0
        // stays 0 so it never goes negative.
        if (imMessage.getSendOrReceive() == 1){
            Long mCId = imMessage.getCId();
            IMChat imChat = mImEngine.getDbManager().getChat(mCId);
            int unreadCount = imChat.getUnReadCount();
            if (unreadCount != 0) {

                unreadCount = unreadCount - 1;
                imChat.setUnReadCount(unreadCount);
                imChat.update();
            }
        }

        imCallInfo.setCallMsg(info);
        // The call text lives in the separate call-info record, so it is written back through the
        // database manager rather than through the message.
        mImEngine.getDbManager().insertOrReplaceIMCallInfo(imCallInfo);

        // The message is marked read with a zero unread count, so later calls for the same vid
        // will still decrement the chat count for a received message.
        imMessage.setIsRead(true);
        imMessage.setUnReadCount(0);
        imMessage.update();
        Message msg = Message.obtain();
        // Code 10003 asks the chat screen to refresh this one message.
        msg.what = 10003;
        msg.obj = imMessage;
        mImEngine.getEventDot().notice("EVENT_RIGIST_CODE_CHAT_ACYIVITY", msg);  // 刷新界面
    }

    @Override
    public void onReject(final AgoraModel agoraModel, final CallBack<String, String> callBack) {

        // The local call message is updated before sending, so the text shows the refusal even if
        // the notice fails to send.
        uptateCallMsg(agoraModel.getImVid(),mContext.getString(R.string.im_refused));
        // This changes the caller's model; the type must be set before building because
        // buildMsgRequestEntity reads it for both the type and the call info's option type.
        agoraModel.setAgoraType("IM_Reject");
        MsgRequestEntity requestEntity = buildMsgRequestEntity(agoraModel.getOtherId(), agoraModel);
        sendMsg(requestEntity, callBack);
    }

    @Override
    public void onCancel(final AgoraModel agoraModel, final CallBack<String, String> callBack) {
        // As in onReject, the stored text changes first and the type is then overwritten to mark
        // the notice as a cancellation.
        uptateCallMsg(agoraModel.getImVid(),mContext.getString(R.string.im_cancelled_click_redial));
        agoraModel.setAgoraType("IM_Cancel");
        MsgRequestEntity requestEntity = buildMsgRequestEntity(agoraModel.getOtherId(), agoraModel);
        sendMsg(requestEntity, callBack);
    }

    @Override
    public void onOrderReceived(List<IMCommand> imCommands) {

    }

    /**
     * Only IM_Cancel and IM_Reject messages are handled; any other content type passes through
     * untouched.
     */
    @Override
    public void onMsgReceived(List<IMMessage> dataList) {

        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        for (IMMessage imMessage : dataList) {
            if (imMessage == null){
                continue;
            }
            String contentType = imMessage.getContentType();
            if ("IM_Cancel".equals(contentType)) {
                if (msgOrderReceived != null){
                    IMCallInfo imCallInfo = imMessage.getIMCallInfo();
                    if (imCallInfo != null){
                        // The option id is the virtual id of the original call message that the
                        // sender put into the call info.
                        String optionId = imCallInfo.getOptionId();
                        IMMessage callMsg = mImEngine.getDbManager().loadIMMessageByVid(optionId);
                        if (callMsg == null){
                            // A notice for a call message not stored here is skipped and the
                            // listener is not told.
                            continue;
                        }
                        String info = mContext.getString(R.string.im_other_cancelled);
                        uptateCallMsg(callMsg.getVId(), info);
                        // The listener gets the original call's virtual id, so it can end
                        // whichever call that id belongs to.
                        msgOrderReceived.onOrderReceived(optionId);
                    }
                }
            }else if ("IM_Reject".equals(contentType)) {

                if (msgOrderReceived != null){
                    IMCallInfo imCallInfo = imMessage.getIMCallInfo();
                    if (imCallInfo != null){
                        String optionId = imCallInfo.getOptionId();
                        IMMessage callMsg = mImEngine.getDbManager().loadIMMessageByVid(optionId);
                        if (callMsg == null){
                            continue;
                        }
                        // Same handling as a cancel, but with the rejected text, followed by the
                        // same listener notice.
                        uptateCallMsg(callMsg.getVId(), mContext.getString(R.string.im_other_rejected));
                        msgOrderReceived.onOrderReceived(optionId);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityDestroy(){
        // Matches the constructor: an instance created with code 0 never registered, so nothing is
        // removed.
        if (mObserverCode != 0){
            mImEngine.unregistObserver(mObserverCode);
        }
    }

}
