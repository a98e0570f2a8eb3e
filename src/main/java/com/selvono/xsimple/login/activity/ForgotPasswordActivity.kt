/*
 * Resets a password with an SMS verification code. The resend button asks the server to send a
 * code to an 11-character phone number, and a successful response starts a once-per-second
 * countdown on the button. The timer field is non-null only while that countdown runs, and it
 * blocks repeat requests until the countdown has finished. The submit action checks the form, then
 * sends the new password, the code and the account name, and closes the screen when the server
 * returns res == 1.
 */
package com.selvono.xsimple.login.activity

import android.util.Log

import com.selvono.xsimple.login.R
import com.solsavan.engine.LogicEngine
import com.solsavan.entity.BaseResult
import com.solsavan.entity.MxmGetCodeEntity
import com.solsavan.entity.MxmUpdatePasswordEntity

import cor.com.module.ui.activity.BaseActivity

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_forgot_password.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgotPasswordActivity : BaseActivity() {

    /**
     * These are the seconds left in the countdown. The value is reset to TIME_SPAN in
     * initContentView and again when the countdown ends.
     */
    internal var second: Int = 0
    val TIME_SPAN = 60
    private var timer: Timer? = null

    override fun init() {
        tv_pwd_set.setOnClickListener { submitData() }
        tv_resend.setOnClickListener { getResend() }
    }


    override fun initContentView() {
        setContentView(R.layout.activity_forgot_password)
        second = TIME_SPAN
    }


    //获取验证码
    private fun getResend() {
        // While a countdown is running, further taps are ignored.
        if (timer != null) return
        if (et_phone.text.length == 0) {
            showToast("请输入手机号码")

        } else if (et_phone.text.length < 11 || et_phone.text.length > 11) {
            showToast("请输入正确的手机号码")
            return
        } else {

            val phone = et_phone.text.toString()

            val entity = MxmGetCodeEntity(phone)

            LogicEngine.getInstance().getNoLoginMxmClient(this@ForgotPasswordActivity).getCode(entity).enqueue(object : Callback<BaseResult<Any>> {
                override fun onResponse(call: Call<BaseResult<Any>>, response: Response<BaseResult<Any>>) {
                    // The countdown starts on any successful HTTP status, whatever res value the
                    // body holds. A network failure is ignored without any message.
                    if (response.isSuccessful) {
                        startTimer()
                    }

                }

                override fun onFailure(call: Call<BaseResult<Any>>, t: Throwable) {
                }
            })
        }
    }


    //提交表单
    private fun submitData() {
        // Fields are checked in this order, and only the first empty one is reported. The
        // confirmation must also match the new password.
        if (et_new_pwd.text.length == 0) {
            showToast("请输入密码")
            return
        } else if (et_verifi_code.text.length == 0) {
            showToast("请输入验证码")
            return
        } else if (et_account.text.length == 0) {
            showToast("请输入用户名")
            return
        } else if (et_confirm_new_pwd.text.length == 0) {
            showToast("请再次输入密码")
            return
        } else if (et_confirm_new_pwd.text.toString() != et_new_pwd.text.toString()) {
            showToast("两次输入的密码不一致")
            return
        }
        Log.e("Tag++++", et_account.text.toString())
        val password = et_new_pwd.text.toString()
        val code = et_verifi_code.text.toString()
        val loginAccount = et_account.text.toString()

        val entity = MxmUpdatePasswordEntity(password, code, loginAccount)

        LogicEngine.getInstance().getNoLoginMxmClient(this@ForgotPasswordActivity).upDatePassWord(entity).enqueue(object : Callback<BaseResult<Any>> {
            override fun onResponse(call: Call<BaseResult<Any>>, response: Response<BaseResult<Any>>) {
                // A successful HTTP status is not enough on its own; the body must also have res
                // == 1. Any other body shows the server's msg. A missing body shows nothing.
                if (response.isSuccessful && response.body()?.res == 1){
                        showToast("密码修改成功")
                        finish()

                } else if (response.body() != null) {
                    showToast(response.body()!!.msg)
                }

            }

            override fun onFailure(call: Call<BaseResult<Any>>, t: Throwable) {
                showToast("网络错误，请稍后重试")
            }
        })
    }

    private fun startTimer() {
        if (this.timer != null) return
        val timer = Timer()
        this.timer = timer

        // The task first runs with no delay, then every 1000 ms on the UI thread. It starts at 60,
        // so the first tick shows 59 and the tick at about 59 s shows 0. The next tick finds 0,
        // restores the label, cancels the timer and clears the field, which allows resending
        // again.
        timer.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    if (second == 0) {
                        second = TIME_SPAN
                        tv_resend.text = "获取验证码"
                        timer.cancel()
                        this@ForgotPasswordActivity.timer = null
                    }else {
                        second--
                        tv_resend.text = "重新发送(" + second + ")"
                    }
                }
            }
        }, 0, 1000)
    }

    override fun onDestroy() {
        // Cancelling here stops further ticks from touching the views after the activity is
        // destroyed.
        timer?.cancel()
        timer = null
        super.onDestroy()
    }
}
