/*
 * Shows the messages of one chat that contain a search keyword. init reads the chat id, target id,
 * type, keyword and name from the intent, looks up the chat through IMEngine, and titles the
 * screen as a one-to-one chat when type is 0 and as a group chat otherwise. It then sets up the
 * list and fills it through getData. Tapping a result opens IMChatActivity with that message's
 * vId.
 */
package com.lanlatec.im.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater

import com.solsavan.entity.MemEntity
import com.lanlatec.im.R
import com.lanlatec.im.adpter.IMSearchChatAdapter
import com.lanlatec.im.bean.IMSearchChatEntity
import com.lanlatec.im.engine.IMEngine

import cor.com.module.ui.activity.BaseActivity
import cor.com.module.views.TitleBar
import cor.com.module.widget.RecycleViewDivider

import org.jetbrains.anko.ctx

/**
 * PackageName: com.lanlatec.im.activity
 * *
 * Description: 聊天记录
 * *
 */
class IMSearchChatDetailActivity : BaseActivity() {

    private var chatId = 0L
    private var type = 0
    /**
     * Built lazily, so it is created on first use in initRecyclerView, after init has read keyword
     * from the intent. Used earlier, it would capture keyword's initial value instead.
     */
    private val mAdapter: IMSearchChatAdapter by lazy { IMSearchChatAdapter(keyword) }
    private var targetId = ""
    private var targetName = ""
    private var keyword = ""


    /**
     * Intent extra keys that callers must use when starting this screen.
     */
    companion object {
        val CHAT_ID = "chatId"
        val TYPE = "type"
        val TARGET_ID = "target_id"
        val KEYWORD = "keyword"
        val TARGET_NAME = "target_name"
    }

    override fun initContentView() {
        setContentView(R.layout.activity_imsearch_chat_detail)
    }

    override fun init() {
        findViewById<TitleBar>(R.id.im_search_chat_title_bar).titleTextView.ellipsize = TextUtils.TruncateAt.MIDDLE
        chatId = intent.getLongExtra(CHAT_ID, 0L)
        targetId = intent.getStringExtra(TARGET_ID)
        type = intent.getIntExtra(TYPE, 0)
        val chat = IMEngine.getInstance(this).dbManager.getChat(IMEngine.getInstance(this).myId, targetId, type)
        keyword = intent.getStringExtra(KEYWORD)
        targetName = intent.getStringExtra(TARGET_NAME)
        if (type == 0) {
            // A one-to-one chat record holds both participants, so the target is whichever one is
            // not the current user.
            targetId = if (TextUtils.equals(IMEngine.getInstance(this).myId, chat.senderOrTarget1)) chat.senderOrTarget2 else chat.senderOrTarget1
            if (!TextUtils.isEmpty(targetName))
                findViewById<TitleBar>(R.id.im_search_chat_title_bar)
                    .setTitle(getString(R.string.im_str_and) + "\"" + targetName + "\"" + getString(R.string.im_chat_record))
            else {
                // A blank target name is treated as a missing user.
                showToast(getString(R.string.im_user_not_exist))
                finish()
            }
        } else {
            // For group chats the target is the group id stored on the chat record.
            targetId = chat.targeId
            val group = IMEngine.getInstance(this).getIMGroup(targetId)
            if (group != null)
                findViewById<TitleBar>(R.id.im_search_chat_title_bar)
                    .setTitle(getString(R.string.im_str_group) + "\"" + group.name + "\"" + getString(R.string.im_chat_record))
            else {
                showToast(getString(R.string.im_group_not_exist))
                finish()
            }
        }
        findViewById<TitleBar>(R.id.im_search_chat_title_bar).setOnRightTextClick { finish() }
        initRecyclerView()
        getData()
    }

    private fun initRecyclerView() {
        mAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.im_search_chat_detail_empty_view, null))
        findViewById<RecyclerView>(R.id.rv_im_search_chat_detail)
            .let {
                it.adapter = mAdapter
                it.addItemDecoration(RecycleViewDivider(ctx, 0))
                it.layoutManager = LinearLayoutManager(ctx)
            }
        mAdapter.setOnItemClickListener { adapter, _, position ->
            onItemClick(adapter.getItem(position) as IMSearchChatEntity)
        }
    }

    private fun onItemClick(item: IMSearchChatEntity) {
        // Only messages with a vId open the chat, and the vId is passed on to
        // IMChatActivity.startMe.
        if (item.mIMMessage != null)
            if (item.mIMMessage?.vId != null) {
                IMChatActivity.startMe(context, MemEntity(targetId, targetName, type), item.mIMMessage?.vId, null)
            }
    }

    fun getData() {
        val list = ArrayList<IMSearchChatEntity>()
        // Skips "IM_system" messages and messages without content. The match is a case-sensitive
        // substring test. If getMessages returns null, the list stays empty and the adapter's
        // empty view shows.
        IMEngine.getInstance(this).dbManager.getMessages(chatId)?.filter { message ->
            !"IM_system".equals(message.contentType) &&
                    message.content != null &&
                    message.content.contains(keyword)
        }?.forEach {
            list.add(IMSearchChatEntity(it))
        }
        // A header entity is added only when something matched. Reversing then moves it to the
        // front and flips the message order, so [m1, m2] becomes [m1, m2, H] and then [H, m2, m1].
        if (list.size > 0)
            list.add(IMSearchChatEntity(true, keyword))
        list.reverse()
        mAdapter.setNewData(list)
    }
}
