/*
 * A settings screen with one switch for message notification state. The switch starts from a
 * per-user SharedPrefsHelper value. Each user toggle sends a changeDisturbState request with the
 * new value; on a confirmed success the value is saved and a toast is shown. When the request
 * fails, the switch is flipped back under the mReverting guard so that the revert does not send
 * another request.
 */
package cor.com.modulePersonal.activity;

import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.ChangeDisturbStateParam;
import com.solsavan.entity.ChangeDisturbStateResult;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.util.SharedPrefsHelper;
import cor.com.modulePersonal.R;

import retrofit2.Call;
import retrofit2.Response;

public class MsgSettingActivity extends BaseActivity {
    Switch mSwitchBtn;

    /**
     * True only while onFailure restores the previous switch state, so the change listener can
     * tell a revert from a user toggle.
     */
    boolean mReverting;

    /**
     * Prefixes the preference key so each user keeps a separate setting.
     */
    String userId;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_new_msg_setting);
    }

    @Override
    protected void init() {
        mSwitchBtn = (Switch) findViewById(R.id.msg_notify_switch);
        mSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!mReverting) {
                    setHobby(isChecked);
                }
            }
        });

        initData();
    }

    private void initData() {
        userId = LogicEngine.getInstance().getUser().getId();
        // The key is the user id followed by "msg_sound_notify", for example "42msg_sound_notify"
        // for id "42"; it defaults to false when unset.
        boolean msg_sound_notify = SharedPrefsHelper.get(userId + "msg_sound_notify", false);
        mSwitchBtn.setChecked(msg_sound_notify);
    }


    private void setHobby(final boolean isAllDisturb) {
        ChangeDisturbStateParam changeDisturbStateParam = new ChangeDisturbStateParam();
        changeDisturbStateParam.setNonDisturbType(1);
        changeDisturbStateParam.setNonDisturbStatus(isAllDisturb);
        LogicEngine.getInstance().getIMController().changeDisturbState(changeDisturbStateParam, new retrofit2.Callback<ChangeDisturbStateResult>() {
            @Override
            public void onResponse(Call<ChangeDisturbStateResult> call, Response<ChangeDisturbStateResult> response) {
                // Success requires both an HTTP success and a body code of "0". TextUtils.equals
                // returns false for a null code instead of throwing.
                if (response.isSuccessful() && TextUtils.equals("0", response.body().getCode())) {
                    showToast(getString(R.string.center_set_successful));
                    // The local value changes only after the server confirms, so the stored state
                    // follows the server's.
                    SharedPrefsHelper.put(userId + "msg_sound_notify", isAllDisturb);

                }
            }

            @Override
            public void onFailure(Call<ChangeDisturbStateResult> call, Throwable t) {
                // The toast shows the failure message followed by the localized "set failed" text.
                showToast(t.getMessage() + "," + getString(R.string.center_set_fail));
                // Flipping the switch back fires the listener, which skips sending a request
                // while the reverted value is being restored.
                mReverting = true;
                mSwitchBtn.setChecked(!mSwitchBtn.isChecked());
                mReverting = false;
            }
        });

    }
}
