/*
 * Builds and drives the body of a chat screen. initEvent finds the views, fills mMessages from the
 * engine's store through onRefresh, hands it to IMChatAdapter and wires every control of the input
 * bar and the more panel. Every later change to the list goes through indexOf by local id and is
 * followed by the matching adapter notify. Sending goes through mLogic: plain text, reply JSON,
 * picked or recorded files, and calls. Forwarding takes two router calls, and collecting goes to
 * the engine's controller. Multi-select keeps its selection in mLogic and its mode in the host
 * activity. Voice recording shares mRecorder and mRecordFile between start, stop and cancel.
 */
package com.lanlatec.im.activity.holder;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lanlatec.im.R;
import com.lanlatec.im.activity.IMMyFileActivity;
import com.lanlatec.im.activity.IMPhotoSelectorActivity;
import com.lanlatec.im.activity.IMRecorderVideoActivity;
import com.lanlatec.im.activity.IMSelectActivity;
import com.lanlatec.redpacket.activity.SendRedPacketActivity;
import xsimple.amap.android_place_choose.PlaceChooseActivity;
import com.lanlatec.im.adpter.IMChatAdapter;
import com.lanlatec.im.adpter.IMMultiChoiseFuncAdapter;
import com.lanlatec.im.control.iable.IIMChatLogic;
import com.lanlatec.im.db.datatable.IMChat;
import com.lanlatec.im.db.datatable.IMFileInfo;
import com.lanlatec.im.db.datatable.IMGroupRemark;
import com.lanlatec.im.db.datatable.IMMessage;
import com.lanlatec.im.engine.IMEngine;
import com.lanlatec.im.utils.FilePathUtils;
import com.selvono.xsimple.MenuDialog;
import com.solsavan.entity.CollectContent;
import com.solsavan.entity.CollectStatus;
import com.solsavan.entity.CollectionsEntity;
import com.solsavan.entity.CollectionsResult;
import com.solsavan.entity.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cor.com.module.views.PromptDialog;
import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import xsimple.moduleExpression.ExpressionHelp;
import xsimple.moduleExpression.utils.AtUtil;

/**
 * The body of a chat screen: the message list, the input bar (text with emoji and @mentions, or
 * voice held to record), the panel of what else can be sent, the reply bar, the long-press menu of
 * a message (copy, forward, collect, reply, recall, delete, multi-select) and the multi-select bar.
 */
public class IMChatViewHolder extends BaseViewHolder<IMChat> {

    /**
     * Two minutes in milliseconds. The menu offers recall only while System.currentTimeMillis()
     * minus the message time is at most this, so the message time is read as epoch milliseconds.
     */
    private static final long RECALL_LIMIT = 2 * 60 * 1000;

    private final Activity mActivity;
    private final IIMChatLogic mLogic;
    /**
     * A vId to scroll to once, after the first load; null or empty means no scroll.
     */
    private final String mScrollToMsg;
    /**
     * Handed to the adapter. Every change to it below is followed by a notify call with the
     * changed position, or by notifyDataSetChanged.
     */
    private final List<IMMessage> mMessages = new ArrayList<>();
    private IMChatAdapter mAdapter;
    private RecyclerView mList;
    private EditText mInput;
    private TextView mSend;
    private TextView mRecord;
    private View mMore;
    private View mMorePanel;
    private FrameLayout mExpressionPanel;
    private View mReplyBar;
    private TextView mReplyText;
    private RecyclerView mMultiBar;
    /**
     * The message the next send replies to; null when the reply bar is hidden. Only onReply sets
     * it.
     */
    private IMMessage mReplyTo;
    private ExpressionHelp mExpressionHelp;
    /**
     * Non-null only between startRecording and stopRecording or cancelRecording. mRecordFile keeps
     * pointing at the last file.
     */
    private MediaRecorder mRecorder;
    private File mRecordFile;
    /**
     * Starts false (text input shown); setTextOrVoice flips it.
     */
    private boolean mVoiceMode;

    /**
     * The activity is kept next to mContext because permission requests, activity results and the
     * casts below need an Activity.
     */
    public IMChatViewHolder(Activity activity, RelativeLayout parent, IIMChatLogic logic, String scrollToMsg) {
        super(activity, parent);
        mActivity = activity;
        mLogic = logic;
        mScrollToMsg = scrollToMsg;
    }

    @Override
    public View initView(ViewGroup parent) {
        // With attachToRoot true, inflate adds the layout to parent and returns parent itself, not
        // the layout's own root.
        return mInflater.inflate(R.layout.im_chat_view_holder, parent, true);
    }

    @Override
    public void initEvent(View rootView) {
        mList = rootView.findViewById(R.id.im_chat_message_list);
        mInput = rootView.findViewById(R.id.im_chat_input);
        mSend = rootView.findViewById(R.id.im_chat_send_btn);
        mRecord = rootView.findViewById(R.id.im_chat_record_btn);
        mMore = rootView.findViewById(R.id.im_chat_more_btn);
        mMorePanel = rootView.findViewById(R.id.im_chat_more_panel);
        mExpressionPanel = rootView.findViewById(R.id.im_chat_expression_panel);
        mReplyBar = rootView.findViewById(R.id.im_chat_reply_bar);
        mReplyText = rootView.findViewById(R.id.im_chat_reply_text);
        mMultiBar = rootView.findViewById(R.id.im_chat_multi_choise_bar);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        // Stacking from the end keeps a short conversation at the bottom, next to the input bar.
        manager.setStackFromEnd(true);
        mList.setLayoutManager(manager);
        mAdapter = new IMChatAdapter(mContext, mMessages, mLogic);
        mAdapter.setOnMessageLongClickListener(new IMChatAdapter.OnMessageLongClickListener() {
            @Override
            public void onMessageLongClick(View view, IMMessage message) {
                showMessageMenu(message);
            }
        });
        mList.setAdapter(mAdapter);
        // The messages must be loaded before scrollToMsg, which searches mMessages and does
        // nothing on an empty list.
        onRefresh();
        if (!TextUtils.isEmpty(mScrollToMsg)) {
            scrollToMsg(mScrollToMsg);
        }

        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button shows only while there is text; the more button shows only while
                // the input is empty.
                boolean empty = s.length() == 0;
                mSend.setVisibility(empty ? View.GONE : View.VISIBLE);
                mMore.setVisibility(empty ? View.VISIBLE : View.GONE);
                // count == 1 means one character was just inserted at start. Typing "@" in a chat
                // whose type is not 0 opens the member picker, but pasting "a@b" (count 3) or
                // deleting (count 0) does not.
                if (count == 1 && s.charAt(start) == '@' && mLogic.getChatType() != 0) {
                    selectAtPeople();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read before hindInput, because hindInput hides this panel. Read
                // afterwards it would always look hidden, and a second click could never close the
                // panel.
                boolean show = mMorePanel.getVisibility() != View.VISIBLE;
                hindInput();
                mMorePanel.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
        rootView.findViewById(R.id.im_chat_emoji_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the more button: hindInput already closes the panel, so a click
                // while it is open simply leaves it closed.
                boolean show = mExpressionPanel.getVisibility() != View.VISIBLE;
                hindInput();
                if (show) {
                    showExpression();
                }
            }
        });
        rootView.findViewById(R.id.im_chat_voice_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the microphone permission this click only asks for it; the mode is not
                // changed by this click.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.RECORD_AUDIO}, 4114);
                } else {
                    setTextOrVoice();
                }
            }
        });
        mRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRecording();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The y value is relative to the button, so letting go after sliding above its
                    // top edge gives a negative y. For example, a release at y = -40 drops the
                    // recording and deletes its file, while a release anywhere at or below the top
                    // edge sends it.
                    stopRecording(event.getY() >= 0);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    cancelRecording();
                }
                // Returning true for the down event is what makes the view receive the later up or
                // cancel events for this touch.
                return true;
            }
        });
        rootView.findViewById(R.id.im_chat_reply_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReply(null);
            }
        });
        rootView.findViewById(R.id.im_chat_more_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
                // The first missing permission asks for both together and stops; the camera opens
                // only when every one is already granted.
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(mActivity, permissions, 4105);
                        return;
                    }
                }
                chooseCamera();
            }
        });
        rootView.findViewById(R.id.im_chat_more_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMPhotoSelectorActivity.startMe(mActivity, new RouterCallback() {
                    @Override
                    public void callback(Result result) {
                        // Only a result code of 0 is used. Its data is read as a JSON array of
                        // file paths, and each is uploaded as an image message.
                        if (result.getCode() == 0) {
                            List<String> paths = new Gson().fromJson(result.getData(), new TypeToken<List<String>>() {
                            }.getType());
                            mLogic.uploadLocalFiles(paths, "IM_img");
                        }
                    }
                });
            }
        });
        rootView.findViewById(R.id.im_chat_more_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMMyFileActivity.startMe(mActivity, 3000);
            }
        });
        rootView.findViewById(R.id.im_chat_more_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivityForResult(new Intent(mActivity, PlaceChooseActivity.class), 3003);
            }
        });
        rootView.findViewById(R.id.im_chat_more_red_packet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMChat chat = mLogic.getIMChat();
                // A missing chat passes null for its id and name. The activity must be a
                // FragmentActivity, or the cast throws.
                SendRedPacketActivity.Companion.startMe((FragmentActivity) mActivity, chat == null ? null : chat.getId(),
                        mLogic.getTargetId(), chat == null ? null : chat.getName());
            }
        });
        rootView.findViewById(R.id.im_chat_more_video_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A video call needs both camera and microphone; missing either asks for both and
                // starts nothing.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 4112);
                } else {
                    mLogic.startAgoraChat("IM_Video_Meeting");
                }
            }
        });
        rootView.findViewById(R.id.im_chat_more_voice_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A voice call needs only the microphone; without it a missing-permission dialog
                // is shown instead of a request.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    cor.com.module.util.PermissionUtil.showMissingPermissionDialog(mActivity);
                } else {
                    mLogic.startAgoraChat("IM_Voice_Meeting");
                }
            }
        });
    }

    private void showExpression() {
        // The expression helper is built once, on first use, and only for a FragmentActivity.
        // Otherwise nothing is built, but the panel is still made visible below.
        if (mExpressionHelp == null && mActivity instanceof FragmentActivity) {
            mExpressionHelp = new ExpressionHelp.Build() {
                @Override
                public String setBasePath() {
                    return cor.com.module.util.FilePathUtils.getSDIntance().getBasePath();
                }

                @Override
                public FragmentActivity setFragmentActivity() {
                    return (FragmentActivity) mActivity;
                }

                @Override
                public FrameLayout setFrameLayout() {
                    return mExpressionPanel;
                }

                @Override
                public ExpressionHelp.OnExpressionHelpListener setOnExpressionHelpListener() {
                    return new ExpressionHelp.OnExpressionHelpListener() {
                        @Override
                        public void onBaseExpressOnClickItem(int position, long id, int[] mIconRes, String[] mIconName) {
                            // A plain emoji inserts its name at the cursor; a gif is uploaded from
                            // its path as an image message.
                            addEditTextViewValue(mIconName[position]);
                        }

                        @Override
                        public void onBaseExpressGifClick(String path) {
                            mLogic.singUploadLocalFiles(path, "IM_img");
                        }
                    };
                }
            }.build();
        }
        mExpressionPanel.setVisibility(View.VISIBLE);
    }

    /** The group's members to @mention (the IM select screen, request 3004). */
    private void selectAtPeople() {
        mActivity.startActivityForResult(new Intent(mActivity, IMSelectActivity.class)
                .putExtra(IMSelectActivity.TARGETID, mLogic.getTargetId()), 3004);
    }

    /** Sends the input: as a reply to the message of the reply bar, or as text. */
    private void sendText() {
        String text = mInput.getText().toString();
        // Input of only spaces is not sent. Text that passes this check is still sent untrimmed.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        if (mReplyTo != null) {
            // The reply JSON carries the typed text together with the target's vId, sender name
            // and digest, so the reply can quote the target. The reply bar is then closed.
            JsonObject reply = new JsonObject();
            reply.addProperty("content", text);
            reply.addProperty("replyVId", mReplyTo.getVId());
            reply.addProperty("replyName", mReplyTo.getSenderName());
            reply.addProperty("replyContent", digest(mReplyTo));
            mLogic.sendMessage("IM_Reply", reply.toString());
            onReply(null);
        } else {
            mLogic.sendMessage("IM_txt", text);
        }
        // The input is cleared before setDrafts, so the empty text makes it store a null draft and
        // the old draft is wiped.
        mInput.setText("");
        setDrafts();
    }

    /**
     * A short text form of a message: the protocol stack's digest for its content type and
     * content, passed through AtUtil.decode. The reply bar, the reply JSON, copy and collect all
     * use it.
     */
    private String digest(IMMessage message) {
        return AtUtil.decode(new com.lanlatec.im.engine.protocol.ProtocolStack(mContext,
                IMEngine.getInstance(mContext).getDbManager()).digest(message.getContentType(), message.getContent()));
    }

    // ---- drafts and input

    public void setDrafts(String drafts) {
        // A null or empty draft leaves the input as it is; otherwise the cursor goes to the end of
        // the restored text.
        if (!TextUtils.isEmpty(drafts)) {
            mInput.setText(drafts);
            mInput.setSelection(drafts.length());
        }
    }

    /** Keeps what is typed and not sent as the chat's draft. */
    public void setDrafts() {
        IMChat chat = mLogic.getIMChat();
        if (chat == null) {
            return;
        }
        String text = mInput.getText().toString();
        // Empty text is stored as null, so the chat keeps no draft; with no chat nothing is saved.
        chat.setDrafts(TextUtils.isEmpty(text) ? null : text);
        chat.update();
    }

    public void hindInput() {
        // Closes the keyboard and both panels. The buttons call this before opening a panel, so at
        // most one of them shows.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
        }
        mMorePanel.setVisibility(View.GONE);
        mExpressionPanel.setVisibility(View.GONE);
    }

    public void addEditTextViewValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Inserts at the selection start; a selected range is not replaced.
        mInput.getText().insert(mInput.getSelectionStart(), value);
    }

    /** The delete key removes a whole @mention or emoji code that ends at the cursor. */
    public void onDelKeyDown() {
        int end = mInput.getSelectionStart();
        String before = mInput.getText().toString().substring(0, end);
        int start = -1;
        // Example with "hi <@12>" and the cursor at 8: the text ends with ">", and the last "<@"
        // is at 3, so start is 3.
        if (before.endsWith(">") && before.lastIndexOf("<@") >= 0) {
            start = before.lastIndexOf("<@");
        } else if (before.matches("(?s).*k_n_d_f\\d{3}$")) {
            start = end - 10;
        }
        if (start >= 0) {
            // The range stops one short of the cursor. In the example, delete(3, 7) removes "<@12"
            // and the character just before the cursor stays.
            mInput.getText().delete(start, end - 1);
        }
    }

    /** An @mention chosen (AtUtil's form) goes into the input, after an '@' typed there. */
    public void onAiTeResult(String empName) {
        int at = mInput.getSelectionStart();
        // The "@" typed to open the picker is taken out first, so the mention stands in its place,
        // followed by a space.
        if (at > 0 && mInput.getText().charAt(at - 1) == '@') {
            mInput.getText().delete(at - 1, at);
        }
        addEditTextViewValue(empName + " ");
    }

    public void onReply(IMMessage message) {
        mReplyTo = message;
        // null hides the bar and clears the target. A message shows "sender: digest" and moves
        // focus to the input.
        mReplyBar.setVisibility(message == null ? View.GONE : View.VISIBLE);
        if (message != null) {
            mReplyText.setText(message.getSenderName() + ": " + digest(message));
            mInput.requestFocus();
        }
    }

    public void refreshExpressionData() {
        if (mExpressionHelp != null) {
            mExpressionHelp.refresh();
        }
    }

    // ---- the list

    private int indexOf(long localId) {
        for (int i = 0; i < mMessages.size(); i++) {
            if (mMessages.get(i).getLocalId() == localId) {
                return i;
            }
        }
        return -1;
    }

    private void scrollToEnd() {
        // An empty list is skipped, since its last position would be -1.
        if (!mMessages.isEmpty()) {
            mList.scrollToPosition(mMessages.size() - 1);
        }
    }

    public void onRefresfItemAdd(IMMessage message) {
        // null and any local id already shown are ignored. New messages always go to the end,
        // whatever their time.
        if (message == null || indexOf(message.getLocalId()) >= 0) {
            return;
        }
        mMessages.add(message);
        mAdapter.notifyItemInserted(mMessages.size() - 1);
        scrollToEnd();
    }

    public void onRefresfItemAddList(List<IMMessage> messages) {
        for (IMMessage message : messages) {
            onRefresfItemAdd(message);
        }
    }

    /** The message (localId) is read again from the store and its row drawn again. */
    public void onRefreshItem(long localId) {
        int index = indexOf(localId);
        // An unknown local id is ignored; otherwise the same object is refreshed in place and its
        // row is redrawn.
        if (index >= 0) {
            mMessages.get(index).refresh();
            mAdapter.notifyItemChanged(index);
        }
    }

    public void onRefreshItemOnFileTransferLoading(long localId) {
        onRefreshItem(localId);
    }

    public void onRefreshItemDelete(IMMessage message) {
        int index = indexOf(message.getLocalId());
        // Only the removed position is notified, so the other rows keep their place.
        if (index >= 0) {
            mMessages.remove(index);
            mAdapter.notifyItemRemoved(index);
        }
    }

    public void deleteMsgs(List<IMMessage> messages) {
        for (IMMessage message : messages) {
            onRefreshItemDelete(message);
        }
    }

    /** The messages changed in the store (a recall): all are read again. */
    public void imMessageListEvent() {
        onRefresh();
    }

    public void onRefresh() {
        // The whole list is replaced with the chat's stored messages, or left empty when there is
        // no chat. Positions may all change, so the whole adapter is notified.
        mMessages.clear();
        IMChat chat = mLogic.getIMChat();
        if (chat != null) {
            mMessages.addAll(IMEngine.getInstance(mContext).getDbManager().getMessages(chat.getId()));
        }
        mAdapter.notifyDataSetChanged();
        scrollToEnd();
    }

    public void onRefreshClear() {
        mMessages.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void scrollToMsg(String vId) {
        for (int i = 0; i < mMessages.size(); i++) {
            // The first message whose vId equals the given one goes to the top of the list.
            // TextUtils.equals also matches two nulls, and nothing happens when no message
            // matches.
            if (TextUtils.equals(vId, mMessages.get(i).getVId())) {
                ((LinearLayoutManager) mList.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    /** The voice message after the one that ended plays, when it is an unplayed received one. */
    public void playNextMedia(int position) {
        // Out-of-range positions are ignored, including the position after the last message.
        if (position < 0 || position >= mMessages.size()) {
            return;
        }
        IMMessage next = mMessages.get(position);
        // Only an audio message with sendOrReceive 1 is played. mLogic must be an IMChatLogic for
        // this cast.
        if ("IM_audio".equals(next.getContentType()) && next.getSendOrReceive() == 1) {
            ((com.lanlatec.im.control.IMChatLogic) mLogic).playVoice(next, position);
        }
    }

    /**
     * On pause, playing voice stops and the typed text is saved as the draft.
     */
    public void onPause() {
        ((com.lanlatec.im.control.IMChatLogic) mLogic).stopVoice();
        setDrafts();
    }

    public void showGroupRemarkDialog(IMGroupRemark remark) {
        new PromptDialog.Builder(mContext).setMessage(remark.getContent())
                .setPositiveButton(R.string.im_str_my_know, null).show();
    }

    // ---- the long-press menu and the multi-select mode

    private void showMessageMenu(final IMMessage message) {
        final List<String> menus = new ArrayList<>();
        // Copy is offered only for text and reply messages; forward, collect and reply only for
        // status 1.
        final boolean text = "IM_txt".equals(message.getContentType()) || "IM_Reply".equals(message.getContentType());
        if (text) {
            menus.add(mContext.getString(R.string.im_menu_copy));
        }
        if (message.getStatus() == 1) {
            menus.add(mContext.getString(R.string.im_chat_multi_choise_func_transpond));
            menus.add(mContext.getString(R.string.im_chat_multi_choise_func_collection));
            menus.add(mContext.getString(R.string.im_menu_reply));
        }
        // Recall needs a message of this side (sendOrReceive 0) with status 1, within
        // RECALL_LIMIT. A message sent 90 s ago (90000 <= 120000) shows it, one sent 150 s ago
        // does not. Delete and multi-select are always offered.
        if (message.getSendOrReceive() == 0 && message.getStatus() == 1
                && System.currentTimeMillis() - message.getTime() <= RECALL_LIMIT) {
            menus.add(mContext.getString(R.string.im_menu_recall));
        }
        menus.add(mContext.getString(R.string.im_chat_multi_choise_func_delete));
        menus.add(mContext.getString(R.string.im_menu_multi_choise));
        MenuDialog.builder(mContext).setMenus(menus).setOnClickListener(new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                // The menu changes from message to message, so the chosen entry is matched by its
                // text rather than by its index; the final else can only be multi-select.
                String menu = menus.get(which);
                if (menu.equals(mContext.getString(R.string.im_menu_copy))) {
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("im", digest(message)));
                } else if (menu.equals(mContext.getString(R.string.im_chat_multi_choise_func_transpond))) {
                    forward(Collections.singletonList(message));
                } else if (menu.equals(mContext.getString(R.string.im_chat_multi_choise_func_collection))) {
                    collect(Collections.singletonList(message));
                } else if (menu.equals(mContext.getString(R.string.im_menu_reply))) {
                    onReply(message);
                } else if (menu.equals(mContext.getString(R.string.im_menu_recall))) {
                    recall(message);
                } else if (menu.equals(mContext.getString(R.string.im_chat_multi_choise_func_delete))) {
                    mLogic.onDeleteMessage(message);
                } else {
                    // Multi-select turns on the row boxes, selects this message first and tells
                    // the host activity to change mode.
                    mLogic.setCheckBoxVisibility(true);
                    mLogic.getSelectedMessageList().add(message);
                    ((com.lanlatec.im.control.listener.IMChatCallBack) mActivity).changeSelectedMode(message, true);
                }
            }
        }).show();
    }

    private void recall(final IMMessage message) {
        IMEngine.getInstance(mContext).retraceMsg(message, new IMEngine.IMCallback<IMMessage, String>() {
            @Override
            public void sendSuccess(IMMessage recalled) {
                // On success the row is re-read from the store by its local id; on failure the
                // engine's error text is shown, or a default text when it is empty.
                onRefreshItem(recalled.getLocalId());
            }

            @Override
            public void sendFail(String error) {
                Toast.makeText(mContext, TextUtils.isEmpty(error) ? mContext.getString(R.string.im_recall_failed) : error,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The messages as the forward sends them again: files by their FileInfo. */
    private ArrayList<IMEngine.SendMsgItem> items(List<IMMessage> messages) {
        ArrayList<IMEngine.SendMsgItem> items = new ArrayList<>();
        for (IMMessage message : messages) {
            IMFileInfo file = message.getIMFileInfo();
            // A file message is sent again by its sha, name, size as text, width, height and file
            // time. Other messages are copied by content, except the types IMChatAdapter.isCenter
            // accepts, which are left out. The result can therefore be empty.
            if (file != null) {
                items.add(new IMEngine.SendMsgItem(message.getContentType(), file.getTime(),
                        new FileInfo(file.getSha(), file.getName(), String.valueOf(file.getSize()), null, file.getWidth(), file.getHeight())));
            } else if (!IMChatAdapter.isCenter(message.getContentType())) {
                items.add(new IMEngine.SendMsgItem(message.getContentType(), message.getContent()));
            }
        }
        return items;
    }

    /** Forwards: the targets are picked (selectIMObject), then the IM component sends (transMsg). */
    private void forward(List<IMMessage> messages) {
        // The messages are turned into JSON before the picker opens; the picker allows at most 9
        // targets.
        final String msgs = new Gson().toJson(items(messages));
        CorRouter.getCorRouter().getmClient().invoke(mContext, new CorUri("CorComponentIM", CorUri.Patten.ENUM.method,
                "selectIMObject", new CorUri.Param<>("maxCount", 9)), new RouterCallback() {
            @Override
            public void callback(Result result) {
                // A non-zero code or empty data (for example a cancelled pick) stops the forward.
                // The targets JSON goes to transMsg unchanged, and its result is not used.
                if (result.getCode() != 0 || TextUtils.isEmpty(result.getData())) {
                    return;
                }
                CorRouter.getCorRouter().getmClient().invoke(mContext, new CorUri("CorComponentIM", CorUri.Patten.ENUM.method,
                        "transMsg", new CorUri.Param<>("targets", result.getData()), new CorUri.Param<>("msgs", msgs)), new RouterCallback() {
                    @Override
                    public void callback(Result result) {
                    }
                });
            }
        });
    }

    private void collect(List<IMMessage> messages) {
        IMEngine engine = IMEngine.getInstance(mContext);
        List<CollectStatus> list = new ArrayList<>();
        for (IMMessage message : messages) {
            CollectContent content = new CollectContent();
            IMFileInfo file = message.getIMFileInfo();
            // Without a file the entry is "text" with the digest. With a file, IM_img becomes
            // "img", IM_video "video", IM_audio "voice" and any other file type "file".
            String type = "text";
            if (file != null) {
                content.setSha(file.getSha());
                content.setFileName(file.getName());
                content.setFileSize(String.valueOf(file.getSize()));
                content.setTime(file.getTime());
                type = "IM_img".equals(message.getContentType()) ? "img" : "IM_video".equals(message.getContentType()) ? "video"
                        : "IM_audio".equals(message.getContentType()) ? "voice" : "file";
            } else {
                content.setText(digest(message));
            }
            // The chat name comes from mLogic.getIMChat(), so a chat must be open here.
            list.add(new CollectStatus(content, message.getSenderName(), type, mLogic.getIMChat().getName(),
                    message.getSenderId(), message.getSenderName()));
        }
        engine.getIMController().addToFavourites(new CollectionsEntity(list), new Callback<CollectionsResult>() {
            @Override
            public void onResponse(Call<CollectionsResult> call, Response<CollectionsResult> response) {
                // Any HTTP 2xx response counts as collected; the response body is not read.
                Toast.makeText(mContext, response.isSuccessful() ? R.string.im_collect_done : R.string.im_collect_failed,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<CollectionsResult> call, Throwable t) {
                Toast.makeText(mContext, R.string.im_collect_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The multi-select mode: the rows' boxes and the bar of what the selection can do (or the input again). */
    public void changeSelectedMode(IMMessage firstSelectedMsg, boolean isChecked) {
        // Turning the mode on hides the input bar and shows the function bar; turning it off does
        // the reverse.
        mRootView.findViewById(R.id.im_chat_input_bar).setVisibility(isChecked ? View.GONE : View.VISIBLE);
        mMultiBar.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        if (isChecked) {
            hindInput();
            mMultiBar.setLayoutManager(new GridLayoutManager(mContext, 4));
            // Four entries, all enabled, in a four-column grid, rebuilt each time the mode turns
            // on. By onMultiFunc, position 0 forwards, 1 collects, 2 saves images and 3 deletes.
            IMMultiChoiseFuncAdapter funcs = new IMMultiChoiseFuncAdapter(new ArrayList<>(java.util.Arrays.asList(true, true, true, true)));
            funcs.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    onMultiFunc(position);
                }
            });
            mMultiBar.setAdapter(funcs);
        }
        // Every row is redrawn so its box follows the mode.
        mAdapter.notifyDataSetChanged();
    }

    private void onMultiFunc(int position) {
        // The selection is copied first, so deleting messages cannot change the list while it is
        // walked. With nothing selected the mode stays on.
        List<IMMessage> selected = new ArrayList<>(mLogic.getSelectedMessageList());
        if (selected.isEmpty()) {
            return;
        }
        if (position == 0) {
            forward(selected);
        } else if (position == 1) {
            collect(selected);
        } else if (position == 2) {
            for (IMMessage message : selected) {
                IMFileInfo file = message.getIMFileInfo();
                // Only image messages with a local path are saved to the gallery; other messages
                // are skipped. Each missing file shows its own toast.
                if ("IM_img".equals(message.getContentType()) && file != null && file.getPath() != null) {
                    try {
                        android.provider.MediaStore.Images.Media.insertImage(mContext.getContentResolver(), file.getPath(), file.getName(), null);
                    } catch (java.io.FileNotFoundException e) {
                        Toast.makeText(mContext, R.string.im_file_not_exist, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            for (IMMessage message : selected) {
                mLogic.onDeleteMessage(message);
            }
        }
        // Any action ends the mode and hides the row boxes.
        mLogic.setCheckBoxVisibility(false);
        ((com.lanlatec.im.control.listener.IMChatCallBack) mActivity).changeSelectedMode(null, false);
    }

    // ---- voice and camera

    /** The input bar between text and the hold-to-talk button. */
    public void setTextOrVoice() {
        mVoiceMode = !mVoiceMode;
        mInput.setVisibility(mVoiceMode ? View.GONE : View.VISIBLE);
        mRecord.setVisibility(mVoiceMode ? View.VISIBLE : View.GONE);
        // The keyboard and both panels close in either mode.
        hindInput();
    }

    private void startRecording() {
        // The file is named after the current time in milliseconds, in the voice folder, and
        // recorded as AMR-NB.
        mRecordFile = new File(FilePathUtils.mkdirsSubFile("/voice"), System.currentTimeMillis() + ".amr");
        mRecorder = new MediaRecorder();
        // MediaRecorder needs this order: source, output format, encoder, output file, prepare,
        // start. Any failure goes to cancelRecording, which releases the recorder and deletes the
        // file.
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mRecordFile.getPath());
            mRecorder.prepare();
            mRecorder.start();
            mRecord.setText(R.string.im_voice_release_send);
        } catch (Exception e) {
            cancelRecording();
        }
    }

    /** The recording ends: sent when it was let go over the button, else dropped. */
    private void stopRecording(boolean send) {
        // A release with no recording running is ignored.
        if (mRecorder == null) {
            return;
        }
        try {
            // stop throws a RuntimeException when no valid audio was recorded, for example after a
            // very short press; such a recording is then not sent.
            mRecorder.stop();
        } catch (RuntimeException e) {
            send = false;
        }
        mRecorder.release();
        mRecorder = null;
        mRecord.setText(R.string.im_voice_hold_talk);
        // Only a recording that ends with send still true and a file longer than 0 bytes is
        // uploaded as an audio message; every other case deletes the file.
        if (send && mRecordFile.length() > 0) {
            mLogic.singUploadLocalFiles(mRecordFile.getPath(), "IM_audio");
        } else {
            mRecordFile.delete();
        }
    }

    public void cancelRecording() {
        // Does nothing when no recording is running. Errors from release are ignored, so the
        // recorder is always cleared and the file deleted.
        if (mRecorder != null) {
            try {
                mRecorder.release();
            } catch (RuntimeException ignored) {
            }
            mRecorder = null;
            mRecordFile.delete();
            mRecord.setText(R.string.im_voice_hold_talk);
        }
    }

    /** Takes a photo or a short video (request 3002). */
    public void chooseCamera() {
        mActivity.startActivityForResult(new Intent(mActivity, IMRecorderVideoActivity.class), 3002);
    }
}
