/*
 * Drives the "average" red packet send form, where every packet holds the same single amount and
 * the total is that amount times the packet count. As an override of SendRPBaseFragment's hooks,
 * initView switches the shared layout to show the count and single-amount rows and hide the total
 * and receiver rows. It also wires a character counter to the message field. getPushMoneyVis
 * checks both fields against the limits on every call and sets the tip text, the push_money
 * button's enabled state and its label.
 */
package com.lanlatec.redpacket.fragment

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.solsavan.entity.RedPacketInfo
import com.solsavan.entity.RedPacketInfoReceiverUser
import com.lanlatec.im.R
import com.lanlatec.im.db.datatable.IMChat

import cor.com.module.CoracleSdk
import cor.com.module.views.SimpleTextWatcher

class SendRPAverageFragment(chat: IMChat) : SendRPBaseFragment(chat) {
    companion object {
        val RP_SEND_FRAGMENT_ID = "SendRPAverageFragment"
    }

    /**
     * Unlike the other readers here, this parses with no fallback, so empty or non-numeric text
     * throws NumberFormatException.
     */
    override fun getRpCount(view :View):Int {
        return view.findViewById<EditText>(R.id.rp_count).text.toString().toInt()
    }
    override fun getType(): String {
        return RedPacketInfo.TYPE_AVERAGE
    }
    /**
     * Returns the per-packet amount, not the total, and falls back to 0f when the field is empty
     * or unparsable.
     */
    override fun getAmount(view: View): Float {
        var amount = 0f
        try {
            amount = view
                    .findViewById<EditText>(R.id.single_amount_et)
                    .text
                    .toString().toFloat()
        } catch (e : Exception) {
        }
        val count: Int
        try {
            count = view.findViewById<EditText>(R.id.rp_count).text.toString().toInt()
        } catch (e: Exception) {
        }
        return amount
    }

    /**
     * 根据单个金额和红包个数更新提示与塞钱按钮
     */
    override fun getPushMoneyVis(view: View) {
        var amount = 0f
        try {
            amount = view
                    .findViewById<EditText>(R.id.single_amount_et)
                    .text
                    .toString().toFloat()
        } catch (e: Exception) {
        }

        var count = 0
        try {
            count = view.findViewById<EditText>(R.id.rp_count).text.toString().toInt()
        } catch (e: Exception) {
        }

        // Count must be 1 to 100, and an unparsable count stays 0. An empty field hides the tip,
        // "150" shows the upper-limit tip and "0" shows the lower-limit tip, and each case
        // disables the button and resets its label.
        if (count > 100 || count <= 0) {
            if (view.findViewById<EditText>(R.id.rp_count).text.length == 0) {
                (view.findViewById<TextView>(R.id.amount_tips)).visibility = View.GONE
            } else {
                (view.findViewById<TextView>(R.id.amount_tips)).visibility = View.VISIBLE
                (view.findViewById<TextView>(R.id.amount_tips)).text = if (count > 100) "\u6700\u591a\u53d1\u9001100\u4e2a\u7ea2\u5305" else "\u81f3\u5c11\u53d1\u90011\u4e2a\u7ea2\u5305"
            }

            view.findViewById<Button>(R.id.push_money).isEnabled = false
            view.findViewById<Button>(R.id.push_money).text  = "\u585e\u94b1"
            return
        }

        // Rejects a single amount outside 0 to 200 with its own tip before the total is computed.
        if (amount < 0 || amount > 200) {
            (view.findViewById<TextView>(R.id.amount_tips)).visibility = View.VISIBLE
            (view.findViewById<TextView>(R.id.amount_tips)).text = "\u5355\u4e2a\u7ea2\u5305\u4e0d\u80fd\u8d85\u8fc7200\u5143"
            view.findViewById<Button>(R.id.push_money).isEnabled = false
            view.findViewById<Button>(R.id.push_money).text  = "\u585e\u94b1"
            return
        }

        // A zero amount, including an empty field, disables the button but leaves the tip and
        // label as they were.
        if (amount == 0f) {
            view.findViewById<Button>(R.id.push_money).isEnabled = false
            return
        }

        // For example, 5.5 × 30 = 165 enables the button with a label ending in 165.00, while 10 ×
        // 25 = 250 exceeds the 200 total and is refused.
        val sum = amount * count
        if (sum > 200) {
            (view.findViewById<TextView>(R.id.amount_tips)).visibility = View.VISIBLE
            view.findViewById<Button>(R.id.push_money).isEnabled = false
            view.findViewById<Button>(R.id.push_money).text  = "\u585e\u94b1"
            (view.findViewById<TextView>(R.id.amount_tips)).text = "\u603b\u91d1\u989d\u4e0d\u80fd\u8d85\u8fc7200\u5143"
        } else {
            (view.findViewById<TextView>(R.id.amount_tips)).visibility = View.GONE
            view.findViewById<Button>(R.id.push_money).isEnabled = true
            // String.format uses the default locale, so the decimal separator follows the device
            // settings.
            view.findViewById<Button>(R.id.push_money).text = "\u585e\u94b1 " + String.format("%.2f", sum) + "\u5143"
        }
    }

    override fun initView(view: View) {
        view.findViewById<LinearLayout>(R.id.total_rp_amount_ll).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.rp_receive_ll).visibility = View.GONE
        view.findViewById<TextView>(R.id.members_count_tx).visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.rp_count_ll).visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.one_rp_amount_ll).visibility = View.VISIBLE
        textChange(view)
    }

    override fun initData() { }

    /**
     * Shows the message length against a limit of 20 on each edit, for example "7/20".
     */
    fun textChange(view: View){
        view.findViewById<EditText>(R.id.rp_msg).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                view.findViewById<TextView>(R.id.tv_count).text =  s!!.length.toString()+"/20"
            }
        })
    }


    /**
     * This packet type supplies no receiver list and no single receiver id, so both return null.
     */
    override fun getReUserids(): MutableList<RedPacketInfoReceiverUser>?= null


    override fun getRpUserId(): String? = null


    override fun getTitle(): String {
        // The tab title is resolved through the SDK-held context rather than the fragment's own.
        return CoracleSdk.getSelvonoSdk().context.getString(R.string.im_redpacket_send_activity_average_tab)
    }
}
