/*
 * Hosts the shared screen for sending a red packet into a chat; subclasses chosen by newInstance
 * supply the packet type, recipients, amounts and send-button state. onCreateView inflates one
 * common layout, looks up the group for group chats, then runs initData, comViewHandle and
 * initView in that order. Pressing the send button builds a SendRedPackParam and sends it through
 * LogicEngine's red-packet controller. The returned signStr goes to Alipay's PayTask on a
 * background thread. On status "9000" the packet is returned to the hosting activity as a
 * RedPacketInfo result and the activity finishes.
 */
package com.lanlatec.redpacket.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.solsavan.ConfigUtil
import com.solsavan.controller.callback.ErrorResult
import com.solsavan.controller.callback.XCallback
import com.solsavan.engine.LogicEngine
import com.solsavan.entity.RedPacketInfo
import com.solsavan.entity.RedPacketInfoReceiverUser
import com.solsavan.entity.SendRedPackParam
import com.solsavan.entity.SendRedPackResult
import com.lanlatec.im.R
import com.lanlatec.im.db.datatable.IMChat
import com.lanlatec.im.db.datatable.IMGroup
import com.lanlatec.im.engine.IMEngine
import com.lanlatec.redpacket.ailipay.PayResult

import java.io.Serializable
import java.util.HashMap

import org.jetbrains.anko.async
import org.jetbrains.anko.toast
import org.jetbrains.anko.uiThread

import xsimple.amap.android_placesearch.util.ToastUtil

/**
 * chat is held for the fragment's lifetime and decides group mode and the group lookup.
 */
abstract class SendRPBaseFragment(var chat: IMChat): Fragment() {

    companion object {
        val SEND_RP_ID_KEY = "SEND_RP_ID_KEY"
        val SEND_CHAT = "SEND_RP_ID_KEY"

        @JvmOverloads
        fun newInstance(fragmentId: String, chat: IMChat, uid: String? = null): SendRPBaseFragment {
            val bundle = Bundle()
            bundle.putString(SEND_RP_ID_KEY, fragmentId)
            // An unknown fragmentId falls back to the luck fragment. The normal fragment needs
            // uid, and a null uid throws at the !! before any fragment is built.
            val fragment = when(fragmentId) {
                SendRPLuckFragment.RP_SEND_FRAGMENT_ID -> SendRPLuckFragment(chat)
                SendRPAverageFragment.RP_SEND_FRAGMENT_ID -> SendRPAverageFragment(chat)
                SendRPNormalFragment.RP_SEND_FRAGMENT_ID -> SendRPNormalFragment(chat, uid!!)
                SendRPPrivateFragment.RP_SEND_FRAGMENT_ID -> SendRPPrivateFragment(chat)
                else -> SendRPLuckFragment(chat)
            }
            // Only the fragment id goes into the arguments bundle; chat and uid travel through the
            // constructors.
            fragment.arguments = bundle
            return fragment
        }

        val RESULT_RPINFO_KEY = "rp_info_key"
    }

    /**
     * Holds the inflated layout; stays null until onCreateView runs.
     */
    var contentView: View?              = null

    /**
     * Null for non-group chats, or when IMEngine has no group for chat.targeId.
     */
    var group: IMGroup?  = null

    /**
     * uid is only set by the secondary constructor, so reading it on an instance built through the
     * primary constructor throws UninitializedPropertyAccessException.
     */
    lateinit var uid: String

    var selectMen: HashMap<String, String>? = null

    abstract fun getTitle(): String
    abstract fun getType(): String
    abstract fun getRpUserId(): String?
    abstract fun getReUserids(): List<RedPacketInfoReceiverUser>?

    fun isGoupChat() = chat.type == 2 || chat.type == 1

    constructor(chat: IMChat, uid: String): this(chat) {
        this.uid = uid
    }

    /**
     * Adds nothing to Fragment.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so the root's layout params come from the XML alone.
        contentView = inflater?.inflate(R.layout.activity_send_red_packet_content,null)
        // Chat types 1 and 2 count as group chats, and only those trigger a group lookup by
        // targeId.
        group  = if (isGoupChat()) IMEngine.getInstance(context).getIMGroup(chat.targeId) else null
        // initData runs before any view work so subclasses can prepare state that comViewHandle
        // and initView read.
        initData()
        contentView?.let {
            comViewHandle(it)
            initView(contentView!!)
        }

        return contentView
    }

    abstract fun initData()
    abstract fun initView(view: View)

    fun comViewHandle(view: View) {
        val numTips = view.findViewById<TextView>(R.id.members_count_tx)
        // The count tip shows only when the group was actually found.
        numTips.visibility = if (isGoupChat() && group != null ) View.VISIBLE else View.GONE
        // The count falls back to 0 when the group or its user list is null.
        numTips.text = view.context.getString(R.string.im_redpacket_send_activity_num_tips, if(group != null){if (group?.groupUsers !=null) group?.groupUsers!!.size else 0} else 0)

        val contentTips = view.findViewById<TextView>(R.id.members_count_tx)
        contentTips.visibility = if (isGoupChat()) View.VISIBLE else View.GONE

        view.findViewById<EditText>(R.id.amount_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Runs after each edit of the total amount.
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                val str = text.trim { it <= ' ' }
                // Input that starts with "." clears the field.
                if (s.toString().startsWith(".")){
                    view.findViewById<EditText>(R.id.amount_et).setText("")
                }

                // The offset of "." is taken from the trimmed text, but the deletion below is
                // applied to the untrimmed Editable.
                val index = str.indexOf(".")

                // 限制小数位数
                if (index > 0 && str.length - index - 1 > 2) {
                    // Removes the third decimal digit. For "1.234", index is 1 and three digits
                    // follow, so delete(4, 5) leaves "1.23".
                    s?.delete(index + 2 + 1, index + 2 + 2)
                }

                var amount = 0
                try {
                    // Text that is not an integer, such as an empty field, leaves amount at 0,
                    // which keeps the tip hidden.
                    amount = Integer.parseInt(s.toString())
                } catch (e: Exception) {
                }

                // amount_tips is shared with the single-amount watcher, so the field edited last
                // decides the tip's visibility and text.
                view.findViewById<TextView>(R.id.amount_tips).visibility = if (amount > 1000) View.VISIBLE else View.INVISIBLE
                view.findViewById<TextView>(R.id.amount_tips).text = "总金额不得超过1000"
                // Lets the subclass re-evaluate the send button after each change.
                getPushMoneyVis(view)

            }
        })
        view.findViewById<EditText>(R.id.single_amount_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Same cleanup as the total amount, with a limit of 200 per packet.
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                val str = text.trim { it <= ' ' }
                if (s.toString().startsWith(".")){
                    view.findViewById<EditText>(R.id.single_amount_et).setText("")
                }

                val index = str.indexOf(".")

                // 限制小数位数
                if (index > 0 && str.length - index - 1 > 2) {
                    s?.delete(index + 2 + 1, index + 2 + 2)
                }

                var amount = 0
                try {
                    amount = Integer.parseInt(s.toString())
                } catch (e: Exception) {
                }

                view.findViewById<TextView>(R.id.amount_tips).visibility = if (amount > 200) View.VISIBLE else View.INVISIBLE
                view.findViewById<TextView>(R.id.amount_tips).text = "单个金额不得超过200"
                getPushMoneyVis(view)

            }
        })
        view.findViewById<EditText>(R.id.rp_count).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // The count field uses onTextChanged because it needs no text rewriting, only a
            // refresh of the send button.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                getPushMoneyVis(view)
            }
        })

        view.findViewById<Button>(R.id.push_money).setOnClickListener{
            onSendClick(view)
        }

    }

    /**
     * Called after every edit of the amount, single amount or count fields.
     */
    abstract fun getPushMoneyVis(view: View)

    abstract fun getAmount(view: View): Float
    abstract fun getRpCount(view: View): Int

    /**
     * The click goes straight to the server request, with no extra validation at this level.
     */
    fun onSendClick(view: View) {
        sendRpRequest(view)
    }

    fun sendRpRequest(view: View) {
        // gid stays null for chats where no group was loaded.
        val gid=  if(group != null) group?.id?.toLong() else null
        // Every value comes from subclass hooks and the current view contents when the click
        // happens.
        val param = SendRedPackParam(getType(),getRpUserId(),gid,
                getAmount(view),getRpCount(view),getRpMsg(view),ConfigUtil.getAppKey(), getReUserids())
        LogicEngine.getInstance().redPackageConroller.sendRedPack(param,object : XCallback<SendRedPackResult,ErrorResult>{
            override fun onSuccess(result: SendRedPackResult?) {
                // A null result is reported as a payment failure and nothing is paid.
                if (result == null) {
                    ToastUtil.show(context,"支付失败！")
                    return
                }
                // signStr is the order string handed to Alipay unchanged.
                val signStr = result.signStr
                Log.e("Tag+++支付参数",signStr)
                // PayTask.payV2 blocks until the payment UI returns, so it runs in Anko's async
                // block and the result is handled back on the UI thread.
                async(this){
                    // 调用支付宝支付订单
                    val payResultMap = PayTask(activity).payV2(signStr, true)
                    uiThread {
                        // 处理支付结果
                        processAlipayResult(view, result.rpId, result.orderNo, PayResult(payResultMap))
                    }
                }
            }

            // Any server error ends the flow with a toast; no retry is made.
            override fun onFail(error: ErrorResult?) {
                ToastUtil.show(context,"红包发送失败！")
            }
        })
    }

    fun processAlipayResult(view: View, rpId: String, orderNo: String, payResult: PayResult) {
        // Only "9000" leads on to delivering the packet; every other status just shows a toast and
        // leaves the screen open.
        when (payResult.resultStatus) {

            /** 订单支付成功  */
            "9000" -> {
                sendRpMsg(view, rpId)
            }
            /** 订单支付处理中 */
            "8000" -> activity!!.toast(R.string.str_payv2_processing)

            /** 用户中途取消 */
            "6001" -> {
                activity!!.toast(R.string.str_payv2_cancel)
            }
            /** 网络连接出错 */
            "6002" -> activity!!.toast(R.string.str_payv2_network_error)

            /** 重复请求 */
            "5000" -> activity!!.toast(R.string.str_payv2_repeat_request)

            /** 支付失败 */
            "4000" -> {
                activity!!.toast(R.string.str_payv2_failed)
            }

            /** 支付结果未知 */
            "6004" -> activity!!.toast(R.string.str_payv2_unknown)

            /** 支付出错 */
            else -> activity!!.toast(R.string.str_payv2_error)
        }

    }

    /**
     * Amount, message and count are read from the views again here, so edits made while paying
     * would appear in the result.
     */
    fun sendRpMsg(view: View, rpId: String) {
        // The new packet starts as unreceived and carries the server's rpId.
        var redInfo = RedPacketInfo(getAmount(view).toString(),
                getRpMsg(view), RedPacketInfo.STATUS_UNRECEIVED, getRpCount(view).toString(), getType(), rpId, getReUserids())
        val intent = Intent()
        intent.putExtra(SendRPBaseFragment.RESULT_RPINFO_KEY, redInfo as Serializable)
        // The calling activity gets the packet under RESULT_RPINFO_KEY with RESULT_OK, then the
        // activity closes.
        activity!!.setResult(Activity.RESULT_OK, intent)
        activity!!.finish()

    }

    /**
     * An empty message falls back to the field's hint, so the sent message is never empty while a
     * hint is set.
     */
    fun getRpMsg(view: View): String {
        return if (TextUtils.isEmpty(view.findViewById<EditText>(R.id.rp_msg).text.toString()))
            view.findViewById<EditText>(R.id.rp_msg).hint.toString()
        else
            view.findViewById<EditText>(R.id.rp_msg).text.toString()
    }


}
