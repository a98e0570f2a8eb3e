/*
 * Searches the IM data as the user types. Local contacts and groups are matched synchronously by
 * name, and chat records through a RestTask from IMSearchGroupMsgController. Each category becomes
 * an IMSearchResult built by section: a head row, its matches, and a tail row when there are more
 * than three. For the combined view, shown cuts each category to its head, three rows and its
 * tail. mResults keeps the full results, so a tail click can switch the adapter to one category's
 * complete list.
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
import com.lanlatec.im.adpter.IMSearchResultAdapter
import com.lanlatec.im.bean.IMSearchResult
import com.lanlatec.im.bean.IMSearchResultItem
import com.lanlatec.im.control.IMSearchGroupMsgController
import com.lanlatec.im.engine.IMEngine
import com.solsavan.entity.MemEntity
import cor.com.module.AsyncUtil.RestTask
import cor.com.module.ui.activity.BaseActivity

/**
 * The IM's search: contacts, groups and chat records whose text holds the keyword, each category
 * under its head with three rows at most and a tail that shows the category's rows alone. A contact
 * or a group opens its chat; a chat record opens the records of that chat (IMSearchChatDetailActivity).
 */
class IMSearchActivity : BaseActivity() {

    private val mAdapter = IMSearchResultAdapter()
    private val mController by lazy { IMSearchGroupMsgController(this) }
    /**
     * Replaced only when a chat search answers for the current keyword, so a tail click always
     * expands the results of the latest completed search.
     */
    private var mResults = listOf<IMSearchResult>()

    companion object {
        @JvmStatic
        fun startMe(context: Context) {
            context.startActivity(Intent(context, IMSearchActivity::class.java))
        }
    }

    override fun initContentView() {
        setContentView(R.layout.im_activity_search)
    }

    override fun init() {
        val list = findViewById<RecyclerView>(R.id.rv_im_search)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position -> onItemClick(mAdapter.getItem(position)!!) }
        findViewById<EditText>(R.id.et_im_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                search(s.toString().trim())
            }
        })
    }

    private fun search(keyword: String) {
        // The adapter is cleared and takes the new keyword before anything else. An empty keyword
        // therefore leaves an empty list, and late answers for an older keyword can be recognised.
        mAdapter.reset()
        mAdapter.keyword = keyword
        if (keyword.isEmpty()) {
            return
        }
        val engine = IMEngine.getInstance(this)
        // Matching is a plain, case-sensitive contains on the name. Users or groups without a name
        // are skipped.
        val members = engine.dbManager.allUser.filter { it.name != null && it.name.contains(keyword) }
                .map { IMSearchResultItem(null, IMSearchResultItem.CONTACT_MEMBER, it.id, it.name, it.loginName ?: "", IMSearchResult.CATEGORY_MEMBER, true) }
        val groups = engine.dbManager.daoSession.imGroupDao.loadAll().filter { it.name != null && it.name.contains(keyword) }
                .map { IMSearchResultItem(null, it.type, it.id, it.name, "", IMSearchResult.CATEGORY_GROUP, true) }
        val found = mutableListOf(section(IMSearchResult.CATEGORY_MEMBER, R.string.im_search_contacts, members),
                section(IMSearchResult.CATEGORY_GROUP, R.string.im_search_groups, groups))
        mController.getSearchChatTask(keyword, object : RestTask.TaskListener<RestTask<IMSearchResult, Boolean>, Boolean> {
            override fun onTaskFinish(task: RestTask<IMSearchResult, Boolean>, result: Boolean) {
                // Each text change starts a new task. An answer whose keyword no longer equals the
                // adapter's is dropped, so only the latest search fills the list.
                if (keyword != mAdapter.keyword) {
                    return
                }
                // The chat category comes from the task's tag and is appended after contacts and
                // groups, which fixes the display order as contacts, groups, chats.
                found.add(task.getmTag())
                mResults = found
                // Every category's full list is given to the adapter as original data before the
                // trimmed rows are shown.
                found.forEach { mAdapter.setOriginalData(it) }
                mAdapter.setNewData(found.flatMap { shown(it.resultList) })
            }
        }, engine.dbManager.getAllChats(engine.myId)).execute()
    }

    /** A category's rows under their head, and its tail when there are more than three. */
    private fun section(category: Int, head: Int, rows: List<IMSearchResultItem>): IMSearchResult {
        if (rows.isEmpty()) {
            return IMSearchResult(category, rows)
        }
        val list = mutableListOf(IMSearchResultItem(null, IMSearchResultItem.HEAD, "", getString(head), "", category, false))
        list.addAll(rows)
        // Five matches give the head, five rows and the tail, seven items in all. Three matches
        // give the head and three rows only.
        if (rows.size > 3) {
            list.add(IMSearchResultItem(null, IMSearchResultItem.TAIL, "", getString(R.string.im_search_more), "", category, false))
        }
        return IMSearchResult(category, list)
    }

    /** All results show a category's head, three rows and its tail. */
    private fun shown(list: List<IMSearchResultItem>): List<IMSearchResultItem> {
        // A list longer than five items can only be a head, more than three rows and a tail,
        // because section adds the tail only in that case. take(4) plus last() then gives the
        // head, three rows and the tail. Seven items become five, while a head with three rows
        // (four items) stays as it is.
        return if (list.size > 5) list.take(4) + list.last() else list
    }

    private fun onItemClick(item: IMSearchResultItem) {
        when {
            item.type == IMSearchResultItem.TAIL -> {
                mAdapter.searchMode = when (item.category) {
                    IMSearchResult.CATEGORY_MEMBER -> mAdapter.SEARCH_CONTACT
                    IMSearchResult.CATEGORY_GROUP -> mAdapter.SEARCH_GROUP
                    else -> mAdapter.SEARCH_CHAT
                }
                // The full lists of all categories are handed to getDataList, together with the
                // search mode set just above.
                mAdapter.setNewData(mAdapter.getDataList(mResults.flatMap { it.resultList }))
            }
            item.type == IMSearchResultItem.HEAD -> {
            }
            item.category == IMSearchResult.CATEGORY_CHAT -> startActivity(Intent(this, IMSearchChatDetailActivity::class.java)
                    .putExtra(IMSearchChatDetailActivity.CHAT_ID, item.id)
                    .putExtra(IMSearchChatDetailActivity.TYPE, item.type)
                    .putExtra(IMSearchChatDetailActivity.TARGET_ID, item.imageUrl)
                    .putExtra(IMSearchChatDetailActivity.KEYWORD, mAdapter.keyword)
                    .putExtra(IMSearchChatDetailActivity.TARGET_NAME, item.itemTitle))
            else -> IMChatActivity.startMe(this, MemEntity(item.imageUrl, item.itemTitle, item.type), null, null)
        }
    }
}
