/*
 * Passes the data for a red packet dialog through the fragment's argument Bundle. newInstance
 * stores the sender id and name, tId, rpId and the IMRedPacketInfo serialized to JSON with Gson
 * under fixed string keys. onCreateDialog reads those same keys back and builds a BaseHBDialog
 * bound to the host activity. Create the fragment through newInstance, because onCreateDialog
 * reads arguments without a null check and the keys must match exactly.
 */
package com.lanlatec.redpacket.fragment

import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle

import com.example.hongbaosdk.util.BaseHBDialog
import com.google.gson.Gson
import com.lanlatec.im.db.datatable.IMRedPacketInfo

class HBFragement : DialogFragment() {
    private var baseDialog: BaseHBDialog?=null
    private var senderId:String=""
    private var senderName:String=""
    private var rpId:String=""
    private var imMsg:String=""
    private var tId:String=""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        senderId =  arguments.getString("senderId")
        senderName =  arguments.getString("senderName")
        rpId = arguments.getString("rpId")
        imMsg =  arguments.getString("imMsg")
        tId =  arguments.getString("tId")
        baseDialog = BaseHBDialog(senderId,tId,senderName,rpId, imMsg,activity)
        return baseDialog as BaseHBDialog
    }

    companion object {

        fun newInstance(senderId: String, tId: String, senderName: String, rpId: String, redPacketInfo: IMRedPacketInfo): HBFragement {
            var bundle = Bundle()
            bundle.putString("senderId",senderId)
            bundle.putString("senderName",senderName)
            bundle.putString("tId",tId)
            bundle.putString("rpId",rpId)
            // The packet object travels as a JSON string so it fits in the Bundle, and
            // BaseHBDialog receives it as imMsg.
            bundle.putString("imMsg", Gson().toJson(redPacketInfo))
            var fragement = HBFragement()
            fragement.arguments = bundle
            return fragement
        }
    }

}
