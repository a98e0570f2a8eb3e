/*
 * A dialog that shows one red packet's sender, type and status and lets the user try to open it.
 * At construction imMsg is parsed into rpInfo, and onCreate inflates the layout, wires the clicks
 * in initView and fills the texts in initData. Tapping the open image plays a flip animation while
 * openRp sends a receive request through LogicEngine's client. On an accepted reply the new status
 * is saved to the local record and an IMChatEvent is posted; then the dialog either opens
 * RpDetailActivity and closes, or shows an "all taken" or "expired" tip. Separately, a chain of
 * validate methods checks a CheckIsOpenableResult step by step (account binding, validity, amount,
 * receive status), and the first failing step updates the view or dismisses.
 */
package com.example.hongbaosdk.util

import android.annotation.SuppressLint
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.selvono.xsimple.ImageDisplayUtil
import com.example.hongbaosdk.entity.openRpDetail
import com.google.gson.Gson
import com.solsavan.engine.LogicEngine
import com.solsavan.entity.CheckIsOpenableResult
import com.solsavan.entity.IMOpenRPParam
import com.solsavan.entity.IMOpenRPResult
import com.solsavan.entity.RedPacketInfo
import com.lanlatec.im.R
import com.lanlatec.im.db.datatable.IMRedPacketInfo
import com.lanlatec.im.engine.IMEngine
import com.lanlatec.im.event.IMChatEvent
import com.lanlatec.redpacket.activity.MyRedPackageActivity
import com.lanlatec.redpacket.activity.RpDetailActivity
import com.lanlatec.redpacket.network.Request
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import xsimple.moduleExpression.widget.CircleTextImageView

/**
 * 【通用红包】拆红包的界面
 */
class BaseHBDialog(private val senderId: String, //发红包人Id
                   private val tId: String,
                   private val senderName: String, //发送人名字
                   private val rpId: String, //红包ID
                   private val imMsg: String,
                   private val activity: Activity) : Dialog(activity, R.style.hb_no_title_theme) {
    /**
     * Compared with receiveStatus in validateRestAmout; only a value of 1 lets that last check
     * pass.
     */
    private val CAN_RECEIVED = 1//1 可以拆
    // 2 失效
    private val ALREADY_OUT = 2

    /**
     * Parsed eagerly when the dialog is constructed, so malformed JSON in imMsg makes Gson throw
     * before onCreate runs.
     */
    var rpInfo: IMRedPacketInfo = Gson().fromJson(imMsg, IMRedPacketInfo::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initView and initData, because both look up views by id in this layout.
        setContentView(R.layout.hb_base_dialog)
        setCanceledOnTouchOutside(true)

        initView()
        initData()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // The animation and the request start together, and the button stays enabled, so each tap
        // sends another receive request.
        findViewById<ImageView>(R.id.iv_open).setOnClickListener {
            doAnimation()
            openRp()

        }
        findViewById<TextView>(R.id.tv_check_detail).setOnClickListener {
            RpDetailActivity.startMe(activity, rpId)
            dismiss()
        }

        // The detail link is hidden only for TYPE_NORMAL packets and shown for every other type.
        findViewById<TextView>(R.id.tv_check_detail).visibility = if (rpInfo.type == RedPacketInfo.TYPE_NORMAL) View.GONE else View.VISIBLE


        // initData has no branch for STATUS_EXPIRED, so this text and the hidden button survive
        // the later initData call.
        if (rpInfo.status == RedPacketInfo.STATUS_EXPIRED){
            findViewById<TextView>(R.id.tv_blessing_or_tips).text ="红包已过期"
            findViewById<ImageView>(R.id.iv_open).visibility = View.GONE
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { dismiss() }
    }

    private fun initData() {
        ImageDisplayUtil.setUserIcon(findViewById<CircleTextImageView>(R.id.tv_sender_head), senderId, senderName)
        findViewById<TextView>(R.id.tv_user_name).text = senderName
        // Unknown types fall back to the same label as TYPE_AVERAGE.
        findViewById<TextView>(R.id.tv_hb_type_tips).text = when(rpInfo.type){
            RedPacketInfo.TYPE_EXCLUSIVE -> "专属红包"
            RedPacketInfo.TYPE_AVERAGE -> "普通红包"
            RedPacketInfo.TYPE_NORMAL -> "个人红包"
            RedPacketInfo.TYPE_LUCKY -> "手气红包"
            else -> {
                "普通红包"
            }
        }
        // Both unreceived and received packets show the blessing and the open button; any other
        // status keeps whatever initView set.
        if (rpInfo.status == RedPacketInfo.STATUS_ALLRECEIVED){
            findViewById<TextView>(R.id.tv_blessing_or_tips).text = "来晚一步红包已抢完"
            findViewById<ImageView>(R.id.iv_open).visibility = View.GONE
        }else if (rpInfo.status == RedPacketInfo.STATUS_UNRECEIVED){
            findViewById<TextView>(R.id.tv_blessing_or_tips).text = rpInfo.message
            findViewById<ImageView>(R.id.iv_open).visibility = View.VISIBLE
        }else if (rpInfo.status == RedPacketInfo.STATUS_RECEIVED){
            findViewById<TextView>(R.id.tv_blessing_or_tips).text = rpInfo.message
            findViewById<ImageView>(R.id.iv_open).visibility = View.VISIBLE
        }
    }

    /**
     * The open button and describe text appear only when every check passes; on failure, the
     * failing step has already set the tip or closed the dialog.
     */
    private fun handleOpenableCallback(checkIsOpenableResult: CheckIsOpenableResult) {
        //以下是可打开的条件
        if (!validate(checkIsOpenableResult)) {
            return
        }
        findViewById<ImageView>(R.id.iv_open).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_blessing_or_tips).setText(checkIsOpenableResult.describe)
    }

    /**
     * 打开红包内部check IsOpenableResult
     * isAuth 是否绑定支付宝 1是
     * 查看是否已经领取红包
     */
    private fun validate(checkIsOpenableResult: CheckIsOpenableResult): Boolean {
        var isValid = true
        // Order of checks: isAuth == 1, then isValid == 1, then amount == 0.0f, then receiveStatus
        // == 1; the first one that fails ends the chain.
        if (checkIsOpenableResult.isAuth == 1) {
            if (!validateIsValid(checkIsOpenableResult)) {
                return false
            }
        } else {
            // When the account is not bound, an alert offers cancel and one "去绑定" entry, which
            // onAlertViewClick handles.
            AlertView.Builder().setContext(activity)
                    .setStyle(AlertView.Style.Alert)
                    .setTitle("该账户未绑定支付宝")
                    .setCancelText(activity.getString(R.string.cancel))
                    .setOthers(arrayOf("去绑定"))
                    .setOnItemClickListener(object : OnItemClickListener {
                        override fun onItemClick(o: Any, position: Int) {
                            onAlertViewClick(position)
                        }
                    })
                    .build()
                    .show()
            // The dialog closes at once while the alert stays on the activity.
            dismiss()
            return false
        }
        return isValid
    }

    private fun validateIsValid(checkIsOpenableResult: CheckIsOpenableResult): Boolean {
        var isValid = true
        if (checkIsOpenableResult.isValid == 1) {
            if (!validateAmout(checkIsOpenableResult)) {
                return false
            }
        } else {
            findViewById<TextView>(R.id.tv_blessing_or_tips).text = checkIsOpenableResult.message
            // INVISIBLE keeps the button's layout space, unlike the GONE used for expired or fully
            // taken packets.
            findViewById<ImageView>(R.id.iv_open).visibility = View.INVISIBLE
            return false
        }
        return isValid
    }

    private fun validateAmout(checkIsOpenableResult: CheckIsOpenableResult): Boolean {
        var isValid = true
        //已经领取红包的金额和固定金额

        if (checkIsOpenableResult.amount != null && checkIsOpenableResult.amount == 0.0f) {
            if (!validateRestAmout(checkIsOpenableResult)) {
                return false
            }
        } else {
            findViewById<TextView>(R.id.tv_blessing_or_tips).text = checkIsOpenableResult.amount.toString()
            findViewById<ImageView>(R.id.iv_open).visibility = View.INVISIBLE
            return false
        }
        return isValid
    }

    /** 查看是否已经领取过红包。 */
    private fun validateRestAmout(checkIsOpenableResult: CheckIsOpenableResult): Boolean {
        var isValid = true
        // Any receiveStatus other than 1 shows the server message but leaves the open button's
        // visibility as it was.
        if (checkIsOpenableResult.receiveStatus == CAN_RECEIVED.toInt()) {
        } else {
            isValid = false
            findViewById<TextView>(R.id.tv_blessing_or_tips).text = checkIsOpenableResult.message
        }
        return isValid

    }


    private fun onAlertViewClick(position: Int) {
        // Position 0 is the single entry passed to setOthers; any other position does nothing.
        if (position == 0) {
            activity.startActivity(Intent(activity, MyRedPackageActivity::class.java))
        }
    }

    override fun show() {
        super.show()
        // Sizing runs after the base show, so it is reapplied each time the dialog is shown.
        setLayoutParam()
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun doAnimation() {
        // Rotates about the Y axis from 0 to 360 degrees over 2000 ms; repeatCount 1 plays it
        // twice, about 4 s in all, and nothing cancels it when the reply arrives.
        val animation = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_open), "rotationY", 0f, 360f)
        animation.duration = 2000
        animation.repeatCount = 1
        animation.start()
    }

    private fun openRp() {
        val request: Request = object : Request() {
            override fun getRequestHeaders(): Map<String, String>? {
                return null
            }
            override fun getRequestParams(): Map<String, String> {
                val maps: MutableMap<String, String> = HashMap()
                maps["rpId"] = rpId
                return maps
            }

        }

        // enqueue is asynchronous; Retrofit on Android delivers these callbacks on the main
        // thread, so the view updates below run on the UI thread.
        LogicEngine.getInstance().mxmClient.receiveRedPack(IMOpenRPParam(rpId)).enqueue(object : Callback<IMOpenRPResult> {
            override fun onResponse(call: Call<IMOpenRPResult>?, response: Response<IMOpenRPResult>?) {
                // A null response, a non-2xx status and a null body all end with the same failure
                // toast and leave the dialog open.
                if (response == null) {
                    activity.toast("拆红包失败")
                    return
                }
                if (!response.isSuccessful) {
                    activity.toast("拆红包失败")
                    return
                }
                val body = response.body()
                if (body == null) {
                    activity.toast("拆红包失败")
                    return
                }
                // A res of 0 is treated as a refusal, and the server's msg is shown as the toast.
                if (body.res == 0) {
                    activity.toast(body.msg)
                    return
                }

                val openRpDetail = body.data
                //更新本地数据状态
                IMEngine.getInstance(activity).dbManager.getIMRedPacketInfoDao(rpId).apply {
                    status = openRpDetail.status
                    update()
                }

                // Posted on every accepted reply, whatever status came back, carrying code 1006
                // and tId.
                EventBus.getDefault().post(IMChatEvent(1006, tId))

                // Received and unreceived both lead to the detail page; fully taken shows its tip;
                // every other status is treated as expired.
                when {
                    RedPacketInfo.STATUS_RECEIVED == openRpDetail.status -> {
                        RpDetailActivity.startMe(activity, rpId)
                        dismiss()
                    }
                    RedPacketInfo.STATUS_UNRECEIVED == openRpDetail.status -> {
                        RpDetailActivity.startMe(activity, rpId)
                        dismiss()
                    }
                    RedPacketInfo.STATUS_ALLRECEIVED == openRpDetail.status -> {
                        findViewById<TextView>(R.id.tv_blessing_or_tips).text = "来晚一步红包已抢完"
                        findViewById<ImageView>(R.id.iv_open).visibility = View.GONE
                    }
                    else -> {
                        findViewById<TextView>(R.id.tv_blessing_or_tips).text = "红包已过期"
                        findViewById<ImageView>(R.id.iv_open).visibility = View.GONE
                    }
                }


            }

            override fun onFailure(call: Call<IMOpenRPResult>?, t: Throwable?) {
                // A network or conversion failure only shows a toast; the dialog and its animation
                // stay as they are.
                activity.toast("拆红包失败")
            }
        })

    }

    private fun setLayoutParam() {
        val windowManager = activity.windowManager
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        val lp = window.attributes
        lp.gravity = Gravity.CENTER
        // Example: a 1080 x 1920 screen gives an 864 x 1344 window; toInt truncates any fraction.
        lp.width = (displayMetrics.widthPixels * 0.80).toInt()
        lp.height = (displayMetrics.heightPixels * 0.70).toInt()
        window.attributes = lp
    }

}
