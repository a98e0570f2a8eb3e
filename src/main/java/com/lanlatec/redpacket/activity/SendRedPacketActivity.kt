/*
 * Opens the screen for sending a red packet into a chat. startMe packs the chat id, user id and
 * name into an intent and starts it for a result. init then finds or creates the chat from those
 * extras before building the pages. A chat of type 0 gets one normal-packet page with the tab
 * strip hidden, and any other type gets luck, average and private pages as tabs. If no chat can be
 * found or created, the activity shows a toast and closes.
 */
package com.lanlatec.redpacket.activity

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentActivity
import android.view.View

import com.lanlatec.im.R
import com.lanlatec.im.db.datatable.IMChat
import com.lanlatec.im.db.datatable.IMGroup
import com.lanlatec.im.engine.IMEngine
import com.lanlatec.redpacket.fragment.SendRPAverageFragment
import com.lanlatec.redpacket.fragment.SendRPBaseFragment
import com.lanlatec.redpacket.fragment.SendRPLuckFragment
import com.lanlatec.redpacket.fragment.SendRPNormalFragment
import com.lanlatec.redpacket.fragment.SendRPPrivateFragment
import com.lanlatec.redpacket.util.SendRPPagerAdapter

import cor.com.module.ui.activity.BaseActivity

import kotlinx.android.synthetic.main.activity_send_red_packet.*

class SendRedPacketActivity : BaseActivity() {
    companion object {
        /**
         * These are the extra keys shared by startMe and initData through the getters below. Both
         * sides must use the same key for each value.
         */
        private var CHAT_ID = "CHAT_ID"
        private var USER_ID = "USER_ID"
        private var USER_NAME = "USER_NAME"

        fun getCHAT_ID(): String {
            return CHAT_ID
        }

        fun getUSER_ID(): String {
            return USER_ID
        }

        fun getUSER_NAME(): String {
            return USER_NAME
        }

        fun startMe(context: FragmentActivity, imChatId: Long?, userId: String?, targetName: String?) {
            val intent = Intent(context, SendRedPacketActivity::class.java)
            // The name is always put, even when it is null. The chat id and user id are put only
            // when given, so initData reads a missing chat id as 0.
            intent.putExtra(getUSER_NAME(), targetName)
            if (imChatId != null) {
                intent.putExtra(getCHAT_ID(), imChatId)
            }
            if (userId != null) {
                intent.putExtra(getUSER_ID(), userId)
            }
            // The caller's onActivityResult receives the outcome with request code 3005.
            context.startActivityForResult(intent, 3005)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The pages take their chat in their constructors, so after a recreation they are built
        // again from the intent rather than restored. This must happen before super.onCreate.
        savedInstanceState?.putParcelable("android:support:fragments", null)
        super.onCreate(savedInstanceState)
    }

    override fun init() {
        initData()
        // initData has already toasted and called finish in this case. Building the pages here
        // would dereference the null chat.
        if (null == chat) return
        initRPPager()
    }

    var chat: IMChat? = null
    var group: IMGroup? = null
    var userId: String? = null
    var userName: String? = null
    override fun initContentView() {
        setContentView(R.layout.activity_send_red_packet)
    }
    fun initData() {
        // 0 means no chat id, both when the extra is absent and when it was passed as 0.
        val chatId = intent.getLongExtra(getCHAT_ID(), 0)
        userId = intent.getStringExtra(getUSER_ID())
        userName = intent.getStringExtra(getUSER_NAME())
        chat = if (chatId == 0L) null else IMEngine.getInstance(this).getChat(chatId)
        // This is the fallback when no id was passed or the lookup found nothing. A chat is
        // created for the current user's id with userId and userName, and 0 as the last argument.
        if (null == chat) chat = IMEngine.getInstance(this@SendRedPacketActivity)
                .dbManager
                .createChat(IMEngine.getInstance(this@SendRedPacketActivity).myId, userId, userName, 0)
        if (null == chat) {
            showToast("发送红包失败！")
            finish()
            return
        }
        // Only group-type chats (type 1 or 2) load an IMGroup; for any other type, group stays
        // null.
        group = if (isGoupChat())
            IMEngine.getInstance(this).getIMGroup(chat!!.targeId)
        else
            null
    }


    fun isGoupChat(): Boolean {
        // A type other than 0, 1 or 2 passes neither this check nor isSigleChat, yet initRPPager
        // still builds the three group pages for it.
        return chat!!.type == 2 || chat!!.type == 1;
    }

    fun isSigleChat(): Boolean {
        return chat!!.type == 0;
    }

    fun initRPPager() {
        val rps = ArrayList<SendRPBaseFragment>()
        // Only the single-chat page also gets userId. Group pages are added in tab order: luck,
        // average, private.
        if (isSigleChat()) rps.add(SendRPBaseFragment.newInstance(SendRPNormalFragment.RP_SEND_FRAGMENT_ID, chat!!,userId))
        else {
            rps.add(SendRPBaseFragment.newInstance(SendRPLuckFragment.RP_SEND_FRAGMENT_ID, chat!!))
            rps.add(SendRPBaseFragment.newInstance(SendRPAverageFragment.RP_SEND_FRAGMENT_ID, chat!!))
            rps.add(SendRPBaseFragment.newInstance(SendRPPrivateFragment.RP_SEND_FRAGMENT_ID, chat!!))
        }
        val rpdapter = SendRPPagerAdapter(supportFragmentManager, rps)
        pager.adapter = rpdapter
        rp_tablayout.setupWithViewPager(pager)
        rp_tablayout.tabMode = TabLayout.MODE_FIXED
        // A single page needs no tabs, so the strip is hidden for single chats.
        rp_tablayout.visibility = if (isSigleChat()) View.GONE else View.VISIBLE
    }

}
