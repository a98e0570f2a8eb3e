/*
 * Configures the shared red-packet form for an exclusive packet sent to chosen group members. It
 * hides the total-amount and count rows, shows the per-packet amount and receiver rows, and opens
 * IMSelectActivity so the user can pick members. The picker returns a JSON map that
 * onActivityResult stores in the inherited selectMen. That map then drives getRpCount,
 * getReUserids and the validation in getPushMoneyVis. initView must run first so the picker is
 * reachable, and contentView must exist when a result arrives.
 */
package com.lanlatec.redpacket.fragment

import android.annotation.SuppressLint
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
import com.lanlatec.im.activity.IMSelectActivity
import com.lanlatec.im.activity.atpeople.function.FunSelectGroupUserAiTe
import com.lanlatec.im.db.datatable.IMChat

import cor.com.module.CoracleSdk
import cor.com.module.views.SimpleTextWatcher

@SuppressLint("ValidFragment")
/**
 * 专属红包
 *
 */
class SendRPPrivateFragment(chat: IMChat) : SendRPBaseFragment(chat) {
    /**
     * One packet per selected member; throws if no selection has been stored yet.
     */
    override fun getRpCount(view: View): Int {
        return selectMen!!.size
    }

    override fun getAmount(view: View): Float {
        var m = 0f
        try {
            // Empty or non-numeric input leaves the amount at 0f instead of failing.
            m = (view.findViewById(R.id.single_amount_et) as EditText).text.toString().toFloat()
        } catch (e: Exception) {

        }

        try {
            selectMen!!.size
        } catch (e: Exception) {

        }
        return m

    }

    override fun initData() {}

    companion object {
        var RP_SEND_FRAGMENT_ID: String = "SendRPPrivateFragment"
            private set
        /**
         * Matched in onActivityResult to recognise the member picker's result.
         */
        var REQUEST_CODE = 2014
            private set
    }


    override fun getReUserids(): List<RedPacketInfoReceiverUser>? {
        // Each selected entry becomes one receiver, passing the map key first and the value
        // second; throws when selectMen is null.
        var list = selectMen!!.map {
            RedPacketInfoReceiverUser(it.key, it.value)
        }
        return list
    }

    override fun getType(): String {
        return RedPacketInfo.TYPE_EXCLUSIVE
    }

    /**
     * Checks the count first, then the per-packet amount, then the total, and only the last branch
     * enables the send button.
     */
    override fun getPushMoneyVis(view: View) {
        var amount = 0f
        var count = 0

        try {
            amount = (view.findViewById(R.id.single_amount_et) as EditText).text.toString().toFloat()
        } catch (e: Exception) {
        }

        try {
            // A null selection throws here, is caught, and leaves count at 0.
            count = selectMen!!.size
        } catch (e: Exception) {

        }

        // With no members the tip stays hidden but sending is still blocked; above 100 members the
        // limit tip is shown.
        if (count > 100 || count <= 0) {

            //不符合发送规则
            if (count <= 0) {

                (view.findViewById(R.id.amount_tips) as TextView).visibility = View.GONE
            } else {
                (view.findViewById(R.id.amount_tips) as TextView).visibility = View.VISIBLE

            }
            (view.findViewById(R.id.amount_tips) as TextView).text = "最多发送100个红包"

            (view.findViewById(R.id.push_money) as Button).isEnabled = false
            (view.findViewById(R.id.push_money) as Button).text = "塞钱"

        } else if (amount <= 0 || amount > 200) {

            // 单个红包金额无效
            (view.findViewById(R.id.amount_tips) as TextView).visibility = View.VISIBLE
            (view.findViewById(R.id.amount_tips) as TextView).text = "单个红包不能超过200元"
            (view.findViewById(R.id.push_money) as Button).isEnabled = false
            (view.findViewById(R.id.push_money) as Button).text = "塞钱"

        } else {

            // The total is the per-packet amount times the number of receivers, e.g. 50 × 3 = 150,
            // which is enabled and shows "塞钱 150.00元", while 50 × 5 = 250 is blocked.
            val totalAmount = amount * count
            if (totalAmount > 200) {
                (view.findViewById(R.id.amount_tips) as TextView).visibility = View.VISIBLE
                (view.findViewById(R.id.push_money) as Button).isEnabled = false
                (view.findViewById(R.id.push_money) as Button).text = "塞钱"
                (view.findViewById(R.id.amount_tips) as TextView).text = "总金额不能超过200元"
            } else {
                (view.findViewById(R.id.amount_tips) as TextView).visibility = View.GONE
                (view.findViewById(R.id.push_money) as Button).isEnabled = true
                (view.findViewById(R.id.push_money) as Button).text = "塞钱 " + "%.2f".format(totalAmount) + "元"
            }

        }

    }


    override fun initView(view: View) {
        (view.findViewById(R.id.total_rp_amount_ll) as LinearLayout).visibility = View.GONE
        (view.findViewById(R.id.rp_count_ll) as LinearLayout).visibility = View.GONE
        (view.findViewById(R.id.one_rp_amount_ll) as LinearLayout).visibility = View.VISIBLE
        (view.findViewById(R.id.rp_receive_ll) as LinearLayout).visibility = View.VISIBLE
        // Updates the counter under the message field as the user types.
        textChange(view)
        (view.findViewById(R.id.select_mem) as TextView).setOnClickListener {

            var i = Intent(context, IMSelectActivity::class.java)
            i.putExtra("targetId", group?.id)
            i.putExtra("selectType", true)
            // Sends the current selection to the picker as JSON.
            i.putExtra("selectedList", Gson().toJson(selectMen))
            startActivityForResult(i, REQUEST_CODE)
        }
    }

    fun textChange(view: View) {
        (view.findViewById(R.id.rp_msg) as EditText).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                (view.findViewById(R.id.tv_count) as TextView).text = "${s!!.length.toString()}/${20}"


            }
        })

    }

    override fun getTitle(): String {
        return CoracleSdk.getSelvonoSdk().context.getString(R.string.im_redpacket_send_activity_exclusive_tab)
    }

    override fun getRpUserId(): String? {
        // No single receiver id is given; receivers come from getReUserids.
        return null

    }


    /**
     * 专享红包有选择的人
     */

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled picker keeps the previous selection and label.
            return
        }
        if (requestCode == REQUEST_CODE) {
            var json = data?.getStringExtra(FunSelectGroupUserAiTe.FUN_SELECT_GROUPUSER_RETURN_AITE)
            // If the extra is missing, Gson returns null, which clears the selection and resets
            // the label to "请选择".
            selectMen = Gson().fromJson<HashMap<String, String>>(json, object : TypeToken<HashMap<String, String>>() {}.type)
            Log.e("", "")
        }

        (contentView!!.findViewById(R.id.select_mem) as TextView).text = if (selectMen != null && !selectMen!!.isEmpty()) selectMen!!.size.toString() else "请选择"

        // Revalidates the amount and count against the new selection.
        getPushMoneyVis(contentView!!)
    }


}
