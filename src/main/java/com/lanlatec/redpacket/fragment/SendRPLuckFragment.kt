/*
 * Drives the lucky-type red packet send tab, where a total amount is split across a chosen number
 * of packets. initView hides the per-packet amount and receiver rows and attaches the message
 * counter. getPushMoneyVis re-reads the amount and count fields on each call, then sets the tip
 * text and send button state so that only an acceptable pair enables sending. getAmount,
 * getRpCount, getType and the null receiver methods supply the values SendRPBaseFragment works
 * with.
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

/**
 * description：运气红包
 */
class SendRPLuckFragment(chat: IMChat) : SendRPBaseFragment(chat){

    companion object{

        /**
         * The private setter keeps this tab id fixed outside the companion.
         */
        var RP_SEND_FRAGMENT_ID = "SendRPLuckFragment"
            private set
    }

    override fun getPushMoneyVis(view: View) {

        // Empty or unparsable text falls back to 0, so the amount == 0 branch disables the button
        // instead of the parse throwing.
        val amount = try {
            view.findViewById<EditText>(R.id.amount_et).text.toString().toFloat()
        }catch (e:Exception){
            0f
        }
        val count = try {
            view.findViewById<EditText>(R.id.rp_count).text.toString().toInt()
        } catch (e: Exception) {
            0
        }
        //金额/红包数量
        val pationAmount = amount / count

        if (amount == 0f) {
            view.findViewById<Button>(R.id.push_money).isEnabled = false
            view.findViewById<Button>(R.id.push_money).text = "塞钱"
        } else if (pationAmount < 0.01f) {
            view.findViewById<TextView>(R.id.amount_tips).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.amount_tips).text = "单个红包最少0.01元"
            view.findViewById<Button>(R.id.push_money).isEnabled = false
            view.findViewById<Button>(R.id.push_money).text = "塞钱"
        } else if(amount>200){
            view.findViewById<TextView>(R.id.amount_tips).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.amount_tips).text = "总金额不得超过200"
            view.findViewById<Button>(R.id.push_money).isEnabled = false
            view.findViewById<Button>(R.id.push_money).text = "塞钱"
        }else if ((count > 100 || count <= 0)) {
            // An empty count field hides the tip so an untouched form shows no error, while 0 or a
            // count over 100 explains the limit.
            if (view.findViewById<EditText>(R.id.rp_count).text.isEmpty()) {
                view.findViewById<TextView>(R.id.amount_tips).visibility = View.GONE
            } else {
                view.findViewById<TextView>(R.id.amount_tips).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.amount_tips).text = if (count > 100) "最多发送100个红包" else "至少发送1个红包"
            }

            view.findViewById<Button>(R.id.push_money).isEnabled = false
            view.findViewById<Button>(R.id.push_money).text = "塞钱"
        } else {
            view.findViewById<TextView>(R.id.amount_tips).visibility = View.GONE
            view.findViewById<Button>(R.id.push_money).isEnabled = true
            // Valid case: amount 12.5 with count 5 enables the button and labels it with 12.50.
            view.findViewById<Button>(R.id.push_money).text = "塞钱 ${String.format("%.2f", amount)}元"
        }
    }

    override fun getRpCount(view: View): Int {
        // Parses with no 0 fallback, so callers need the count field to hold an integer.
        return view.findViewById<EditText>(R.id.rp_count).text.toString().toInt()
    }

    /**
     * Returns the total amount, using the same 0 fallback as getPushMoneyVis.
     */
    override fun getAmount(view: View): Float {
        val amount = try {
            view.findViewById<EditText>(R.id.amount_et).text.toString().toFloat()
        }catch (e:Exception){
            0f
        }
        val count = try {
            view.findViewById<EditText>(R.id.rp_count).text.toString().toInt()
        }catch (e:Exception){
            0
        }
        return amount
    }

    override fun initData() {
    }

    /**
     * Switches the shared layout to total-amount mode by hiding the single amount and receiver
     * rows.
     */
    override fun initView(view: View) {

        view.findViewById<LinearLayout>(R.id.one_rp_amount_ll).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.rp_receive_ll).visibility = View.GONE

        textChange(view)
    }

    /**
     * Shows the message length as length/20 on every edit; s!! relies on the watcher passing
     * non-null text.
     */
    fun textChange(view: View){
        view.findViewById<EditText>(R.id.rp_msg).addTextChangedListener(object :SimpleTextWatcher(){
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                view.findViewById<TextView>(R.id.tv_count).text = "${s!!.length.toString()}/20"
            }
        })
    }

    override fun getTitle(): String {
        return CoracleSdk.getSelvonoSdk().context.getString(R.string.im_redpacket_send_activity_lucky_tab)
    }
    /**
     * A lucky packet names no single receiver.
     */
    override fun getRpUserId(): String? {
        return null
    }

    override fun getType(): String {
        return RedPacketInfo.TYPE_LUCKY
    }

    /**
     * No receiver list is given for a lucky packet.
     */
    override fun getReUserids(): MutableList<RedPacketInfoReceiverUser>? {
        return null
    }

}
