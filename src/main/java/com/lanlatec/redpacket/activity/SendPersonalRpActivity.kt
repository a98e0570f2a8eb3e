/*
 * Lets the user enter an amount and a blessing for a red packet to one target user, pays for it
 * through Alipay, and then asks the server for the packet's status. Typing in the amount field
 * drives validateMoney, which enables or disables the send button and shows or removes an animated
 * tip above the form through showUp and moveOut. Pressing send posts the order to the server. Its
 * signed order string goes to Alipay on a worker thread, and the result returns on the UI thread
 * to processAlipayResult, where only a success status leads on to getPayResultFromServer. The
 * loading view is shown before each server request and hidden in every one of their callbacks.
 */
package com.lanlatec.redpacket.activity

import android.content.Context
import android.support.v4.app.ActivityCompat
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.LinearLayout
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.example.hongbaosdk.entity.SendPersonalRpParam
import com.example.hongbaosdk.entity.SendRpBizContent
import com.example.hongbaosdk.entity.SendRpResult
import com.example.hongbaosdk.entity.SendRpStatusResult
import com.example.hongbaosdk.util.limitTextLength
import com.google.gson.Gson
import com.lanlatec.im.R
import com.lanlatec.redpacket.CorRpTool
import com.lanlatec.redpacket.ailipay.PayResult
import com.lanlatec.redpacket.entity.UrlPort
import com.lanlatec.redpacket.network.Callback
import com.lanlatec.redpacket.network.Request
import com.lanlatec.redpacket.network.RequsetTask
import cor.com.module.ui.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_send_personal_hb.*
import org.jetbrains.anko.async
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.jetbrains.anko.uiThread

/**
 * 发送红包
 */
class SendPersonalRpActivity : BaseActivity() {
    companion object {
        /**
         * Opens the screen with targetId as an intent extra, which init reads back as the
         * recipient sent in rp_userId.
         */
        fun startMe(context: Context, targetId: String) {
            context.startActivity<SendPersonalRpActivity>("targetId" to targetId)
        }
    }

    /**
     * Recipient id, empty until init copies it from the intent, then written into rp_userId of the
     * send request.
     */
    private var targetId: String = ""

    /**
     * Built on first use by getTextView, which also starts the container's layout animation and
     * inserts the view; showUp then clears the container and re-adds this same view, so one tip
     * view is reused for every warning.
     */
    private val tipsTv by lazy { getTextView() }

    override fun initContentView() {
        setContentView(R.layout.activity_send_personal_hb)
    }

    override fun init() {

        // Requires the extra that startMe sets; without it the Bundle access or the assignment to
        // a non-null String throws.
        targetId = intent.extras.getString("targetId")

        tb_give_red_envelope.setOnRightTextClick(View.OnClickListener {
            startActivity<RpSummaryActivity>()
        })
        tb_give_red_envelope.setOnLeftTextClick(View.OnClickListener {
            finish()
        })

        //设置如果添加了红包金额，可以点击发送红包
        et_money.addTextChangedListener(object : TextWatcher {
            // Mirrors the typed amount into tv_amount_of_money and falls back to the str_0
            // resource when the field is cleared; Android calls this after onTextChanged for the
            // same edit.
            override fun afterTextChanged(s: Editable) {
                if (s.length > 0) {
                    tv_amount_of_money.limitTextLength(s.toString())
                } else {
                    tv_amount_of_money.text = getString(R.string.str_0)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Sending is enabled only for a non-empty amount that passes validateMoney, so
                // "600" disables it and shows the over-500 tip, while clearing the field disables
                // it without calling validateMoney, leaving any tip in place.
                if (s.length > 0 && validateMoney(s.toString())) {
                    btn_give_red_envelope.isEnabled = true

                } else {
                    btn_give_red_envelope.isEnabled = false
                }
            }
        })

        // The button can only be clicked while the watcher above has enabled it.
        btn_give_red_envelope.setOnClickListener(View.OnClickListener {
            sendRedEnvelope()
            btn_give_red_envelope.clearFocus()
        })
    }

    /**
     * 验证发送的金额是否正确
     */
    private fun validateMoney(s: String): Boolean {
        // Any input other than a lone decimal point is compared with the 500 limit. For example, "501" is
        // rejected here.
        if (s != ".") {
            if (s.toDouble() > 500) {
                showUp(getString(R.string.str_can_not_over_500))
                // Red on the total label, the input and the unit label marks the over-limit state;
                // the code below resets the same three views to the normal color.
                tv_total_money.setTextColor(ActivityCompat.getColor(this, R.color.color_FF0033))
                et_money.setTextColor(ActivityCompat.getColor(this, R.color.color_FF0033))
                tv_yuan.setTextColor(ActivityCompat.getColor(this, R.color.color_FF0033))
                return false
            }
        }

        // Reached for "." or any amount up to 500; "500" passes because the check is strictly
        // greater than. Any tip is removed before the colors reset.
        moveOut()
        tv_total_money.setTextColor(ActivityCompat.getColor(this, R.color.color_333333))
        et_money.setTextColor(ActivityCompat.getColor(this, R.color.color_333333))
        tv_yuan.setTextColor(ActivityCompat.getColor(this, R.color.color_333333))

        et_money.limitTextLength(s)
        return true

    }

    /**
     * 发送红包
     */
    private fun sendRedEnvelope() {

        ly_loading.show()

        val params = SendPersonalRpParam(1)

        params.rp_userId = targetId

        //如果没写留言就默认显示默认的留言信息
        val message = if (et_blessing_content.text.toString().isNotEmpty())
            et_blessing_content.text.toString()
        else
            et_blessing_content.hint

        // The amount goes to the server as the raw text, such as "12.5", with no conversion.
        val money = et_money.text.toString()

        val content = SendRpBizContent(money, message.toString())

        val request = object : Request() {
            override fun getRequestHeaders(): Map<String, String>? {
                return null
            }

            override fun getRequestParams(): Map<String, String> {
                val map = HashMap<String, String>()

                // mAgent must already be set on CorRpTool, or the !! throws when these parameters
                // are read.
                map["userId"] = CorRpTool.mAgent!!.corUserId
                map["rp_type"] = "0"
                // Both objects are serialized to JSON strings and sent as ordinary form values
                // next to userId and rp_type.
                map["rp_param"] = Gson().toJson(params)
                map["biz_content"] = Gson().toJson(content)
                return map
            }

        }
        val callback = object : Callback {
            override fun onFail() {
                ly_loading.hide()
                toast(getString(R.string.str_rp_send_failed_net))
            }

            override fun onSuccess(data: String?) {
                ly_loading.hide()
                // A null or empty body only hides the loading view, with no message and no
                // payment.
                if (data != null && data.isNotEmpty()) {
                    val result = Gson().fromJson(data, SendRpResult::class.java)

                    // Appends the signature to the signed order fields, so signStr "a=1&b=2" with
                    // sign "xyz" yields "a=1&b=2&sign=xyz", the string passed to Alipay.
                    val orderString = result.signStr + "&sign=" + result.sign

                    Log.e("Tag+++支付请求参数", orderString)
                    //调起支付宝支付
                    async() {
                        val map = PayTask(this@SendPersonalRpActivity).payV2(orderString, true)
                        uiThread {
                            processAlipayResult(result.orderNo, PayResult(map))
                        }
                    }
                }
            }
        }
        RequsetTask(UrlPort.SEND_RED_PACK, request, callback).execute()
    }

    /**
     * Removes any tip first, then maps the Alipay status to a toast; only 9000 goes on to the
     * server check, using the orderNo from the send response.
     */
    fun processAlipayResult(orderNo: String, payResult: PayResult) {
        moveOut()
        when (payResult.resultStatus) {
            //代表支付成功
            "9000" -> {
                getPayResultFromServer(orderNo)
            }
            //代表正在处理中
            "8000" -> toast(getString(R.string.str_payv2_processing))
            //代表订单支付失败
            "4000" -> toast(getString(R.string.str_payv2_failed))
            //代表重复请求
            "5000" -> toast(getString(R.string.str_payv2_repeat_request))
            //代表用户中途取消
            "6001" -> toast(getString(R.string.str_payv2_cancel))
            //代表网络连接出错
            "6002" -> toast(getString(R.string.str_payv2_network_error))
            //代表支付结果未知
            "6004" -> toast(getString(R.string.str_payv2_unknown))
            //其它支付错误
            else -> toast(getString(R.string.str_payv2_error))
        }
    }

    /**
     * 查询支付结果
     */
    private fun getPayResultFromServer(orderNo: String) {

        // The loading view was hidden when the send request returned, so it is shown again for the
        // status query.
        ly_loading.show()

        val request = object : Request() {
            override fun getRequestHeaders(): Map<String, String>? {
                return null
            }

            override fun getRequestParams(): Map<String, String> {
                val map = HashMap<String, String>()
                // Unlike the send request, this query also carries appKey, and both fields need
                // mAgent to be set.
                map["userId"] = CorRpTool.mAgent!!.corUserId
                map["appKey"] = CorRpTool.mAgent!!.corAppKey
                map["orderNo"] = orderNo
                return map
            }
        }

        val callback = object : Callback {
            override fun onFail() {
                ly_loading.hide()
                toast(getString(R.string.str_get_rp_status_failed))
            }

            override fun onSuccess(data: String?) {
                ly_loading.hide()
                if (data != null && data.isNotEmpty()) {
                    val result = Gson().fromJson(data, SendRpStatusResult::class.java)
                    // Either marker means failure: rpId 0 or rpSendStatus "0" shows the failure
                    // toast, while a result such as rpId 42 with status "1" ends silently with no
                    // success message.
                    if (result.rpId == 0L || result.rpSendStatus == "0") {
                        toast(getString(R.string.str_rp_send_failed))
                    }
                }
            }

        }
        RequsetTask(UrlPort.GET_SEND_RP_STATUS, request, callback).execute()
    }


    private fun showUp(content: String) {
        // Disables sending and makes tipsTv the only child of the container, so a repeated warning
        // replaces the previous one instead of stacking.
        btn_give_red_envelope.isEnabled = false
        tipsTv.text = content
        ly_give_envelope_content.removeAllViews()
        ly_give_envelope_content.addView(tipsTv, 0)
    }

    private fun moveOut() {
        // Removes only the first child, which after showUp is the tip; an empty container is left
        // alone, so this can run on every valid keystroke.
        if (ly_give_envelope_content.childCount != 0) {
            ly_give_envelope_content.removeViewAt(0)
        }
    }

    private fun getTextView(): TextView {

        // Sets the container's layout animation from anim_add_hb_tips, with each child starting
        // 0.1 of the animation's duration after the previous one in normal order, and starts it
        // before the tip view exists.
        val animation = AnimationUtils.loadAnimation(this, R.anim.anim_add_hb_tips)
        val lac = LayoutAnimationController(animation)
        lac.delay = 0.1f
        lac.order = LayoutAnimationController.ORDER_NORMAL
        ly_give_envelope_content.layoutAnimation = lac
        ly_give_envelope_content.startLayoutAnimation()

        val textview = TextView(this)
        textview.gravity = Gravity.CENTER
        // Padding is in pixels, 20 above and below; the view spans the container width and is
        // inserted at index 0, the slot that moveOut removes.
        textview.setPadding(0, 20, 0, 20)
        textview.setBackgroundColor(ActivityCompat.getColor(this, R.color.color_E5CD9F))
        textview.setTextColor(ActivityCompat.getColor(this, R.color.color_FF0033))
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        textview.layoutParams = params
        ly_give_envelope_content.addView(textview, 0)
        return textview
    }
}
