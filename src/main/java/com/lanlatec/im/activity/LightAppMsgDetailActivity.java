/*
 * Shows the settings screen for one light app: its name, its icon, a switch to pin its session, a
 * switch to block its messages, and a button that launches the app through the router. init reads
 * back the extras that startMe stored; when funKey is non-empty, it asks IMEngine for the current
 * block and pin states and sets the switches from the replies. Toggling a switch sends the change
 * through IMEngine, posts NewSysMsgEvent on success and moves the switch back on failure. onResume
 * redraws both switch backgrounds in the theme color.
 */
package com.lanlatec.im.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.selvono.access.util.Util;
import com.solsavan.ConfigUtil;
import com.solsavan.entity.ChatSetResult;
import com.solsavan.entity.RequestDisturbStateParam;
import com.lanlatec.im.R;
import com.lanlatec.im.R2;
import com.lanlatec.im.engine.IMEngine;
import com.lanlatec.im.event.NewSysMsgEvent;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.util.ColorChangeUtil;
import cor.com.module.util.SharedPrefsHelper;
import cor.com.module.views.TitleBar;
import cor.com.module.widget.SwitchButton;

import org.greenrobot.eventbus.EventBus;

/**
 * Function:轻应用消息详情
 */

public class LightAppMsgDetailActivity extends BaseActivity {

    /**
     * These are injected from R2 ids, but the listeners compare getId() with R ids, so both
     * constants must name the same views.
     */
    @BindView(R2.id.btn_block_message_switch)
    SwitchButton mBlockMessageBtn;
    @BindView(R2.id.light_title)
    TitleBar bar;
    @BindView(R2.id.light_msg_name)
    TextView mName;
    @BindView(R2.id.light_btn_stick_chat_switch)
    SwitchButton mStickChatBtn;
    @BindView(R2.id.enter_light_btn)
    Button lightBtn;
    @BindView(R2.id.light_app_icon)
    ImageView lightIcon;

    //接收轻应用列表传送过来的关键字(name,icon,funKey,url）
    public static String FUN_NAME = "funName";
    public static String FUN_ICON = "funIcon";
    public static String FUN_KEY = "funKey";
    public static String FUN_URL = "funUrl";

    /**
     * Filled in init from the launching intent; any of them is null if the caller left out that
     * extra.
     */
    private String funName;
    private String funIcon;
    private String funKey;
    private String funUrl;

    /**
     * Session type passed to updateStickChatState, queryStickChatState and updateBlockMessage, so
     * the pin and block calls address the same session kind.
     */
    public static final int SESSION_LIGHT_MSG = 4;

    /**
     * Stores the four values under the FUN_* keys that init reads back, then starts the screen
     * from the given context.
     */
    public static void startMe(Context context, String funName, String funIcon, String funKey, String funUrl) {
        Intent intent = new Intent(context, LightAppMsgDetailActivity.class);
        intent.putExtra(FUN_NAME, funName);
        intent.putExtra(FUN_ICON, funIcon);
        intent.putExtra(FUN_KEY, funKey);
        intent.putExtra(FUN_URL, funUrl);
        context.startActivity(intent);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_light_msg_detail);
    }

    @OnCheckedChanged({R2.id.light_btn_stick_chat_switch, R2.id.btn_block_message_switch})
    void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both switches share this handler, so the view id decides whether a pin or a block
        // request is sent.
        int groupId = buttonView.getId();
        if (groupId == R.id.light_btn_stick_chat_switch) {
            stickChat(isChecked);

        } else if (groupId == R.id.btn_block_message_switch) {
            blockMessage(isChecked);
        }
    }

    @OnClick({R2.id.enter_light_btn})
    void OnClick(View v) {
        int groupId = v.getId();
        if (groupId == R.id.enter_light_btn) {
            startWeb(funKey, funName, funUrl);
        }
    }

    @Override
    protected void init() {
        funName = getIntent().getStringExtra(FUN_NAME);
        funIcon = getIntent().getStringExtra(FUN_ICON);
        funKey = getIntent().getStringExtra(FUN_KEY);
        funUrl = getIntent().getStringExtra(FUN_URL);

        // With no key there is nothing to query, so both switches keep their layout defaults.
        if (funKey != null && !funKey.isEmpty()) {
            //免打扰查询
            getHobby();
            //置顶查询
            queryStickState();
        }

        mName.setText(funName);
        bar.setTitle(funName);

        // Writes the current time under funKey only when nothing is stored yet, so reopening the
        // screen keeps the first-open timestamp.
        if (SharedPrefsHelper.get(funKey, "").equals("")) {
            SharedPrefsHelper.put(funKey, String.valueOf(System.currentTimeMillis()));
        }

        // funIcon is treated as a path under the configured host, so the request URL is the host
        // string followed directly by funIcon.
        Glide.with(getContext())
                .load(ConfigUtil.getMxmHost() + funIcon)
                .asBitmap().fitCenter()
                .into(lightIcon);

    }

    /**
     * 通过路由启动轻应用
     */
    private void startWeb(String funKey, String funName, String funUrl) {
        // Passes key, name and url to the router as query parameters; the callback only logs, so a
        // failed launch gives the user no feedback.
        String uri = "CorComponentWork://method/startApp?key=" + funKey + "&name=" + funName + "&url=" + funUrl;
        CorRouter.getCorRouter().getmClient().invoke(this,
                new CorUri(uri), new RouterCallback() {
                    @Override
                    public void callback(Result result) {
                        Log.d("startApp", "yes");
                    }
                });
    }

    /**
     * 消息置顶
     *
     * @param isChecked 是否选中
     */
    private void stickChat(final boolean isChecked) {
        // Runs in two steps: setTop on the server first, then updateStickChatState using the
        // lastUpdateTime the server returned. Local pin state therefore changes only after the
        // server accepts the request.
        IMEngine.getInstance(this).setTop("funcNotice", funKey, isChecked, new IMEngine.IMCallback<ChatSetResult, Boolean>() {
            @Override
            public void sendSuccess(final ChatSetResult chatSetResult) {
                IMEngine.getInstance(LightAppMsgDetailActivity.this).updateStickChatState(funKey, "",
                        funKey, SESSION_LIGHT_MSG, chatSetResult.lastUpdateTime,
                        isChecked, new IMEngine.IMCallback<String, String>() {
                            @Override
                            public void sendSuccess(String message) {
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new NewSysMsgEvent());
                            }

                            @Override
                            public void sendFail(String errorMessage) {
                                // Here the server has already accepted the change, but the switch
                                // still goes back when the local update fails.
                                mStickChatBtn.setCheckedNoEvent(!isChecked);
                                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        });
            }

            // A server failure moves the switch back to its previous position with no local change.
            @Override
            public void sendFail(Boolean errorMessage) {
                mStickChatBtn.setCheckedNoEvent(!isChecked);
                Toast.makeText(getContext(), R.string.business_request_failure, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 免打扰
     *
     * @param isChecked 是否选中
     */
    private void blockMessage(final boolean isChecked) {

        // Type 5 matches the nonDisturbType that getHobby queries with, so reads and writes refer
        // to the same setting.
        IMEngine.getInstance(this).updateBlockMessage(5, funKey, funName, SESSION_LIGHT_MSG,
                isChecked, new IMEngine.IMCallback<String, String>() {
                    @Override
                    public void sendSuccess(String message) {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new NewSysMsgEvent());
                    }

                    @Override
                    public void sendFail(String errorMessage) {
                        // Flips from the switch's current position, which after a tap equals
                        // isChecked; stickChat instead uses the captured flag.
                        mBlockMessageBtn.setCheckedNoEvent(!mBlockMessageBtn.isChecked());
                        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 获取免打扰的状态
     */
    private void getHobby() {
        RequestDisturbStateParam requestDisturbParam = new RequestDisturbStateParam();
        requestDisturbParam.setNonDisturbType(5);
        requestDisturbParam.setNonDisturbKey(funKey);
        IMEngine.getInstance(this).queryDisturbState(requestDisturbParam, new IMEngine.IMCallback<Boolean, String>() {
            @Override
            public void sendSuccess(Boolean aBoolean) {
                // The server's answer replaces whatever position the layout gave the switch.
                mBlockMessageBtn.setCheckedNoEvent(aBoolean);
            }

            // A failed query is ignored, and the switch keeps its layout default.
            @Override
            public void sendFail(String errorMsg) {

            }
        });
    }

    /**
     * 获取置顶的状态
     */
    private void queryStickState() {
        IMEngine.getInstance(this).queryStickChatState(funKey, "",
                funKey, SESSION_LIGHT_MSG, new IMEngine.IMCallback<Boolean, String>() {
                    @Override
                    public void sendSuccess(Boolean chatSetResultInt) {
                        // Sets the pin switch to the stored state without going through a user
                        // toggle.
                        mStickChatBtn.setCheckedNoEvent(chatSetResultInt);
                    }

                    @Override
                    public void sendFail(String errorMessage) {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so a theme color changed on another screen shows up when the user
        // returns.
        changeViewColour();
    }

    /**
     * 根据主题动态的更改背景色
     */
    private void changeViewColour() {
        // The four states cover every combination of checked and enabled, and a negated attribute
        // matches when that state is absent. Disabled uses the line color whether checked or not.
        // Enabled and unchecked is white with a 2dp line-colored border. Enabled and checked is
        // filled with the theme color.
        StateListDrawable sd = new StateListDrawable();
        GradientDrawable disable_unchecked_state = new GradientDrawable();
        // A 99dp radius makes the ends fully round for any track up to 198dp tall.
        disable_unchecked_state.setCornerRadius(Util.dip2px(getContext(), 99));
        disable_unchecked_state.setColor(getResources().getColor(R.color.cor_default_line));
        sd.addState(new int[]{-android.R.attr.state_checked, -android.R.attr.state_enabled}, disable_unchecked_state);
        GradientDrawable disable_checked_state = new GradientDrawable();
        disable_checked_state.setCornerRadius(Util.dip2px(getContext(), 99));
        disable_checked_state.setColor(getResources().getColor(R.color.cor_default_line));
        sd.addState(new int[]{android.R.attr.state_checked, -android.R.attr.state_enabled}, disable_checked_state);
        GradientDrawable enable_unchecked_state = new GradientDrawable();
        enable_unchecked_state.setCornerRadius(Util.dip2px(getContext(), 99));
        enable_unchecked_state.setColor(Color.WHITE);
        enable_unchecked_state.setStroke(Util.dip2px(getContext(), 2), getResources().getColor(R.color.cor_default_line));
        sd.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_enabled}, enable_unchecked_state);
        GradientDrawable enable_checked_state = new GradientDrawable();
        enable_checked_state.setCornerRadius(Util.dip2px(getContext(), 99));
        enable_checked_state.setColor(ColorChangeUtil.getThemeColor());
        sd.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_enabled}, enable_checked_state);
        // Each switch gets its own copy of the StateListDrawable.
        mStickChatBtn.setBackDrawable(sd);
        mBlockMessageBtn.setBackDrawable(sd.getConstantState().newDrawable().mutate());
    }
}
