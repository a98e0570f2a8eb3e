/*
 * Searches the messages of one chat by keyword. The chat id, name and group id come from the
 * intent. Each change of the search text rebuilds the adapter from the chat's messages in the
 * database, skipping system messages and messages without content. When anything matches, a header
 * item carrying the keyword goes on top. Clicking a message opens the chat at its vId, and the
 * by-date action passes the same three extras to IMSearchGroupCalendarActivity.
 */
package com.lanlatec.im.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.lanlatec.im.R
import com.lanlatec.im.adpter.IMSearchGroupMsgAdapter
import com.lanlatec.im.bean.IMSearchChatEntity
import com.lanlatec.im.engine.IMEngine
import com.solsavan.entity.MemEntity
import cor.com.module.ui.activity.BaseActivity
import cor.com.module.views.TitleBar

/**
 * Searches the records of one chat (a group's, or a user's): the messages whose text holds the
 * keyword, the latest first, each opening the chat at it; "by date" opens the chat's calendar.
 */
class IMSearchGroupMsgActivity : BaseActivity() {

    private var chatId = 0L
    private var groupName: String? = null
    private var groupId: String? = null
    private var mAdapter = IMSearchGroupMsgAdapter("")

    companion object {
        const val CHAT_ID = "chatId"
        const val GROUP_NAME = "groupName"
        const val GROUP_ID = "groupId"

        @JvmStatic
        fun startMe(context: Context, chatId: Long, groupName: String?, groupId: String?) {
            context.startActivity(Intent(context, IMSearchGroupMsgActivity::class.java)
                    .putExtra(CHAT_ID, chatId).putExtra(GROUP_NAME, groupName).putExtra(GROUP_ID, groupId))
        }
    }

    override fun initContentView() {
        setContentView(R.layout.im_activity_search_group_msg)
    }

    override fun init() {
        // A missing extra leaves the chat id at 0.
        chatId = intent.getLongExtra(CHAT_ID, 0L)
        groupName = intent.getStringExtra(GROUP_NAME)
        groupId = intent.getStringExtra(GROUP_ID)
        findViewById<TitleBar>(R.id.title_bar_search_group_msg).setTitle(groupName)
        findViewById<RecyclerView>(R.id.rv_search_group_msg).layoutManager = LinearLayoutManager(this)
        // An empty search installs an empty adapter at once, so the list has an adapter before any
        // text is typed.
        search("")
        findViewById<EditText>(R.id.et_search_group_msg).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                search(s.toString().trim())
            }
        })
        findViewById<android.view.View>(R.id.tv_search_group_msg_by_date).setOnClickListener {
            startActivity(Intent(this, IMSearchGroupCalendarActivity::class.java)
                    .putExtra(CHAT_ID, chatId).putExtra(GROUP_NAME, groupName).putExtra(GROUP_ID, groupId))
        }
    }

    private fun search(keyword: String) {
        val list = ArrayList<IMSearchChatEntity>()
        if (keyword.isNotEmpty()) {
            IMEngine.getInstance(this).dbManager.getMessages(chatId).filter {
                "IM_system" != it.contentType && it.content != null && it.content.contains(keyword)
            }.reversed().forEach { list.add(IMSearchChatEntity(it)) }
        }
        if (list.isNotEmpty()) {
            // The header row (true, keyword) is added only when there are matches, so an empty
            // keyword or no match leaves the list empty.
            list.add(0, IMSearchChatEntity(true, keyword))
        }
        // Each search builds a new adapter with its own keyword and listener, and that adapter
        // replaces the old one on the list.
        mAdapter = IMSearchGroupMsgAdapter(keyword)
        mAdapter.setNewData(list)
        mAdapter.setOnItemClickListener { _, _, position ->
            val message = mAdapter.getItem(position)?.mIMMessage
            // The header row carries no message, and messages without a vId are ignored, so only
            // real matches open the chat.
            if (message?.vId != null) {
                IMChatActivity.startMe(this, MemEntity(groupId, groupName, message.type), message.vId, null)
            }
        }
        findViewById<RecyclerView>(R.id.rv_search_group_msg).adapter = mAdapter
    }
}
