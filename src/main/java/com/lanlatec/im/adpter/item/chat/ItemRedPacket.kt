/*
 * Renders a red-packet chat bubble and routes taps on it. onSetContentView takes the packet's info
 * from the database row found by rpId, falling back to the info carried on the message. It uses
 * that info to style the bubble by side and status, set the status and type labels, and fill an
 * exclusive-receivers row through RPMemAdapter. onClickContentView reads the row again and either
 * opens RpDetailActivity or shows the HBFragement dialog through showRPDialog. Before the dialog
 * it goes through RedPackageUtils authorization when Constants.isAuthCode is false. Receiver
 * membership is decided by parsing receiverIdsString as JSON and comparing each entry's id with
 * the engine's myId.
 */
package com.lanlatec.im.adpter.item.chat

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.selvono.xsimple.ImageDisplayUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solsavan.Constants
import com.solsavan.entity.RedPacketInfo
import com.lanlatec.im.R
import com.lanlatec.im.activity.IMChatActivity
import com.lanlatec.im.adpter.holder.IMChatHolder
import com.lanlatec.im.db.datatable.IMMessage
import com.lanlatec.im.db.datatable.IMReceiverUser
import com.lanlatec.im.db.datatable.IMRedPacketInfo
import com.lanlatec.im.engine.IMEngine
import com.lanlatec.im.utils.RedPackageUtils
import com.lanlatec.redpacket.activity.RpDetailActivity
import com.lanlatec.redpacket.fragment.HBFragement

import xsimple.moduleExpression.widget.CircleTextImageView

/**
 * 简化自定义子类
 */
class ItemRedPacket(holder: IMChatHolder, position: Int, message: IMMessage) : ItemContent(holder, position, message) {

    /**
     * The message given to the constructor, kept for binding and for the click handler; its rpId
     * is the key for every database lookup here.
     */
    val mMessage: IMMessage
    /**
     * Set only by onSetContentView and null before it runs; the click handler and showRPDialog
     * ignore it and query the database again.
     */
    var imRedPacketInfo: IMRedPacketInfo? = null


    init {
        mMessage = message
    }


    override fun onBindView() {
        val rp_private_ll = mHolder.convertView.findViewById(R.id.rp_private_ll) as LinearLayout
    }

    /**
     * Each call makes the red-packet layout visible and hides the plain content view. It finds
     * every view again through convertView, so all state comes from the current message and not
     * from fields cached on a recycled holder.
     */
    override fun onSetContentView() {
        //红包布局
        val kim_chat_rp_item = mHolder.convertView.findViewById(R.id.kim_chat_rp_item) as View
        kim_chat_rp_item.visibility = View.VISIBLE
        mMessageContent.visibility = View.GONE
        //消息布局父布局
        val rp_private_ll = mHolder.convertView.findViewById(R.id.rp_private_ll) as LinearLayout
        // Shown first so the row appears by default; it is hidden again further down when the type
        // is not exclusive or no info is found.
        rp_private_ll.visibility = View.VISIBLE
        // Prefers getIMRedPacketInfo and falls back to getRedPacketInfo. This result is only a
        // fallback, since the next statement replaces it with the database row whenever that row
        // exists.
        imRedPacketInfo = if (mMessage.getIMRedPacketInfo() != null) mMessage.getIMRedPacketInfo() else mMessage.getRedPacketInfo()
        // The row looked up by rpId, or else the message's own info, drives everything below. When
        // both are null, only the exclusive-members row is hidden and the rest of the bubble keeps
        // whatever the recycled view last showed.
        imRedPacketInfo = IMEngine.getInstance(mHolder.mContext).dbManager.getIMRedPacketInfoDao(mMessage.rpId) ?: imRedPacketInfo
        if (imRedPacketInfo != null) {
            // Backgrounds and the icon are only restyled for contentType "IM_redPacket"; other
            // content types keep the previous backgrounds but still get the labels set below.
            if ("IM_redPacket" == mMessage.contentType) {
                // sendOrReceive 0 uses the right-side bubble drawables. In both branches a
                // received or all-received status picks the opened colors and open icon, and any
                // other status picks the unopened ones.
                if (mMessage.sendOrReceive == 0) {
                    if (RedPacketInfo.STATUS_RECEIVED.equals(imRedPacketInfo?.status) || RedPacketInfo.STATUS_ALLRECEIVED.equals(imRedPacketInfo?.status)) {
                        (mHolder.convertView.findViewById(R.id.kim_chat_rp_item) as View)
                                .setBackgroundResource(R.drawable.kim_chat_rp_no_select_right_bg)
                        (mHolder.convertView.findViewById(R.id.rp_private_ll) as LinearLayout)
                                .setBackgroundResource(R.color.rp_opend)
                        (mHolder.convertView.findViewById(R.id.rp_ll) as LinearLayout)
                                .setBackgroundResource(R.color.rp_opend)
                        (mHolder.convertView.findViewById(R.id.rp_icon) as ImageView)
                                .setBackgroundResource(R.mipmap.rp_s_open_icon)
                    } else {
                        (mHolder.convertView.findViewById(R.id.kim_chat_rp_item) as View)
                                .setBackgroundResource(R.drawable.kim_chat_rigth_rp_bg)
                        (mHolder.convertView.findViewById(R.id.rp_private_ll) as LinearLayout)
                                .setBackgroundResource(R.color.rp_unopen)
                        (mHolder.convertView.findViewById(R.id.rp_ll) as LinearLayout)
                                .setBackgroundResource(R.color.rp_unopen)

                        (mHolder.convertView.findViewById(R.id.rp_icon) as ImageView)
                                .setBackgroundResource(R.mipmap.rp_s_icon)
                    }
                } else {
                    // Mirror of the branch above with left-side drawables, for any sendOrReceive
                    // other than 0.
                    if (RedPacketInfo.STATUS_RECEIVED.equals(imRedPacketInfo?.status) || RedPacketInfo.STATUS_ALLRECEIVED.equals(imRedPacketInfo?.status)) {
                        (mHolder.convertView.findViewById(R.id.kim_chat_rp_item) as View)
                                .setBackgroundResource(R.drawable.kim_chat_rp_no_select_left_bg)
                        (mHolder.convertView.findViewById(R.id.rp_private_ll) as LinearLayout)
                                .setBackgroundResource(R.color.rp_opend)
                        (mHolder.convertView.findViewById(R.id.rp_ll) as LinearLayout)
                                .setBackgroundResource(R.color.rp_opend)
                        (mHolder.convertView.findViewById(R.id.rp_icon) as ImageView)
                                .setBackgroundResource(R.mipmap.rp_s_open_icon)
                    } else {
                        (mHolder.convertView.findViewById(R.id.kim_chat_rp_item) as View)
                                .setBackgroundResource(R.drawable.kim_chat_left_rp_bg)
                        (mHolder.convertView.findViewById(R.id.rp_private_ll) as LinearLayout)
                                .setBackgroundResource(R.color.rp_unopen)
                        (mHolder.convertView.findViewById(R.id.rp_ll) as LinearLayout)
                                .setBackgroundResource(R.color.rp_unopen)
                        (mHolder.convertView.findViewById(R.id.rp_icon) as ImageView)
                                .setBackgroundResource(R.mipmap.rp_s_icon)
                    }
                }
            }

            (mHolder.convertView.findViewById(R.id.rp_detail_tx) as TextView).text = if (imRedPacketInfo?.status == RedPacketInfo.STATUS_RECEIVED) {
                "已领取"
            } else if (imRedPacketInfo?.status == RedPacketInfo.STATUS_ALLRECEIVED) {
                "已被领完"
            } else if (imRedPacketInfo?.status == RedPacketInfo.STATUS_UNRECEIVED) {
                "领取红包"
            } else {
                "查看详情"
            }
            //详情TextView
            if (imRedPacketInfo?.status == RedPacketInfo.STATUS_RECEIVED) {
                // The status label is written a second time here. Received and all-received give
                // the same text as the expression above, and an unknown status keeps "查看详情".
                val rp_detail_tx = mHolder.convertView.findViewById<View>(R.id.rp_detail_tx) as TextView
                rp_detail_tx.text = "已领取"
            } else if (imRedPacketInfo?.status == RedPacketInfo.STATUS_ALLRECEIVED) {
                val rp_detail_tx = mHolder.convertView.findViewById<View>(R.id.rp_detail_tx) as TextView
                rp_detail_tx.text = "已被领完"
            } else if (imRedPacketInfo?.status == RedPacketInfo.STATUS_UNRECEIVED) {
                // For an unreceived packet, lucky and average types keep "领取红包" from the first
                // assignment. Normal shows "查看详情" when sendOrReceive is 0 and "领取红包" otherwise.
                // Exclusive shows "领取红包" only when myId is among the receivers.
                if (imRedPacketInfo!!.type == RedPacketInfo.TYPE_LUCKY) {
                } else if (imRedPacketInfo!!.type == RedPacketInfo.TYPE_AVERAGE) {
                } else if (imRedPacketInfo!!.type == RedPacketInfo.TYPE_NORMAL) {
                    var text = "查看详情";
                    if (mMessage.sendOrReceive == 0) {
                        text = "查看详情";
                    } else {
                        text = "领取红包";
                    }
                    (mHolder.convertView.findViewById<View>(R.id.rp_detail_tx) as TextView).text = text;
                }else if (imRedPacketInfo!!.type ==
                        RedPacketInfo.TYPE_EXCLUSIVE) {
                    val gson = Gson()
                    // Same parse and membership test as isExclusiveContains. For example, if myId
                    // equals the second entry's id, rencived becomes true and the label reads
                    // "领取红包".
                    var receiverMember = gson.fromJson<ArrayList<IMReceiverUser>>(imRedPacketInfo!!.receiverIdsString, object : TypeToken<ArrayList<IMReceiverUser>>() {

                    }.type)
                    var rencived = false;
                    // If the stored receiver JSON parses to null, no receiver matches.
                    for (item in receiverMember ?: emptyList<IMReceiverUser>()){
                        // The loop never breaks, so every entry is checked; a duplicate id still
                        // just sets rencived to true.
                        if (item.id == IMEngine.getInstance(
                                mHolder.convertView.context).myId){
                            rencived = true;
                        }
                    }
                    if (rencived){
                        (mHolder.convertView.findViewById<View>(R.id.rp_detail_tx) as TextView).text = "领取红包";
                    }else{
                        (mHolder.convertView.findViewById<View>(R.id.rp_detail_tx) as TextView).text = "查看详情";
                    }
                }
            }

            //红包内容
            (mHolder.convertView.findViewById(R.id.rp_msg_tx) as TextView).text = imRedPacketInfo!!.message
            //红包类型
            (mHolder.convertView.findViewById(R.id.rp_type_tx) as TextView).text = if (imRedPacketInfo!!.type == RedPacketInfo.TYPE_LUCKY) {
                "手气红包"
            } else if (imRedPacketInfo!!.type == RedPacketInfo.TYPE_AVERAGE) {
                "普通红包"
            } else if (imRedPacketInfo!!.type == RedPacketInfo.TYPE_NORMAL) {
                "个人红包"
            } else if (imRedPacketInfo!!.type == RedPacketInfo.TYPE_EXCLUSIVE) {
                "专属红包"
            } else {
                ""
            }

            // Only exclusive packets show the receivers row and its divider; every other type
            // hides both.
            if (RedPacketInfo.TYPE_EXCLUSIVE == imRedPacketInfo!!.type) {
                (mHolder.convertView.findViewById(R.id.rp_private_ll) as LinearLayout).visibility = View.VISIBLE
                (mHolder.convertView.findViewById(R.id.rp_private_line) as View).visibility = View.VISIBLE
                //专享红包成员群
                var rpRV = mHolder.convertView.findViewById(R.id.members_icon_rc) as RecyclerView
                var gson = Gson()
                // A null parse result skips the block, so the adapter and count label keep
                // whatever a recycled view last showed.
                var receiverMember = gson.fromJson<ArrayList<IMReceiverUser>>(imRedPacketInfo!!.receiverIdsString, object : TypeToken<ArrayList<IMReceiverUser>>() {

                }.type)
                if (receiverMember != null) {
                    // A new adapter is set on each bind; it shows at most four avatars.
                    rpRV.adapter = RPMemAdapter(mHolder.convertView.context,
                            receiverMember)
                    var receiverCountTV = mHolder.convertView.findViewById(R.id.members_count_tx) as TextView
                    receiverCountTV.visibility = if (receiverMember == null) View.GONE else View.VISIBLE
                    // With 3 receivers the label reads "专享"; with 7 it reads "等7人专享", while the
                    // list still shows only four avatars.
                    if (receiverMember!!.size <= 4){
                        (mHolder.convertView.findViewById(R.id.members_count_tx) as TextView).text = "专享"
                    }else{
                        (mHolder.convertView.findViewById(R.id.members_count_tx) as TextView).text = "等" + receiverMember.size  + "人专享"
                    }
                }

            } else {
                (mHolder.convertView.findViewById(R.id.rp_private_ll) as LinearLayout).visibility = View.GONE
                (mHolder.convertView.findViewById(R.id.rp_private_line) as View).visibility = View.GONE
            }
        } else {
            (mHolder.convertView.findViewById(R.id.rp_private_ll) as LinearLayout).visibility = View.GONE
        }
    }

    /**
     * Runs f and then returns true, for callers that need a Boolean result after a side effect.
     */
    fun consume(f: () -> Unit): Boolean {
        f()
        return true
    }

    /**
     * Reads the row fresh by rpId. If the lookup returns null, every status and type comparison
     * below is false, so control reaches the final else and goes to authorization or the dialog.
     */
    override fun onClickContentView() {
        var redPacket = IMEngine.getInstance(mHolder.mContext).dbManager.getIMRedPacketInfoDao(mMessage.rpId);
        // A status equal to the literal "received" opens the detail screen before any type check.
        if ("received" == redPacket?.status){
            RpDetailActivity.startMe(mHolder.convertView.context,redPacket?.rpId.toString());
            return;
        }
        // With sendOrReceive 0, normal, average and exclusive packets open the detail screen. A
        // lucky packet with sendOrReceive 0 falls through to the status checks further down.
        if ((redPacket?.type == RedPacketInfo.TYPE_NORMAL ||
                redPacket?.type == RedPacketInfo.TYPE_AVERAGE ||
                redPacket?.type == RedPacketInfo.TYPE_EXCLUSIVE) &&
                mMessage.sendOrReceive == 0){
            RpDetailActivity.startMe(mHolder.convertView.context,redPacket?.rpId.toString());
        }else if(redPacket?.type == RedPacketInfo.TYPE_EXCLUSIVE){
            //如果是专属红包且当前用户不在接收人之内，则显示红包详情，否则鉴权
            if (isExclusiveContains(redPacket!!)){ //专属红包包含当前用户
                // For a receiver of an exclusive packet, all-received opens details. Otherwise the
                // dialog opens at once when Constants.isAuthCode is true, or after sendRedPackage
                // reports onSuccess; onFail shows the im_auth_failed toast.
                if (RedPacketInfo.STATUS_ALLRECEIVED == redPacket?.status){
                    RpDetailActivity.startMe(mHolder.convertView.context,redPacket?.rpId.toString());
                } else{
                    //已授权则直接显示红包，否则先授权
                    if (Constants.isAuthCode) {
                        showRPDialog();
                    } else {
                        RedPackageUtils.sendRedPackage(mHolder.mContext, object : RedPackageUtils.IisAuthCode {

                            override fun onSuccess() {
                                showRPDialog();
                            }

                            override fun onFail() {
                                Toast.makeText(mHolder.mContext, mHolder.mContext.getString(R.string.im_auth_failed),
                                        Toast.LENGTH_SHORT).show();
                            }

                        }, "你还未授权,授权完成以后即可抢红包");

                    }
                }
            }else{
                // The current user is not among the receivers, so only the detail screen is
                // offered.
                RpDetailActivity.startMe(mHolder.convertView.context,redPacket?.rpId.toString());
            }

        }else if(RedPacketInfo.STATUS_ALLRECEIVED == redPacket?.status){
            // An all-received packet of any remaining type opens details instead of the dialog.
            RpDetailActivity.startMe(mHolder.convertView.context,redPacket?.rpId.toString());
        }else{
            //已授权则直接显示红包，否则先授权
            if (Constants.isAuthCode) {
                showRPDialog();
            } else {

                // Same authorization flow as the exclusive branch; the prompt string is passed
                // through to sendRedPackage.
                RedPackageUtils.sendRedPackage(mHolder.mContext, object : RedPackageUtils.IisAuthCode {

                    override fun onSuccess() {
                        showRPDialog();
                    }

                    override fun onFail() {
                        Toast.makeText(mHolder.mContext, mHolder.mContext.getString(R.string.im_auth_failed),
                                Toast.LENGTH_SHORT).show();
                    }

                },"你还未授权,授权完成以后即可抢红包");
            }
        }
    }

    /**
     * Requires mHolder.mContext to be an IMChatActivity, since the cast throws otherwise. Any
     * fragment tagged "dialog" is removed in the same transaction so only one dialog is shown.
     * addToBackStack lets Back pop the new one, and show commits the transaction.
     */
    fun showRPDialog() {
        val ft = (mHolder.mContext as IMChatActivity).fragmentManager.beginTransaction()
        val prev = (mHolder.mContext as IMChatActivity).fragmentManager.findFragmentByTag("dialog")
        if (prev != null) {
            ft.remove(prev)
        }
        ft.addToBackStack(null)
        // The row is looked up again when the dialog opens and passed to newInstance as is, even
        // if it is null.
        var redPacket = IMEngine.getInstance(mHolder.mContext).dbManager.getIMRedPacketInfoDao(mMessage.rpId);
        val hbFragement = HBFragement.newInstance(mMessage.senderId, mMessage.tagertId, mMessage.senderName, mMessage.rpId,redPacket)
        hbFragement.show(ft, "dialog")
    }

    /**
     * True when any receiver id equals the engine's myId. A null parse result counts as no
     * receivers.
     */
    fun isExclusiveContains(imRedPacketInfo: IMRedPacketInfo):Boolean{
        var gson = Gson()
        var receiverMember = gson.fromJson<ArrayList<IMReceiverUser>>(imRedPacketInfo.receiverIdsString, object : TypeToken<ArrayList<IMReceiverUser>>() {

        }.type)
        var rencived = false;
        for (item in receiverMember ?: emptyList<IMReceiverUser>()){
            if (item.id == IMEngine.getInstance(
                    mHolder.mContext).myId){
                rencived = true;
            }
        }
        return rencived;
    }

    /**
     * Shows receiver avatars for an exclusive packet; itemList and mItemList refer to the same
     * list.
     */
    class RPMemAdapter(val mContext: Context, val itemList: List<IMReceiverUser>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        val mItemList: List<IMReceiverUser> = itemList

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Inflating with a null parent means the parent's layout params are not applied to the
            // item's root view.
            val view = LayoutInflater.from(mContext).inflate(R.layout.kim_rp_receiver_item, null, false)
            return MyViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only ever creates MyViewHolder.
            val myHolder = holder as MyViewHolder
            val receiver = mItemList[position]
            ImageDisplayUtil.setUserIcon(myHolder.imageView,receiver.id,receiver.name)
        }

        override fun getItemCount(): Int {
            // Caps the count at four, so positions 0 to 3 are the only ones bound; 7 receivers
            // give 4 items.
            return if (mItemList.size <= 4) mItemList.size else 4
        }

        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var imageView: CircleTextImageView

            init {
                // The avatar view is looked up once per holder and reused on each bind.
                imageView = itemView.findViewById(R.id.rp_receiver_img) as CircleTextImageView
            }
        }

        interface OnItemClickListener {
            fun omItemClik(position: Int)
        }
    }
}
