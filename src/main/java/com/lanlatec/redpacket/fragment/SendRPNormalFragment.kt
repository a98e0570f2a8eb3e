/*
 * Drives the normal red packet send tab, where one packet of a single amount goes to the uid given
 * to the constructor. initView shows only the single amount row. getPushMoneyVis enables the send
 * button for amounts above 0 up to 200. getAmount, getRpCount and getRpUserId supply the values
 * SendRPBaseFragment works with. onActivityResult parses the group members picked in another
 * screen from JSON and stores them in the inherited selectMen when the result carries
 * REQUEST_CODE.
 */
package com.lanlatec.redpacket.fragment

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solsavan.entity.RedPacketInfo
import com.solsavan.entity.RedPacketInfoReceiverUser
import com.lanlatec.im.R
import com.lanlatec.im.activity.atpeople.function.FunSelectGroupUserAiTe
import com.lanlatec.im.db.datatable.IMChat

import cor.com.module.CoracleSdk
import cor.com.module.views.SimpleTextWatcher

class SendRPNormalFragment(chat: IMChat,uid:String) : SendRPBaseFragment(chat,uid){

    /**
     * Throws NumberFormatException in getRpUserId if this is not numeric.
     */
    var mUid: String = uid

    companion object{

        var RP_SEND_FRAGMENT_ID = "SendRPNormalFragment"
            private set

        /**
         * Matched in onActivityResult; the private setter keeps it fixed outside the companion.
         */
        var REQUEST_CODE = 2014
            private set
    }

    override fun getAmount(view: View): Float {
        // Parses with no fallback, unlike getPushMoneyVis, so the single amount field must hold a
        // number when this is called.
        return view.findViewById<EditText>(R.id.single_amount_et).text.toString().toFloat()
    }

    override fun getRpUserId(): String? {
        return mUid
    }

    override fun getPushMoneyVis(view: View) {
        val amount = try {
            // Empty or bad text becomes 0, which fails the range check below and disables the
            // button.
            view.findViewById<EditText>(R.id.single_amount_et).text.toString().toFloat()
        }catch (e:Exception){
            0f
        }
        // Accepts only amounts in (0, 200]. Example: 150.5 enables the button and labels it with
        // 150.50, while 0 or 250 disables it and shows the tip.
        if (!(amount <= 200 && amount > 0f)) {
            view.findViewById<TextView>(R.id.amount_tips).visibility = View.VISIBLE
            view.findViewById<Button>(R.id.push_money).isEnabled = false
            view.findViewById<TextView>(R.id.amount_tips).text =  "单个红包不能超过200元"
            view.findViewById<Button>(R.id.push_money).text = "塞钱 "
        }else{
            view.findViewById<TextView>(R.id.amount_tips).visibility = View.GONE
            view.findViewById<Button>(R.id.push_money).isEnabled = true
            view.findViewById<Button>(R.id.push_money).text = "塞钱 ${String.format("%.2f",amount)}元"
        }

    }

    override fun getType(): String {
        return  RedPacketInfo.TYPE_NORMAL
    }

    override fun getRpCount(view: View): Int {
        // A normal packet is always a single packet.
        return 1
    }

    override fun initData() {
    }

    override fun initView(view: View) {
        textChange(view)
        // Switches the shared layout to single-amount mode by hiding the total, count and receiver
        // rows and showing the single amount row.
        view.findViewById<LinearLayout>(R.id.total_rp_amount_ll).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.rp_count_ll).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.rp_receive_ll).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.one_rp_amount_ll).visibility = View.VISIBLE
    }
    fun textChange(view: View){
        // Shows the message length as length/20 on every edit; s!! relies on the watcher passing
        // non-null text.
        view.findViewById<EditText>(R.id.rp_msg).addTextChangedListener(object :SimpleTextWatcher(){
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                view.findViewById<TextView>(R.id.tv_count).text = "${s!!.length.toString()}/20"
            }
        })
    }
    override fun getTitle(): String {
        return CoracleSdk.getSelvonoSdk().context.getString(R.string.im_redpacket_send_activity_nol_tab)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result returns before the request code is checked, so a cancelled picker
        // leaves selectMen unchanged.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == REQUEST_CODE) {

            val listString = data?.getStringExtra(FunSelectGroupUserAiTe.FUN_SELECT_GROUPUSER_RETURN_AITE)
            // The picker returns a JSON object mapping strings to strings, and the parsed map
            // replaces any earlier selection.
            val selectMen = Gson().fromJson<HashMap<String, String>>(listString,
                    object : TypeToken<HashMap<String, String>>() {}.type)
            this.selectMen = selectMen

            Log.e("","")
        }
    }

    override fun getReUserids(): MutableList<RedPacketInfoReceiverUser>? {
        // The receiver comes from getRpUserId, so no receiver list is given.
        return null
    }

}
