/*
 * Shows the details of one red packet, fetched by the id passed in the launching intent. startMe
 * puts the id under "rpId". init shows a blocking progress dialog and calls loadData, which asks
 * the red packet controller for the packet summary and its receivers. On success the callback
 * fills the header, works out which amount and which status line to show from the packet type, the
 * receive status and whether the current user sent or received it, then binds the receiver list
 * through HomeAdapter. Either callback path closes the dialog.
 */
package com.lanlatec.redpacket.activity

import android.content.Context
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.selvono.xsimple.DefaultDateFormat
import com.selvono.xsimple.ImageDisplayUtil
import com.solsavan.controller.callback.ErrorResult
import com.solsavan.controller.callback.XCallback
import com.solsavan.engine.LogicEngine
import com.solsavan.entity.MxmRedDetailEntity
import com.solsavan.entity.MxmRedDetailsListEntity
import com.solsavan.entity.MxmRedDetailsResult
import com.solsavan.entity.RedPacketInfo
import com.lanlatec.im.R
import com.lanlatec.im.engine.IMEngine
import com.lanlatec.im.utils.DateUtil

import cor.com.module.ui.activity.BaseActivity
import cor.com.module.widget.ProgressDialog

import kotlinx.android.synthetic.main.activity_hb_detail.*
import kotlinx.android.synthetic.main.hb_list_item.view.*

import org.jetbrains.anko.internals.AnkoInternals

class RpDetailActivity : BaseActivity() {
    private lateinit var mProgressDialog: ProgressDialog
    /**
     * Receive-status codes compared against summaryDTO.rpReceiveStatus in loadData; any other
     * status leaves the status text as the layout set it.
     */
    val RECYCLEED_FINISHED = 1
     val RECYCLEED_OVERDUE = 2
    var RECYCLEED_UNFINISHED = 0

    override fun initContentView() {
        setContentView(R.layout.activity_hb_detail)
    }

    /**
     * The dialog must be created before loadData, because loadData shows it straight away.
     */
    override fun init() {
        initProgressDialog()
        iv_back.setOnClickListener {
            finish()
        }
        loadData()

    }

    /**
     * Scans receiverList in order and returns the first entry whose userId equals the current
     * user's id, or null when the list is empty or holds no match.
     */
    private fun getSelfIsReceiver(it: MxmRedDetailsResult): MxmRedDetailsListEntity? {
        var list = it.receiverList
        for (entity in list) {
            var userId = entity.userId
            var myId = IMEngine.getInstance(this).myId
            if (userId == myId) {
                return entity
            }
        }
        return null;
    }

    /**
     * A missing or non-numeric "rpId" extra makes toLong throw before the request is sent.
     */
    private fun loadData() {
        mProgressDialog.show()
        var id = intent.getStringExtra("rpId")
        var mxmRedDetailEntity = MxmRedDetailEntity()
        mxmRedDetailEntity.setId(id.toLong())
        LogicEngine.getInstance().redPackageConroller.getQueryRedDetail(mxmRedDetailEntity, object : XCallback<MxmRedDetailsResult, ErrorResult> {
            override fun onSuccess(it: MxmRedDetailsResult) {
                mProgressDialog.dismiss()
                tv_detail_title.text = when (it.summaryDTO.rpType) {
                    RedPacketInfo.TYPE_NORMAL ->
                        "个人红包详情"
                    RedPacketInfo.TYPE_LUCKY ->
                        "手气红包详情"
                    RedPacketInfo.TYPE_AVERAGE ->
                        "普通红包详情"
                    RedPacketInfo.TYPE_EXCLUSIVE -> "专属红包详情"
                    else ->
                        "普通红包详情"

                }

                //个人红包：只有不是自己发出的才显示金额
                if (it.summaryDTO.rpType == RedPacketInfo.TYPE_NORMAL) {
                    // For a personal packet the tip and the amount are shown only when someone
                    // else sent it. For example, sender id 42 and myId "42" hide both, so the
                    // sender does not see an amount. The amount text is set either way.
                    amount_tips.visibility = if (it.summaryDTO.userId.toString() == IMEngine.getInstance(rv_received_list.context).myId) View.GONE else View.VISIBLE
                    ly_amount.visibility = if (it.summaryDTO.userId.toString() != IMEngine.getInstance(rv_received_list.context).myId) View.VISIBLE else View.GONE
                    tv_hb_self_amount.text = it.summaryDTO.amount.toString()
                } else {
                    // For other types the user's own share is shown only if they appear among the
                    // receivers. Otherwise the tip stays INVISIBLE and keeps its space, while the
                    // amount block is removed.
                    var selfIsReceiver = getSelfIsReceiver(it)
                    if (selfIsReceiver == null) {
                        amount_tips.visibility = View.INVISIBLE
                        ly_amount.visibility = View.GONE
                    } else {
                        amount_tips.visibility = View.VISIBLE
                        ly_amount.visibility = View.VISIBLE
                        tv_hb_self_amount.text = selfIsReceiver.rpAmount.toString()
                    }
                }
                tv_blessing.text = it.summaryDTO.describe
                ImageDisplayUtil.setUserIcon(iv_hb_sender_head, it.summaryDTO.userId.toString(), it.summaryDTO.userName);
                tb_hb_sender.text = String.format(getString(R.string.str_someone_red_envelope, it.summaryDTO.userName))
                // The status line is chosen by receive status and type. Personal packets show only
                // the total amount, while other types show counts, the total and, when finished,
                // the time taken.
                if (it.summaryDTO.rpReceiveStatus == RECYCLEED_FINISHED) {
                    if (it.summaryDTO.rpType == RedPacketInfo.TYPE_NORMAL) {
                        tv_received_detail.text = String.format(getString(R.string.str_all_received_detail_single, it.summaryDTO.amount.toString()))
                    } else {
                        tv_received_detail.text = String.format(getString(R.string.im_received_red_detail,
                                it.summaryDTO.count.toString(),
                                it.summaryDTO.amount.toString(),
                                DateUtil.date2StrSS(it.summaryDTO.timeCosume)))
                    }
                } else if (it.summaryDTO.rpReceiveStatus == RECYCLEED_UNFINISHED) {
                    tv_over_time.visibility = View.VISIBLE
                    if (it.summaryDTO.rpType == RedPacketInfo.TYPE_NORMAL) {
                        tv_received_detail.text = String.format(getString(R.string.str_received_detail_single, it.summaryDTO.amount.toString()))
                    } else {
                        // Claimed count is count minus restCount: count 5 with restCount 2 gives
                        // "3" of "5".
                        tv_received_detail.text = String.format(getString(R.string.str_received_detail,
                                (it.summaryDTO.count - it.summaryDTO.restCount).toString(),
                                it.summaryDTO.count.toString(),
                                it.summaryDTO.amount.toString()))
                    }
                } else if (it.summaryDTO.rpReceiveStatus == RECYCLEED_OVERDUE) {
                    tv_over_time.visibility = View.VISIBLE
                    tv_received_detail.text = String.format(getString(R.string.str_received_detail_timeout,
                            (it.summaryDTO.count - it.summaryDTO.restCount).toString(),
                            it.summaryDTO.count.toString(),
                            it.summaryDTO.amount.toString()))
                }
                // INVISIBLE rather than GONE, so a personal packet from someone else hides the
                // list but keeps its space. Every other case shows it.
                rv_received_list.visibility = if (it.summaryDTO.rpType == RedPacketInfo.TYPE_NORMAL && it.summaryDTO.userId.toString() != IMEngine.getInstance(rv_received_list.context).myId) View.INVISIBLE else View.VISIBLE
                // A decoration is added on each success. loadData runs once from init, so one
                // divider set is added.
                rv_received_list.addItemDecoration(DividerItemDecoration(context,
                        DividerItemDecoration.VERTICAL))
                rv_received_list.layoutManager = LinearLayoutManager(context)
                rv_received_list.adapter = HomeAdapter(context, it.receiverList)
                // Nested scrolling is turned off so the list scrolls together with its enclosing
                // layout.
                rv_received_list.isNestedScrollingEnabled = false
            }

            override fun onFail(error: ErrorResult) {
                mProgressDialog.dismiss()
                showToast(error.message)
            }

        })

    }

    /**
     * Binds each receiver entry to one hb_list_item row. The rows read from the list it is given
     * and never change it.
     */
    class HomeAdapter(val context: Context, private val datas: List<MxmRedDetailsListEntity>) : RecyclerView.Adapter<HomeAdapter.MyViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            return MyViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.hb_list_item,
                            parent, false))
        }

        class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)

        override fun getItemCount(): Int {
            return datas.size
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            var view = holder.itemView
            var entity = datas.get(position)
            view.tv_receiver.text = entity.userName
            var rpTime = entity.rpTime
            // A null rpTime or "0" means the share was not taken yet. Any other value is parsed as
            // a Long timestamp for formatting, so a non-numeric value throws here.
            view.tv_get_package_time.text = if (rpTime == null || rpTime == "0") "未领取" else DefaultDateFormat().HBformat(rpTime.toLong())
            view.tv_amount.text = (entity.rpAmount.toString() + "元")
            // Only luckFlag 0 hides the luckiest badge, and any other value shows it.
            view.tv_is_luckiest.visibility = if (entity.luckFlag == 0) View.GONE else View.VISIBLE
            ImageDisplayUtil.setUserIcon(view.iv_receiver_head, entity.userId, entity.userName)
        }


    }

    /**
     * 初始化进度条
     */
    private fun initProgressDialog() {
        // The dialog cannot be cancelled by touch or back, so it stays up until onSuccess or
        // onFail dismisses it.
        mProgressDialog = ProgressDialog.createDialog(context, null, false)
        mProgressDialog.setCanceledOnTouchOutside(false)
        mProgressDialog.setCancelable(false)
    }

    companion object {
        fun startMe(context: Context, rpId: String) {

            // Passes the id under "rpId", the key loadData reads back.
            AnkoInternals.internalStartActivity(context, RpDetailActivity::class.java, arrayOf("rpId" to rpId))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a dialog still showing when the activity is destroyed, for example when the
        // request has not returned yet.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing) {
                mProgressDialog.dismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
