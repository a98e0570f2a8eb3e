/*
 * Runs one chat screen. It reads the chat target from the launch intent, finds or creates the
 * stored chat record, and builds a chat logic controller with this activity as its callback.
 * Rendering and input are handed to a view holder. Results come back three ways: IMChatCallBack
 * methods called by the controller, EventBus events posted elsewhere, and onActivityResult from
 * picker screens; most of them refresh the view holder or send a message through the controller. A
 * static router callback set by startMe is told whether startup succeeded and is cleared in
 * onDestroy. init must finish before the holder and controller are used, since most handlers
 * dereference them without null checks.
 */
package com.lanlatec.im.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.selvono.coragent.CORAgent;
import com.google.gson.Gson;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.database.table.Member;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.LocalInfo;
import com.solsavan.entity.MemEntity;
import com.solsavan.entity.RedPacketInfo;
import com.lanlatec.im.R;
import com.lanlatec.im.activity.atpeople.function.FunSelectGroupUserAiTe;
import com.lanlatec.im.activity.base.IMBaseActivity;
import com.lanlatec.im.activity.holder.IMChatViewHolder;
import com.lanlatec.im.bean.IMSendFileEntity;
import com.lanlatec.im.control.IMChatLogic;
import com.lanlatec.im.control.iable.IIMChatLogic;
import com.lanlatec.im.control.listener.IMChatCallBack;
import com.lanlatec.im.db.datatable.IMChat;
import com.lanlatec.im.db.datatable.IMFunInfo;
import com.lanlatec.im.db.datatable.IMGroup;
import com.lanlatec.im.db.datatable.IMGroupRemark;
import com.lanlatec.im.db.datatable.IMMessage;
import com.lanlatec.im.engine.IMEngine;
import com.lanlatec.im.event.ClearChatRecordEvent;
import com.lanlatec.im.event.ExitGroupEvent;
import com.lanlatec.im.event.IMChatEvent;
import com.lanlatec.im.event.ReEditEvent;
import com.lanlatec.im.event.RouterMsgEvent;
import com.lanlatec.im.event.TranspondToCurrentEvent;
import com.lanlatec.im.event.TranspondToCurrentSuccessEvent;
import com.lanlatec.im.utils.FilePathUtils;
import com.lanlatec.im.widget.HookHfView;
import com.lanlatec.redpacket.fragment.SendRPBaseFragment;

import cor.com.module.util.AndroidBug5497Workaround;
import cor.com.module.util.ColorChangeUtil;
import cor.com.module.util.LogUtil;
import cor.com.module.util.PermissionUtil;
import cor.com.module.views.PromptDialog;
import cor.com.module.views.TitleBar;
import cor.com.module.widget.ProgressDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xsimple.amap.android_placesearch.util.ToastUtil;
import xsimple.moduleExpression.event.RefreshExpressionEvent;

public class IMChatActivity extends IMBaseActivity implements IMChatCallBack {

    /**
     * The callback goes into a static field so that init, which runs later on the new instance,
     * can report success or failure; a second startMe before that point replaces the first
     * caller's callback. The scroll target travels as an intent extra and is read back in init.
     */
    public static void startMe(Context context, MemEntity memEntity, String scrollToMessageId, RouterCallback callback){
        routerCallback = callback;
        Intent intent =getStartIntent(context,memEntity);
        intent.putExtra(EXTRA_SCROLL_TO_MESSAGE, scrollToMessageId);
        context.startActivity(intent);
    }

    /**
     * Builds only the base intent: it carries neither the scroll target nor a router callback.
     * With CLEAR_TOP, an existing instance of this screen lower in the task is brought back and
     * the activities above it are dropped. The "EXTRA_TARGET" literal must match EXTRA_TARGET,
     * which init reads.
     */
    public static Intent getStartIntent(Context context,
                                        MemEntity memEntity) {
        Intent intent=new Intent(context,IMChatActivity.class);
        intent.putExtra("EXTRA_TARGET", memEntity);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Shared by every instance of this screen. It is set only by startMe and set back to null in
     * onDestroy, so a launch through getStartIntent alone reports to whatever caller is still
     * stored.
     */
    private static RouterCallback routerCallback;
    private static final String EXTRA_TARGET = "EXTRA_TARGET";
    private static final String EXTRA_SCROLL_TO_MESSAGE = "EXTRA_SCROLL_TO_MESSAGE";
    public static final String ACTION_SCROLL_TO_MESSAGE = "im_virtual_id";
    /**
     * Created in init; it stays null if the builder returns null, and onDestroy checks for that
     * case.
     */
    private IIMChatLogic mChatControl;
    private RelativeLayout mChatRootView;
    private IMChatViewHolder mImChatViewHolder;
    private HookHfView mHookHfView;
    private TitleBar mTitleBar;
    private ImageView messageCount;
    private IMEngine mImEngine;
    private MemEntity mMemEntity;
    private ImageView ivCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so the @Subscribe handlers
        // below stop receiving events once the screen is torn down.
        EventBus.getDefault().register(this);
        CORAgent.onEvent("d9720a47", "会话");
        // 底部获取焦点时监听app界面键盘弹出问题；
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.im_activity_im_new_chat);
        mChatRootView = findViewById(R.id.chat_root_view);
        mHookHfView = findViewById(R.id.chat_message_voice_hook_or_hf);
        messageCount = (ImageView) findViewById(R.id.iv_message_chat_new_count);
    }

    @Override
    protected void init() {
        mImEngine = IMEngine.getInstance(this);
        // Precondition: the intent must carry the target, because the next lookups dereference it
        // without a check.
        mMemEntity = (MemEntity) getIntent().getSerializableExtra(EXTRA_TARGET);
        String scrollToMsg = getIntent().getStringExtra(EXTRA_SCROLL_TO_MESSAGE);
        String myUid = IMEngine.getInstance(getContext()).getMyId();


        // The stored chat is keyed by the current user's id, the target id and the target type.
        IMChat chat = mImEngine.getDbManager().getChat(myUid, mMemEntity.getUserId(), mMemEntity.getType());

        // If no chat is stored yet, one is created and both of its time fields are stamped with
        // the same current time before it is persisted.
        if (chat == null) {
            chat = mImEngine.getDbManager().createChat(myUid, mMemEntity.getUserId(),
                    mMemEntity.getUserName(), mMemEntity.getType());
            long sessionTime = new Date().getTime();
            chat.setLastMsgTime(sessionTime);
            chat.setTime(sessionTime);
            chat.update();
        }

        // The anonymous builder supplies the target, this activity as callback, an event string
        // and a register code. That string and the code 1000 must match the unregistIMEngine call
        // in onDestroy, or the controller's engine listener is never removed.
        mChatControl = new IMChatLogic.Build() {
            @Override
            public MemEntity setTargetMem() {
                return mMemEntity;
            }

            @Override
            public IMChatCallBack setIMChatCallBack() {
                return IMChatActivity.this;
            }

            @Override
            public String setEventCode() {
                return "EVENT_RIGIST_CODE_CHAT_ACYIVITY";
            }

            @Override
            public int setRegistCode() {
                return 1000;
            }
        }.build(this);

        // This exit closes the screen without calling the router callback, unlike the two failure
        // exits below it.
        if (mChatControl == null) {
            Toast.makeText(this, "启动聊天页面失败", Toast.LENGTH_SHORT).show();
            LogUtil.e("聊天器控制器 is null");
            this.finish();
            return;
        }

        // Code 1 tells the router caller that startup failed because the current user id is
        // missing.
        if (mChatControl.getMyUid() == null) {
            if (routerCallback != null) {
                routerCallback.callback(new RouterCallback.Result(1, getString(R.string.im_start_chat_failed), ""));
            }
            LogUtil.e("启动聊天页面失败>>>>用户为空----> 自己");
            this.finish();
            return;
        }

        //如果是单聊就不触发这个操作

        if (mMemEntity.getType() == 0 || mMemEntity.getType() == 5) {
        } else if (mChatControl.getIMGroup() == null) {
            // Reached for target types other than 0 and 5 when the controller has no group; such
            // chats cannot open without one.
            if (routerCallback != null) {
                routerCallback.callback(new RouterCallback.Result(1, getString(R.string.im_start_chat_failed), ""));
            }
            LogUtil.e("启动聊天页面失败>>>>群组为空");
            this.finish();
            return;
        }

        // The holder receives the root view, the controller and the optional scroll target;
        // initViewHolder must run before drafts or the title bar touch it.
        mImChatViewHolder = new IMChatViewHolder(IMChatActivity.this,
                mChatRootView, mChatControl, scrollToMsg);

        mImChatViewHolder.initViewHolder();

        if (chat != null) {
            // Restores unsent text saved earlier on the chat record.
            mImChatViewHolder.setDrafts(chat.getDrafts());
        }

        initTitleBar(mMemEntity);

        // Code 0 is reported only after the holder is built and the title bar is set.
        if (routerCallback != null) {
            routerCallback.callback(new RouterCallback.Result(0, "", ""));
        }
    }

    /**
     * Sets the title, the right icon per target type, and both navigation clicks. The member count
     * is fetched asynchronously and may add a second title later. The call icon starts hidden and
     * is revealed only by loadEmpInfo, which runs only for a type-0 chat with another user.
     */
    private void initTitleBar(final MemEntity memEntity) {
        mTitleBar = findViewById(R.id.ly_title_bar);
        // A type-2 target with an empty name falls back to the stored group's name.
        if (TextUtils.isEmpty(memEntity.getUserName()) && memEntity.getType() == 2) {
            IMGroup imGroup = mImEngine.getIMGroup(memEntity.getUserId());
            mTitleBar.setTitle(imGroup.getName());
        } else {
            mTitleBar.setTitle(memEntity.getUserName());
        }
        getGroupNumber(memEntity);
        switch (memEntity.getType()) {
            /**
             * 只有新版单聊有右图标
             */
            case 0:
                // The target is the logged-in user, so the chat is shown as the file helper and
                // gets no right icon.
                if (TextUtils.equals(LogicEngine.getInstance().getUser().getId(), memEntity.getUserId())) {
                    mTitleBar.setTitle(getString(R.string.im_file_helper));
                    mTitleBar.setRightActionDrawable(null);
                } else {
                    mTitleBar.setRightActionDrawable(R.drawable.im_ic_action_personal);
                }
                break;
            /**
             * V1不显示群组控制按钮
             */
            case 5:
                mTitleBar.getRightImageView().setVisibility(View.GONE);
                break;
            /**
             * 默认新建群组有右图标
             */
            default:
                mTitleBar.setRightActionDrawable(R.drawable.im_ic_action_member);
                break;
        }

        // The click listener is attached for every type; for type 5 the image is hidden, so it
        // cannot be tapped.
        mTitleBar.setOnRightImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMChatSessionDetailActivity.startMe(getContext(), memEntity);
            }
        });

        mTitleBar.setOnLeftImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The draft is saved before finish. finish only schedules teardown, so hiding the
                // input afterwards still runs on a live view.
                mImChatViewHolder.setDrafts();
                finish();
                mImChatViewHolder.hindInput();
            }
        });

        ivCall = findViewById(R.id.iv_im_chat_call);
        ivCall.setVisibility(View.GONE);
        if (memEntity.getType() == 0 && !TextUtils.equals(LogicEngine.getInstance().getUser().getId(), memEntity.getUserId())) {
            loadEmpInfo(memEntity.getUserId());
        }
    }

    /**
     * Looks the member up asynchronously. A null result changes nothing, and a failure shows a
     * toast. Only a non-empty phone number makes the call icon visible with a click listener;
     * changeSelectedMode later checks for that listener.
     */
    private void loadEmpInfo(String userId) {
        LogicEngine.getInstance().getSystemController().loadEmpInfo(userId, new XCallback<Member, ErrorResult>() {
            @Override
            public void onSuccess(final Member result) {
                if(result == null){
                    return;
                }
                if(!TextUtils.isEmpty(result.getPhone())){
                    ivCall.setVisibility(View.VISIBLE);
                    ivCall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            new PromptDialog.Builder(getContext()).setMessage(result.getPhone())
                                    .setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.business_call, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // When CALL_PHONE is not granted, the user only gets a dialog
                                    // pointing to system settings; no runtime request is made
                                    // here.
                                    if (!checkPermissionAllGranted(new String[] {Manifest.permission.CALL_PHONE})) {
                                        showCheckPermission(getString(R.string.im_go_system_settings));
                                        return;
                                    }
                                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE)
                                            == PackageManager.PERMISSION_GRANTED) {
                                        // ACTION_CALL places the call directly instead of opening
                                        // the dialer, which is why the permission is checked
                                        // first.
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + result.getPhone()));
                                        startActivity(intent);
                                    }
                                }
                            }).show();
                        }
                    });
                }
            }

            @Override
            public void onFail(ErrorResult result) {
                Toast.makeText(getContext(), getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void routerMsgEvent(RouterMsgEvent routerMsgEvent) {
        // The local id arrives as text and is parsed as a long, so a non-numeric value would throw
        // NumberFormatException.
        if (TextUtils.isEmpty(routerMsgEvent.getLocalMsgId())) {
            return;
        }
        IMMessage message = mImEngine.getDbManager().getIMMessages(Long.valueOf(routerMsgEvent.getLocalMsgId()));
        if (message == null) {
            return;
        }
        // Messages that belong to another chat are dropped, so only this conversation's list
        // grows.
        if(!message.getCId().equals(mChatControl.getIMChat().getId())){
            return;
        }
        mImChatViewHolder.onRefresfItemAdd(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitGroup(ExitGroupEvent exitGroupEvent) {
        // The event's contents are not read: any ExitGroupEvent deletes this screen's stored chat
        // and closes the screen.
        IMChat imChat = mChatControl.getIMChat();
        if(imChat != null) {
            imChat.delete();
        }
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void imChatEvent(IMChatEvent imChatEvent) {
        // Events for other sessions are ignored by comparing the controller's target id with the
        // event's session id.
        if(!mChatControl.getTargetId().equals(imChatEvent.getSessionId())) {
            return;
        }
        // Codes 1000 and 1001 are handled the same way: members are re-queried and the count title
        // refreshed. 1002 shows a toast chosen by chat type 1 or 2 and closes the screen; 1003
        // renames; 1004 closes with no message; 1006 and 1007 go to the holder. Any other code is
        // ignored.
        int event = imChatEvent.getCode();
        /*
        * 群成员新增
        * */
        if (event == 1000) {
            mChatControl.queryGroupMembers();
            getGroupNumber(mMemEntity);
        } else if (event == 1001) {
            mChatControl.queryGroupMembers();
            getGroupNumber(mMemEntity);
        /*
         * 移出群成员
         * */
        } else if (event == 1002) {
            if (mChatControl.getChatType() == 1) {
                showToast(R.string.im_have_been_removed_from_fix_group);
            } else if (mChatControl.getChatType() == 2) {
                showToast(R.string.im_have_been_removed_from_group);
            }
            finish();
        } else if (event == 1003) {
            // The new name is read back from the stored group, not from the event, and is written
            // both to the title and to the chat record, so a list built from the chat shows it
            // too.
            IMGroup group = mImEngine.getIMGroup(mChatControl.getTargetId());
            if(group!=null) {
                mTitleBar.setTitle(group.getName());
                mChatControl.getIMChat().setName(group.getName());
                mChatControl.getIMChat().update();
            }
        } else if (event == 1004) {
            if (mChatControl.getChatType() == 1) {
            } else if (mChatControl.getChatType() == 2) {
            }
            finish();
        } else if (event == 1006) {
            mImChatViewHolder.imMessageListEvent();
        } else if (event == 1007) {
            mImChatViewHolder.onRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clearChatRecord(ClearChatRecordEvent clearChatRecordEvent) {
        mImChatViewHolder.onRefreshClear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshExpression(RefreshExpressionEvent refreshExpressionEvent) {
        mImChatViewHolder.refreshExpressionData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTranspondMsgToCurrent(TranspondToCurrentEvent event) {
        // A message forwarded into this chat is appended directly.
        mImChatViewHolder.onRefresfItemAdd(event.getMessage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTranspondMsgToCurrentSuccess(TranspondToCurrentSuccessEvent event) {
        // The forwarded copy is redrawn by the original message's local id once the send succeeds.
        mImChatViewHolder.onRefreshItem(event.getOld().getLocalId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReEditEvent(ReEditEvent event){
        // The event carries only a key; the text to put back in the input is fetched from the
        // engine.
        mImChatViewHolder.addEditTextViewValue(mImEngine.getRetraceValue(event.getReEditKey()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Assumes init completed; the holder is dereferenced without a check.
        mImChatViewHolder.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared callback stops a later launch without startMe from reporting to this
        // screen's caller.
        routerCallback = null;
        // 解注册
        EventBus.getDefault().unregister(this);
        // 取消监听
        if(mChatControl != null){
            // Uses the same code and event string given to the builder; the null check covers the
            // case where building failed.
            mChatControl.unregistIMEngine(1000, "EVENT_RIGIST_CODE_CHAT_ACYIVITY");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both keys still reach super, so the default back handling still closes the screen after
        // the draft is saved.
        if(keyCode == KeyEvent.KEYCODE_DEL){
            mImChatViewHolder.onDelKeyDown();
        }else if(keyCode == KeyEvent.KEYCODE_BACK){
            mImChatViewHolder.setDrafts();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result without data is dropped, including cancellations.
        if (data == null) {
            return;
        }
        // Both RESULT_OK and the custom code 111 are accepted. For example, request 3000 with
        // result 111 goes to sendFile, but request 10004 with RESULT_OK enters this branch,
        // matches none of its codes and does nothing.
        if (resultCode == Activity.RESULT_OK || resultCode == 111) {
            if (requestCode == 3002) {
                sendCamera(data);
            } else if (requestCode == 3000) {
                sendFile(data);
            } else if (requestCode == 3003){
                sendLocation(data);
            } else if (requestCode == 3005){ // 发送红包
                sendRedPacket(data);
            } else if (requestCode == 3004){
                String aites = data.getStringExtra(FunSelectGroupUserAiTe.FUN_SELECT_GROUPUSER_RETURN_AITE);
                if(TextUtils.isEmpty(aites)){
                    return;
                }
                mChatControl.atImUser(aites);
            }
        }else if(requestCode == 10004){
            if (resultCode != 10005) {
                return;
            }
            ArrayList<String> userIds = data.getStringArrayListExtra("users");
            //向房间内的用户发送加入通话的通知
            mChatControl.startAgoraChat(userIds);
        }
    }


    private void sendRedPacket(Intent data) {
        if(data == null) {
            ToastUtil.show(IMChatActivity.this, "红包发送失败！");
            return;
        }
        Serializable result = data.getSerializableExtra(SendRPBaseFragment.Companion.getRESULT_RPINFO_KEY());
        // The instanceof test also rejects a missing extra. The info is serialized with Gson and
        // sent as an "IM_redPacket" message.
        if(result != null && (result instanceof RedPacketInfo)){
            mChatControl.sendMessage("IM_redPacket", new Gson().toJson(result));
        } else {
            ToastUtil.show(IMChatActivity.this, "红包发送失败！");
        }
    }

    private void sendLocation(Intent data){
        if(data == null){
            Toast.makeText(this, getString(R.string.im_failed_to_choose_loaction), Toast.LENGTH_SHORT).show();
            return;
        }
        String poiTitle = data.getStringExtra("poiTitle");
        String poiAddrise = data.getStringExtra("poiAddrise");
        String lat = data.getStringExtra("lat");
        String lon = data.getStringExtra("lon");

        // Missing or empty fields are replaced: title and address get the localized
        // unknown-location text, and latitude and longitude get fixed default coordinate strings.
        // All values stay strings in the JSON sent as "IM_location".
        poiTitle = poiTitle == null || poiTitle.equals("") ? getString(R.string.im_unknown_location) : poiTitle;
        poiAddrise = poiAddrise == null || poiAddrise.equals("") ? getString(R.string.im_unknown_location) : poiAddrise;
        lat = lat == null || lat.equals("") ? "39.993308" : lat;
        lon = lon == null || lon.equals("") ? "116.473258" : lon;

        LocalInfo localInfo = new LocalInfo();
        localInfo.setLatitude(lat);
        localInfo.setLongitude(lon);
        localInfo.setAddress(poiAddrise);
        localInfo.setName(poiTitle);
        Gson gson = new Gson();
        String content = gson.toJson(localInfo);
        mChatControl.sendMessage("IM_location", content);
    }

    private void sendFun(){
        IMFunInfo funInfo = new IMFunInfo();
        funInfo.setKey("crm-sign");
        funInfo.setIcon("http://demo.example:10129/attachment/sample.png");
        funInfo.setName("移动签到");
        funInfo.setContent("<span style=\"font-size:12px;color:#666666;\">我已签到：示例市示例区示例路1号</span>\n<br/>\n<span style=\"font-size:10px;color:#CCCCCC;\">03-12 18:10</span>\n<br/>\n<span style=\"color:#E53333;font-size:16px;\">亲们别忘了签到哦～</span>");
        funInfo.setUrl("/index.html");

        Gson gson = new Gson();
        String content = gson.toJson(funInfo);
        mChatControl.sendMessage("IM_function", content);
    }

    private void sendCamera(Intent data){
        if (data == null) {
            return;
        }
        String outPath = data.getStringExtra("parcelable_select_camera");
        String messageType = data.getStringExtra("IM_message_type");
        // Needs both a path and a message type, and the file must exist. "IM_img" is uploaded as
        // is; any other type is compressed as video first.
        if(!TextUtils.isEmpty(outPath) && !TextUtils.isEmpty(messageType)) {
            File imgFile = new File(outPath);
            if (!imgFile.exists()) {
                return;
            }
            if ("IM_img".equals(messageType)) {
                mChatControl.singUploadLocalFiles(outPath, messageType);
            } else {
                compressVide (outPath, messageType);
            }
        }
    }
    // 视频压缩
    private void compressVide(final String videoPath, final String messageType) {
        String mVideoFilePath = FilePathUtils.getIntance(this).getDefaultVideoFilePath();
        // The output file is named from the current millis plus "_Compress.mp4", for example
        // 123_Compress.mp4, in the default video directory.
        final File tempFile = new File(mVideoFilePath, String.format("%s%s.mp4", System.currentTimeMillis(), "_Compress"));

        final ProgressDialog mProgressDialog = ProgressDialog.createDialog(getContext(), null, true);
        mProgressDialog.show();
        // The compression is requested by a router URI that names the input and output paths as
        // query values; a progress dialog stays up until the router calls back.
        String uri = String.format("CorComponentFFmpeg://method/onCompress?videoPath=%s&outPath=%s", videoPath, tempFile.getPath());

        CorRouter.getCorRouter().getmClient().invoke(getContext(), new CorUri(uri), new RouterCallback() {
            @Override
            public void callback(Result result) {
                mProgressDialog.dismiss();
                Log.e("ffmpeg", "视频压缩调用-----  " + result.getMsg());
                // Code 0 uploads the compressed file and code 1 uploads the original. Any other
                // code only dismisses the dialog, and nothing is sent.
                if (1 == result.getCode()) {// 压缩失败时使用原始文件
                   mChatControl.singUploadLocalFiles(videoPath, messageType);
                } else if (result.getCode() == 0) {
                    mChatControl.singUploadLocalFiles(tempFile.getPath(), messageType);
                }
            }
        });
    }

    private void sendFile(Intent data){
        if (data == null) {
            return;
        }
        // Files without a sha are collected by local path, which removes duplicate paths, and
        // uploaded together as one "IM_file" batch. Files with a sha are keyed by sha, so a later
        // entry replaces an earlier one with the same sha, and each is uploaded separately. For
        // example, two entries with path p1 and no sha plus two with sha s1 give one batch of [p1]
        // and one sha upload for the last s1 entry.
        List<IMSendFileEntity> fileList = data.getParcelableArrayListExtra("send_file");
        if (fileList == null || fileList.isEmpty()) {
            return;
        }
        //用set去重复的数据
        Set<String> localPathSet = new HashSet<>();
        Map<String, IMSendFileEntity> shaMap = new HashMap<>();
        for (int i = 0; i < fileList.size(); i++) {
            IMSendFileEntity imSendFileEntity = fileList.get(i);
            if(imSendFileEntity == null){
                continue;
            }
            if(TextUtils.isEmpty(imSendFileEntity.getSha())){
                if(!localPathSet.contains(imSendFileEntity.getLocalPath())){
                    localPathSet.add(imSendFileEntity.getLocalPath());
                }
            }else {
                shaMap.put(imSendFileEntity.getSha(), imSendFileEntity);
            }
        }
        if(!localPathSet.isEmpty()){
            List<String> localPaths = new ArrayList<>();
            // Because the paths come from a HashSet, the batch order does not follow the selection
            // order.
            localPaths.addAll(localPathSet);
            mChatControl.uploadLocalFiles(localPaths, "IM_file");
        }
        if(!shaMap.isEmpty()){
            for (Map.Entry<String, IMSendFileEntity> entry : shaMap.entrySet()) {
                IMSendFileEntity fileEntity = entry.getValue();
                mChatControl.uploadShaFiles(fileEntity);
            }
        }
    }

    @Override
    public void onAddMessagerCallBack(List<IMMessage> msg) {
        // This is the only controller callback that checks for a missing holder; the others assume
        // init completed.
        if (mImChatViewHolder != null) {
            mImChatViewHolder.onRefresfItemAddList(msg);
        }
    }

    @Override
    public void onSendMessageSuccessCallBack(long id) {
        // Success and failure both redraw the item by local id, and the holder reflects the
        // message's new state.
        mImChatViewHolder.onRefreshItem(id);
    }
    @Override
    public void onSendMessageFaileCallBack(long id) {
        mImChatViewHolder.onRefreshItem(id);
    }

    @Override
    public void onAddMessagerCallBack(IMMessage msg) {
        mImChatViewHolder.onRefresfItemAdd(msg);
    }

    @Override
    public void onDeleteMessageCallBack(IMMessage message) {
        mImChatViewHolder.onRefreshItemDelete(message);
    }

    @Override
    public void onDeleteMessagesCallback(List<IMMessage> messages) {
        mImChatViewHolder.deleteMsgs(messages);
    }

    @Override
    public void onUpdateMessageCallBack(long id) {
        mImChatViewHolder.onRefreshItem(id);
    }

    @Override
    public void onFileTransferLoading(long id) {
        // The loading state has its own refresh path; start, pause, success and failure use the
        // generic item refresh.
        mImChatViewHolder.onRefreshItemOnFileTransferLoading(id);
    }

    @Override
    public void onFileTransferSuccess(long id) {
        mImChatViewHolder.onRefreshItem(id);
    }

    @Override
    public void onFileTransferFailed(long id) {
        mImChatViewHolder.onRefreshItem(id);
    }

    @Override
    public void onFileTransferOnPause(long id) {
        mImChatViewHolder.onRefreshItem(id);
    }

    @Override
    public void onFileTransferOnStart(long id) {
        mImChatViewHolder.onRefreshItem(id);
    }

    @Override
    public void playNextMedia(int position) {
           mImChatViewHolder.playNextMedia(position);
    }

    @Override
    public void showVoiceHFOrHook() {
        mHookHfView.showVoiceHFOrHook();
    }

    @Override
    public void hideVoiceHFOrHook() {
        mHookHfView.hideVoiceHFOrHook();
    }

    @Override
    public void changeSelectedMode(IMMessage firstSelectedMsg, boolean isChecked) {
        // Selection mode swaps the right icon for a Cancel text and hides the call icon. Leaving
        // it restores the icon except for type-5 chats or when it has no drawable, and shows the
        // call icon again only for type-0 chats whose call icon has a click listener.
        if (isChecked) {
            // 选中转发
            mTitleBar.getRightImageView().setVisibility(View.GONE);
            mTitleBar.setRightActionText(getString(android.R.string.cancel));
            mTitleBar.getRightTextView().setVisibility(View.VISIBLE);
            mTitleBar.setOnRightTextClick(mRightTextOnClickListener);
            ivCall.setVisibility(View.GONE);
        } else {
            mTitleBar.getRightImageView().setVisibility(mMemEntity.getType() == 5 || mTitleBar.getRightImageView().getDrawable() == null ? View.GONE : View.VISIBLE);
            mTitleBar.getRightTextView().setVisibility(View.GONE);
            IMChat currentChat = mChatControl.getIMChat();
            if(currentChat != null && currentChat.getType() == 0 && ivCall.hasOnClickListeners()) {
                ivCall.setVisibility(View.VISIBLE);
            }
        }
        // The holder is updated after the title bar in both directions, so its selection state
        // follows the visible mode.
        mImChatViewHolder.changeSelectedMode(firstSelectedMsg, isChecked);
    }

    @Override
    public void showGroupRemarkDialog(final IMGroupRemark remarkEntity) {
        mImChatViewHolder.showGroupRemarkDialog(remarkEntity);
    }

    @Override
    public void setAtView(String empName) {
        mImChatViewHolder.onAiTeResult(empName);
    }

    @Override
    public void onReply(IMMessage message) {
        mImChatViewHolder.onReply(message);
    }

    @Override
    public void scrollToMsg(String id) {
        mImChatViewHolder.scrollToMsg(id);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. Empty results or any denial show the
        // missing-permission dialog whatever the request code. When granted, 4105 opens the camera
        // chooser, 4112 starts a video meeting and 4114 switches between text and voice input.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 4105) {
                mImChatViewHolder.chooseCamera();
            } else if (requestCode == 4112) {
                mChatControl.startAgoraChat("IM_Video_Meeting");
            } else if (requestCode == 4114) {
                mImChatViewHolder.setTextOrVoice();
            }
        } else {
            PermissionUtil.showMissingPermissionDialog(this);
        }
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume. The count icon is re-tinted to the current theme color on
        // every resume, and the input is hidden only once the holder exists.
        ColorChangeUtil.changImageViewColor(messageCount, ColorChangeUtil.getThemeColor());
        if (mImChatViewHolder != null) {
            mImChatViewHolder.hindInput();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any voice recording in progress is cancelled when the screen is no longer visible.
        mImChatViewHolder.cancelRecording();
    }

    /**
     * Leaves selection mode: the controller hides the check boxes, then changeSelectedMode(null,
     * false) restores the title bar and the holder.
     */
    private View.OnClickListener mRightTextOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mChatControl.setCheckBoxVisibility(false);
            changeSelectedMode(null, false);
        }
    };

    /**
     * 判断是否所有的受限权限已经被申请通过
     *
     * @param permissions 权限字符串数组
     * @return true表示都已被申请通过，false表示有没有同意的权限
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        // An empty permission array passes as all granted.
        for (String permission : permissions) {
            int checkSelfPermission = ContextCompat.checkSelfPermission(this, permission);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }

    private void showCheckPermission(String msg) {
        // The dialog has only an acknowledge button and takes no action.
        new PromptDialog.Builder(getContext()).setMessage(msg).setPositiveButton(R.string.im_str_my_know, null).show();
    }

    /**
     * The member count is queried for every target type, but the count is shown only for types 1
     * and 2, as a second title such as "(12)" for 12. A null or zero count and a failed query
     * leave the title unchanged.
     */
    private void getGroupNumber(final MemEntity memEntity){
        if(memEntity != null){
            mImEngine.queryGroupMembersCount(memEntity.getUserId(), new IMEngine.IMCallback<Integer, String>() {
                @Override
                public void sendSuccess(Integer integer) {
                    if(integer == null || integer == 0) return;
                    if(mTitleBar!=null){
                        if(memEntity.getType() == 1 || memEntity.getType()==2) {
                            mTitleBar.setTitle2("("+ integer+")");
                        }
                    }
                }
                @Override
                public void sendFail(String s) {
                }
            });
        }
    }
}
