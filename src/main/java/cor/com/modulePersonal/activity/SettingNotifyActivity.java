/*
 * Lets the user turn global do-not-disturb for messages on or off and, while it is off, choose
 * sound and vibration separately. init attaches listeners to three switches, then getNewMsgNotify
 * loads the state from the server. If that load fails, the state comes from SharedPrefsHelper keys
 * that start with the user id, and showState puts it on the switches. A user change goes through
 * setVoice, which sends all three flags in one request and saves them locally on success.
 * isSyncing stops requests while the code itself sets switches, isLocking stops the voice and
 * vibrate listeners from recording forced resets, and Constants.isOpenVoice and isOpenVibrate keep
 * the user's choices so they can be restored.
 */
package cor.com.modulePersonal.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.widget.CompoundButton;

import com.selvono.access.util.Util;
import com.solsavan.Constants;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.ChangeDisturbStateParam;
import com.solsavan.entity.ChangeDisturbStateResult;
import com.solsavan.entity.DisturbStateEntity;
import com.solsavan.entity.DisturbStateResult;
import com.solsavan.entity.RequestDisturbStateParam;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.util.ColorChangeUtil;
import cor.com.module.util.SharedPrefsHelper;
import cor.com.module.widget.SwitchButton;
import cor.com.modulePersonal.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//消息通知
public class SettingNotifyActivity extends BaseActivity {
    SwitchButton mMsgNotifySwitch;//新消息通知
    SwitchButton notifySwitchVoice;//声音
    SwitchButton notifySwitchVibrate;//震动
    /**
     * Used as the prefix of every preference key here and as the key of the state query.
     */
    String userId;
    //是否全局免打扰
    boolean isAll = false;
    // While true, switch changes update local state but send no request.
    boolean isSyncing = false;
    // While true, the voice and vibrate listeners ignore changes.
    boolean isLocking = false;
    // The switch whose change raised the latest request.
    CompoundButton changedSwitch;
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_setting_notify);
    }
    @Override
    protected void init() {
        this.userId = LogicEngine.getInstance().getUser()
                .getId();

        mMsgNotifySwitch=(SwitchButton)findViewById(R.id.msg_notify_switch);
        notifySwitchVoice=(SwitchButton)findViewById(R.id.msg_notify_voice);
        notifySwitchVibrate=(SwitchButton)findViewById(R.id.msg_notify_vibrate);
        // Listeners are attached before the state is loaded. Any change event raised by the
        // setChecked calls in showState reaches them; isSyncing keeps it from sending a request.
        mMsgNotifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Recorded so the voice and vibrate listeners can send the current global status
                // with their own requests.
                isAll = isChecked;
                // Recorded before setVoice captures it, so a failed request flips back exactly
                // this switch.
                changedSwitch = buttonView;
                // Turning global on sends voice and vibrate as false, so setVoice(true, false,
                // false). Turning it off sends the saved choices from Constants, for example
                // setVoice(false, true, false) if only sound was chosen.
                if (isChecked) {
                    setVoice(isChecked, !isChecked, !isChecked);
                } else {
                    setVoice(isChecked, Constants.isOpenVoice, Constants.isOpenVibrate);
                }
            }
        });
        notifySwitchVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isLocking is true only while isOpenVoiceOrVibrate forces this switch off.
                // Returning here keeps that forced false out of Constants and the preferences, so
                // the user's choice survives.
                if (isLocking) {
                    return;
                }
                changedSwitch = buttonView;
                // The choice is saved locally at once, before the server answers, and stays saved
                // even if the request fails.
                Constants.isOpenVoice = isChecked;
                SharedPrefsHelper.put(userId + "msg_sound_voice", isChecked);
                setVoice(isAll, isChecked, Constants.isOpenVibrate);
            }
        });
        notifySwitchVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isLocking) {
                    return;
                }
                changedSwitch = buttonView;
                Constants.isOpenVibrate = isChecked;
                SharedPrefsHelper.put(userId + "msg_sound_vibrate", isChecked);
                setVoice(isAll, Constants.isOpenVoice, isChecked);
            }
        });
        // Called after the listeners are attached, so showState's setChecked calls must be kept
        // quiet by isSyncing.
        getNewMsgNotify();
    }
    private void getNewMsgNotify() {
        RequestDisturbStateParam disturbStateParam = new RequestDisturbStateParam();
        // The query uses type 1 and the user id as key; the same type is sent with every change
        // request below.
        disturbStateParam.setNonDisturbType(1);
        disturbStateParam.setNonDisturbKey(userId);
        LogicEngine.getInstance().getMchlClient().getDisturbState(disturbStateParam).enqueue(new Callback<DisturbStateEntity>() {
            @Override
            public void onResponse(Call<DisturbStateEntity> call, Response<DisturbStateEntity> response) {
                // An unsuccessful HTTP response, a null body, a non-zero code, null data or a
                // network failure each fall back to the locally saved state.
                if (response != null && response.isSuccessful()) {
                    DisturbStateEntity disturbStateEntity = response.body();
                    if (disturbStateEntity != null && disturbStateEntity.getCode() == 0) {
                        DisturbStateResult data = disturbStateEntity.getData();
                        if (data == null) {
                            setNewMsgNotifySwitch();
                        } else {
                            showState(data.getNonDisturbStatus(), data.getNonDisturbVoice(), data.getNonDisturbVibrate());
                        }
                    } else {
                        setNewMsgNotifySwitch();
                    }
                } else {
                    setNewMsgNotifySwitch();
                }
            }
            @Override
            public void onFailure(Call<DisturbStateEntity> call, Throwable t) {
                setNewMsgNotifySwitch();
            }
        });
    }
    private void setNewMsgNotifySwitch() {
        // Each key defaults to false, so a user with nothing saved and no server data sees all
        // three switches off.
        boolean notifyOn = SharedPrefsHelper.get(userId + "msg_sound_notify", false);
        boolean voiceOn = SharedPrefsHelper.get(userId + "msg_sound_voice", false);
        boolean vibrateOn = SharedPrefsHelper.get(userId + "msg_sound_vibrate", false);
        showState(notifyOn, voiceOn, vibrateOn);
    }

    /** Shows the given state on the switches and keeps voice and vibrate in Constants, sending no request. */
    private void showState(boolean notifyOn, boolean voiceOn, boolean vibrateOn) {
        // The listeners still run during these setChecked calls and may write isAll,
        // changedSwitch, Constants and the preferences, but setVoice returns early, so no request
        // is sent.
        isSyncing = true;
        mMsgNotifySwitch.setChecked(notifyOn);
        notifySwitchVoice.setChecked(voiceOn);
        notifySwitchVibrate.setChecked(vibrateOn);
        // Set after the switches, so Constants end up equal to the loaded values whatever the
        // listeners wrote on the way.
        Constants.isOpenVoice = voiceOn;
        Constants.isOpenVibrate = vibrateOn;
        isSyncing = false;
        // Runs after isSyncing is reset; with global on, it locks the voice and vibrate switches
        // off, and with it off, it makes them clickable again.
        isOpenVoiceOrVibrate(notifyOn);
    }
    /**
     * Sends only the global status; on success it saves that flag and applies the lock, and on
     * failure it flips the main switch back.
     */
    private void setHobby(boolean isCheck) {
        ChangeDisturbStateParam param = new ChangeDisturbStateParam();
        param.setNonDisturbType(1);
        param.setNonDisturbStatus(isCheck);
        LogicEngine.getInstance().getIMController().changeDisturbState(param, new Callback<ChangeDisturbStateResult>() {
            @Override
            public void onResponse(Call<ChangeDisturbStateResult> call, Response<ChangeDisturbStateResult> response) {
                if (response.isSuccessful() && TextUtils.equals("0", response.body().getCode())) {
                    SharedPrefsHelper.put(userId + "msg_sound_notify", isCheck);
                    isOpenVoiceOrVibrate(isCheck);
                }
            }
            @Override
            public void onFailure(Call<ChangeDisturbStateResult> call, Throwable t) {
                mMsgNotifySwitch.setChecked(!mMsgNotifySwitch.isChecked());
            }
        });
    }
    private void setVoice(boolean nonDisturbStatus, boolean nonDisturbVoice, boolean nonDisturbVibrate) {
        // Set during showState, isOpenVoiceOrVibrate and failure reverts, so switch changes made
        // by the code itself send no request.
        if (isSyncing) {
            return;
        }
        // Copied into a final local because a later change can replace changedSwitch before this
        // response arrives.
        final CompoundButton changed = changedSwitch;
        ChangeDisturbStateParam param = new ChangeDisturbStateParam();
        param.setNonDisturbType(1);
        param.setNonDisturbVoice(nonDisturbVoice);
        param.setNonDisturbVibrate(nonDisturbVibrate);
        param.setNonDisturbStatus(nonDisturbStatus);
        LogicEngine.getInstance().getIMController().changeDisturbState(param, new Callback<ChangeDisturbStateResult>() {
            @Override
            public void onResponse(Call<ChangeDisturbStateResult> call, Response<ChangeDisturbStateResult> response) {
                // Success requires both an HTTP success and a body code equal to the string "0";
                // the local copies are saved only then.
                if (response.isSuccessful() && TextUtils.equals("0", response.body().getCode())) {
                    SharedPrefsHelper.put(userId + "msg_sound_notify", nonDisturbStatus);
                    SharedPrefsHelper.put(userId + "msg_sound_voice", nonDisturbVoice);
                    SharedPrefsHelper.put(userId + "msg_sound_vibrate", nonDisturbVibrate);
                    // Example: the user turns global on, so setVoice(true, false, false) runs. On
                    // success the voice and vibrate switches are locked off under isLocking, while
                    // Constants keep the earlier choices for when global is turned off again.
                    isOpenVoiceOrVibrate(nonDisturbStatus);
                }
            }
            @Override
            public void onFailure(Call<ChangeDisturbStateResult> call, Throwable t) {
                // On failure the switch that raised the request is flipped back, without sending
                // another request.
                isSyncing = true;
                changed.setChecked(!changed.isChecked());
                // Reset right after, so the user's next change sends a request again.
                isSyncing = false;
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Colours are rebuilt on each resume so the current theme colour from ColorChangeUtil is
        // shown when the screen returns.
        changeViewColour();
    }
    /*
   * 是否为全局免打扰开启，控制声音和震动开关
   * */
    private void isOpenVoiceOrVibrate(boolean nonDisturbStatus) {
        if (nonDisturbStatus) {
            // Made unclickable so the user cannot turn sound or vibration on while global
            // do-not-disturb is on.
            notifySwitchVoice.setClickable(false);
            notifySwitchVibrate.setClickable(false);
            // isLocking makes the listeners return at once, so forcing these switches off changes
            // neither Constants nor the preferences.
            isLocking = true;
            notifySwitchVibrate.setChecked(false);
            notifySwitchVoice.setChecked(false);
            isLocking = false;
        } else {
            notifySwitchVoice.setClickable(true);
            notifySwitchVibrate.setClickable(true);
            // Here the listeners do run and save the same Constants values again, but isSyncing
            // keeps setVoice from sending a request.
            isSyncing = true;
            notifySwitchVoice.setChecked(Constants.isOpenVoice);
            notifySwitchVibrate.setChecked(Constants.isOpenVibrate);
            isSyncing = false;
        }
    }
    private void changeViewColour() {
        // Holds four entries, one for each mix of checked and enabled. Both disabled states use
        // the line colour, enabled and unchecked is white with a 2dp border in the line colour,
        // and enabled and checked uses the theme colour.
        StateListDrawable stateListDrawable = new StateListDrawable();

        //设置开关的背景圆角和背景色
        GradientDrawable click_close = new GradientDrawable();
        // A 99dp radius is larger than the switch track, so its ends are fully rounded.
        click_close.setCornerRadius(Util.dip2px(getContext(), 99));
        click_close.setColor(getResources().getColor(R.color.cor_default_line));
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked, -android.R.attr.state_enabled}, click_close);

        GradientDrawable click_open = new GradientDrawable();
        click_open.setCornerRadius(Util.dip2px(getContext(), 99));
        click_open.setColor(getResources().getColor(R.color.cor_default_line));
        stateListDrawable.addState(new int[]{android.R.attr.state_checked, -android.R.attr.state_enabled}, click_open);

        GradientDrawable unclick_close = new GradientDrawable();
        unclick_close.setCornerRadius(Util.dip2px(getContext(), 99));
        unclick_close.setColor(Color.WHITE);
        unclick_close.setStroke(Util.dip2px(getContext(), 2), getResources().getColor(R.color.cor_default_line));
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_enabled}, unclick_close);

        GradientDrawable unclick_open = new GradientDrawable();
        unclick_open.setCornerRadius(Util.dip2px(getContext(), 99));
        unclick_open.setColor(ColorChangeUtil.getThemeColor());
        stateListDrawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_enabled}, unclick_open);

        mMsgNotifySwitch.setBackDrawable(stateListDrawable);
        // Each of the other switches gets its own mutated copy, so one view's state changes do not
        // redraw the drawable another view is using.
        notifySwitchVoice.setBackDrawable(stateListDrawable.getConstantState().newDrawable().mutate());
        notifySwitchVibrate.setBackDrawable(stateListDrawable.getConstantState().newDrawable().mutate());

    }

}
