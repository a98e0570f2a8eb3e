/*
 * Drives a form for sending a red packet to a group. The amount and count fields are checked on
 * every keystroke, and error tips appear in a banner above the form. The send button is enabled
 * only once calculate() finds that the amount covers at least 0.01 per packet. Pressing send posts
 * the packet data to the server, runs the returned signed order through the Alipay PayTask off the
 * UI thread, and then either shows a toast for the payment status or, on success, asks the server
 * for the packet's send status. The rp_type flag set by the mode link goes out with the send
 * request.
 */
package com.lanlatec.redpacket.activity

import android.content.Context
import android.support.v4.app.ActivityCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.LinearLayout
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.example.hongbaosdk.entity.SendGroupRpParam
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

import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_send_group_hb.*

import org.jetbrains.anko.async
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.jetbrains.anko.uiThread

/**
 *
 * Description:群发红包
 *
 */
class SendGroupRpActivity : BaseActivity() {

    /**
     * Upper bound for the packet count, read from the launching intent; it defaults to 0 when the
     * extra is absent, and then every positive count fails validation.
     */
    private var memberCount: Int = 0
    /**
     * Built on first access from showUp; getTextView also inserts it into the banner and starts
     * the banner's layout animation at that moment.
     */
    private val tipsTv: TextView by lazy { getTextView() }
    /**
     * Sent as the rp_type request parameter; it starts at 1 and flips between 1 and 0 each time
     * the mode link is tapped.
     */
    private var rp_type: Int = 1
    private var groupId: String = ""

    companion object {
        /**
         * The extra keys used here must match the ones read in init().
         */
        fun startMe(context: Context, groupId: String, memberCount: Int) {
            context.startActivity<SendGroupRpActivity>("groupId" to groupId, "memberCount" to memberCount)
        }
    }

    override fun initContentView() {
        setContentView(R.layout.activity_send_group_hb)
    }

    override fun init() {
        memberCount = getIntent().getIntExtra("memberCount", 0)
        groupId = getIntent().getStringExtra("groupId")

        tb_give_red_envelope.setOnRightTextClick(View.OnClickListener { startActivity<RpSummaryActivity>() })
        tb_give_red_envelope.setOnLeftTextClick(View.OnClickListener { finish() })

        tv_group_member_count.text = String.format(getString(R.string.str_group_member_count), memberCount)

        // Toggling only swaps the labels and rp_type; the amount already typed is not revalidated
        // or recalculated.
        tv_change_red_envelope_mode.setOnClickListener {
            if (rp_type == 1) {
                rp_type = 0
                tv_change_red_envelope_mode.text = getString(R.string.change_to_lucky_package)
                tv_total_money.text = getString(R.string.str_single_amount)
            } else {
                rp_type = 1
                tv_change_red_envelope_mode.text = getString(R.string.change_to_average_package)
                tv_total_money.text = getString(R.string.amount_of_money)
            }
        }

        et_money.addTextChangedListener(object : TextWatcher {
            // Mirrors the typed amount into tv_amount_of_money, or shows the str_0 text once the
            // field is cleared.
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    tv_amount_of_money.limitTextLength(s.toString())
                } else {
                    tv_amount_of_money.text = getString(R.string.str_0)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Runs calculate() only when the new amount is valid and the count field also holds a
            // valid count; otherwise the button stays as the validators left it.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (validateMoney(s.toString())) {
                    if (et_red_envelope_num.text.length > 0 && validateHBCount(et_red_envelope_num.text.toString())) {
                        calculate()
                    }
                }
            }

        })

        et_red_envelope_num.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Same gate as the amount watcher, with the two fields swapped, so editing either
            // field can enable sending.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (validateHBCount(s.toString())) {
                    if (et_money.text.length > 0 && validateMoney(et_money.text.toString())) {
                        calculate()
                    }
                }
            }

        })


        btn_give_red_envelope.setOnClickListener { sendRedEnvelope() }

    }

    /**
     * Returns true only for a non-empty amount that is not a lone dot and parses to at most 20000.
     * For example, "20000" passes, while "20000.01" shows the limit tip and turns the amount
     * labels red.
     */
    private fun validateMoney(s: String): Boolean {
        when {
            s.length == 0 -> {
                moveOut()
                btn_give_red_envelope.isEnabled = false
                // Re-checks the count so that a pending count error can reappear after the amount
                // tip is removed. This cannot loop: validateHBCount calls back here only when the
                // count is empty, and this line runs only when it is not.
                if (et_red_envelope_num.getText().length > 0) validateHBCount(et_red_envelope_num.getText().toString())
                return false
            }
            // A lone dot cannot be parsed as a number, so it is rejected before the toFloat
            // comparison below.
            s == "." -> {
                btn_give_red_envelope.isEnabled = false
                return false
            }
            s.toFloat() > 20000 -> {
                showUp(getString(R.string.str_can_not_over_20000))
                tv_total_money.setTextColor(ActivityCompat.getColor(this, R.color.color_FF0033))
                et_money.setTextColor(ActivityCompat.getColor(this, R.color.color_FF0033))
                tv_yuan.setTextColor(ActivityCompat.getColor(this, R.color.color_FF0033))
                return false
            }
            else -> {
                moveOut()
                tv_total_money.setTextColor(ActivityCompat.getColor(this, R.color.color_333333))
                et_money.setTextColor(ActivityCompat.getColor(this, R.color.color_333333))
                tv_yuan.setTextColor(ActivityCompat.getColor(this, R.color.color_333333))
                et_money.limitTextLength(s)
                return true
            }
        }

    }

    /**
     * Accepts whole counts from 1 to memberCount. With memberCount 5, "6" shows the over-count tip
     * and turns the count labels red, while "0" shows the zero tip and leaves the colors
     * unchanged.
     */
    private fun validateHBCount(text: String): Boolean {
        when {
            text.length == 0 -> {
                moveOut()
                btn_give_red_envelope.isEnabled = false
                // Clearing the count re-runs amount validation so that an amount error hidden by
                // moveOut can be shown again.
                if (et_money.text.length > 0) validateMoney(et_money.text.toString())
                return false
            }
            text.toInt() > memberCount -> {
                val s = String.format(getString(R.string.str_can_not_over_count, memberCount))
                showUp(s)
                tv_red_envelope_count.setTextColor(ActivityCompat.getColor(this, R.color.color_FF0033))
                et_red_envelope_num.setTextColor(ActivityCompat.getColor(this, R.color.color_FF0033))
                tv_individual.setTextColor(ActivityCompat.getColor(this, R.color.color_FF0033))
                return false
            }
            text.toInt() == 0 -> {
                showUp(getString(R.string.str_num_can_not_be_0))
                return false
            }
            else -> {
                moveOut()
                tv_red_envelope_count.setTextColor(ActivityCompat.getColor(this, R.color.color_333333))
                et_red_envelope_num.setTextColor(ActivityCompat.getColor(this, R.color.color_333333))
                tv_individual.setTextColor(ActivityCompat.getColor(this, R.color.color_333333))
                return true

            }
        }
    }

    /**
     * Requires the amount to be at least count times 0.01, computed in BigDecimal. For example, 3
     * packets need at least 0.03: an amount of 0.02 shows the minimum tip, which also disables
     * sending, while 0.03 clears the tip and enables the button.
     */
    private fun calculate() {
        val num = et_red_envelope_num.getText().toString()
        val envelope_min = BigDecimal(num).multiply(BigDecimal("0.01"))
        val money = et_money.text.toString()
        // compareTo returns -1 exactly when the amount is below the minimum; equal values pass.
        if (BigDecimal(money).compareTo(envelope_min) == -1) {//money < num*0.01
            showUp(getString(R.string.str_smallest_hb))
        } else {
            moveOut()
            btn_give_red_envelope.isEnabled = true
        }
    }

    /**
     * Builds the send request from the current field values and rp_type, shows the loading
     * overlay, and runs the request task.
     */
    private fun sendRedEnvelope() {
        ly_loading.show()

        val num = et_red_envelope_num.text.toString()
        // The count and group id go into the rp_param JSON, and the amount and blessing text go
        // into the biz_content JSON.
        val sendRpParam = SendGroupRpParam(num.toInt())
        sendRpParam.rp_groupId = groupId
        val money = et_money.text.toString()
        val content = et_blessing_content.text.toString()
        val sendRpBizContent = SendRpBizContent(money, content)
        val request1 = object : Request() {
            override fun getRequestParams(): Map<String, String> {
                val params = HashMap<String, String>()
                // mAgent is non-null-asserted, so CorRpTool must have its agent set before
                // anything is sent from this screen.
                params.put("appKey", CorRpTool.mAgent!!.corAppKey)
                params.put("userId", CorRpTool.mAgent!!.corUserId)
                params.put("rp_type", rp_type.toString())
                params.put("rp_param", Gson().toJson(sendRpParam))
                params.put("biz_content", Gson().toJson(sendRpBizContent))
                return params
            }

            override fun getRequestHeaders(): Map<String, String>? {
                return null
            }
        }
        val task = RequsetTask(UrlPort.SEND_RED_PACK, request1, object : Callback {
            // On a network failure the overlay is hidden and a toast is shown; the form is left as
            // it was so the user can retry.
            override fun onFail() {
                ly_loading.hide()
                toast(getString(R.string.str_rp_send_failed_net))
            }

            override fun onSuccess(data: String?) {
                ly_loading.hide()
                // An empty or null reply only hides the overlay; no payment is started.
                if (!data.isNullOrEmpty()) {
                    val result = Gson().fromJson(data, SendRpResult::class.java)
                    // The Alipay order string is the server's signed string with its signature
                    // appended as the sign parameter.
                    val orderStr = result.signStr + "&sign=" + result.sign
                    // payV2 blocks until the payment UI finishes, so it runs in an anko background
                    // task, and the result is handled back on the UI thread.
                    async {
                        val alipay = PayTask(this@SendGroupRpActivity)
                        val payResultMap = alipay.payV2(orderStr, true)
                        uiThread {
                            processAlipayResult(result.orderNo, PayResult(payResultMap));
                        }
                    }
                }
            }

        })
        task.execute()
    }

    /**
     * Only status 9000 leads to a server check of the order. Each other listed status, and any
     * unlisted one, just shows its matching toast.
     */
    internal fun processAlipayResult(orderNo: String, payResult: PayResult) {
        when (payResult.getResultStatus()) {
            "9000" -> getPayResultFromServer(orderNo)

            "8000" -> {
                toast(getString(R.string.str_payv2_processing))
            }

            "6004" -> {
                toast(getString(R.string.str_payv2_unknown))
            }

            "4000" -> {
                toast(getString(R.string.str_payv2_failed))
            }

            "5000" -> {
                toast(getString(R.string.str_payv2_repeat_request))
            }

            "6002" -> {
                toast(getString(R.string.str_payv2_network_error))
            }

            "6001" -> {
                toast(getString(R.string.str_payv2_cancel))
            }

            else -> {
                toast(getString(R.string.str_payv2_error))
            }
        }

    }

    //获取订单支付结果
    private fun getPayResultFromServer(orderNo: String) {
        // Asks the server for the send status of the paid order. A reply with rpId 0 or
        // rpSendStatus "0" is reported as a failed send; any other reply shows nothing.
        ly_loading.show()
        val request1 = object : Request() {
            override fun getRequestParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params.put("userId", CorRpTool.mAgent!!.corUserId)
                params.put("appKey", CorRpTool.mAgent!!.corAppKey)
                params.put("orderNo", orderNo)
                return params
            }

            override fun getRequestHeaders(): Map<String, String>? {
                return null
            }
        }
        val task = RequsetTask(UrlPort.GET_SEND_RP_STATUS, request1, object : Callback {
            // A failure here means only that the status could not be fetched, and the toast says
            // so.
            override fun onFail() {
                ly_loading.hide()
                toast(getString(R.string.str_get_rp_status_failed))
            }

            override fun onSuccess(data: String?) {
                ly_loading.hide()
                if (!data.isNullOrEmpty()) {
                    val result = Gson().fromJson(data, SendRpStatusResult::class.java)
                    if (result.rpId == 0L || result.rpSendStatus == "0") {
                        toast(getString(R.string.str_rp_send_failed))
                    }
                    ly_loading.hide()
                }
            }

        })
        task.execute()
    }

    /**
     * Disables sending and replaces whatever the banner holds with the single tips view, so
     * repeated calls swap the text instead of stacking tips.
     */
    private fun showUp(text: String) {
        btn_give_red_envelope.isEnabled = false
        tipsTv.text = text
        ly_give_envelope_content.removeAllViews()
        ly_give_envelope_content.addView(tipsTv, 0)
    }

    /**
     * Removes the banner's first child if there is one; because showUp leaves only the tips view
     * there, this hides the tip and does nothing when no tip is shown.
     */
    private fun moveOut() {
        if (ly_give_envelope_content.childCount != 0) {
            ly_give_envelope_content.removeViewAt(0)
        }
    }

    /**
     * Sets up the banner's layout animation, then builds a centered red-on-beige tip view and adds
     * it at index 0. It runs once, through the lazy tipsTv delegate, and showUp then clears the
     * banner and adds the view again.
     */
    private fun getTextView(): TextView {
        val animation = AnimationUtils.loadAnimation(this, R.anim.anim_add_hb_tips)
        val lac = LayoutAnimationController(animation)
        // The child start delay is a fraction of the animation's duration; children animate in
        // index order.
        lac.delay = 0.1f
        lac.order = LayoutAnimationController.ORDER_NORMAL
        ly_give_envelope_content.layoutAnimation = lac
        ly_give_envelope_content.startLayoutAnimation()

        val textView = TextView(this)
        textView.gravity = Gravity.CENTER
        textView.setPadding(0, 20, 0, 20)
        textView.setBackgroundColor(ActivityCompat.getColor(this, R.color.color_E5CD9F))
        textView.setTextColor(ActivityCompat.getColor(this, R.color.color_FF0033))
        textView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        ly_give_envelope_content.addView(textView, 0)
        return textView
    }
}
