/*
 * Shows the to-do entries of the chat extension area as a vertical list and opens the local to-do
 * web module when an entry is tapped. The list and the adapter share one ArrayList: every method
 * changes that list in place and then notifies the adapter, so the view updates without being
 * rebuilt. getTodoListData fills the list from a server request and then broadcasts the first
 * entry's count on the EventBus. addExtensionItem and refreshItemCount let callers add an entry or
 * change a count without making a new request.
 */
package com.selvono.xsimple.extension.manager

import android.app.Activity
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View

import com.selvono.corweengine.engine.CorWeEngine
import com.selvono.xsimple.extension.adapter.IMExtensionAdapter
import com.selvono.xsimple.extension.item.ExtensionListItem
import com.solsavan.engine.LogicEngine
import com.solsavan.entity.GetTodoListResult
import com.solsavan.event.UpdateChatTabMsgCount
import com.lanlatec.im.extension.IMExtension

import cor.com.module.util.DateUtil
import cor.com.module.util.FilePathUtils
import cor.com.module.widget.RecycleViewDivider

import java.io.File
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ExtensionalViewManager(private val mContext: Context) : IMExtension {

    /**
     * This is the same list object that is passed to every adapter this class creates, so changes
     * here show up after a notify call.
     */
    private val mExtensionItemList = arrayListOf<ExtensionListItem>()
    private var mExtensionAdapter: IMExtensionAdapter? = null
    private val HOME_PATH = "do-notice/index.html"

    private val CODE_DO_NOTICE = "do-notice"

    override fun generateTodoView(): View {
        val view = RecyclerView(mContext)
        // Each call replaces the stored adapter with a new one bound to the new RecyclerView.
        // Later notify calls then reach only the most recent view. Only the "do-notice" code is
        // handled on click; any other code does nothing.
        mExtensionAdapter = IMExtensionAdapter(mContext, mExtensionItemList) {
            when (it.code) {
                CODE_DO_NOTICE -> handleTodo()
            }
        }
        view.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        view.addItemDecoration(RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL))
        view.adapter = mExtensionAdapter
        return view
    }

    /**
     * 处理todo逻辑
     */
    private fun handleTodo() {
        // The page is found under the default unzip directory, and its parent folder must also
        // contain config.xml. If index.html is missing, a toast is shown. If index.html exists but
        // config.xml does not, nothing happens at all.
        val file = File(FilePathUtils.getDefaultUnzipFile() + File.separator + HOME_PATH)
        val config = File("${file.parent}${File.separator}config.xml")
        if (file.exists()) {
            if (config.exists()) {
                val instance = CorWeEngine.getInstance()
                // mContext must be an Activity here, otherwise the cast throws. The widget is
                // started with the folder path, not the path of the page itself.
                instance.startCustomWidget(mContext as Activity, null, file.parent)
            }
        } else {
            mContext.toast("待办模块不存在")
        }
    }

    /**
     * If the list is empty this returns 0 for any position. Otherwise it returns the count of the
     * entry at that position.
     */
    override fun getItemCount(position: Int): Int {
        return if (mExtensionItemList.size > 0) {
            mExtensionItemList[position].count
        } else {
            0
        }
    }

    override fun getTodoListData() {
        // The list is cleared before the request is sent, so it stays empty until a successful
        // response arrives. If the request fails, or the status is false, the list stays empty.
        mExtensionItemList.clear()

        // An adapter is made here when no view has been generated yet, so the data can be loaded
        // before the view exists.
        if (mExtensionAdapter == null) {
            mExtensionAdapter = IMExtensionAdapter(mContext, mExtensionItemList) {
                when (it.code) {
                    CODE_DO_NOTICE -> handleTodo()
                }
            }
        }

        LogicEngine.getInstance().systemController.getTodoList("0",
                "unread", object : Callback<GetTodoListResult> {
            override fun onResponse(call: Call<GetTodoListResult>?, response: Response<GetTodoListResult>?) {
                if (null == response) {
                    return
                }

                val todoResult = response.body()
                if (null != todoResult && todoResult.status) {
                    val todoEntityList = todoResult.list
                    if (!todoEntityList.isEmpty()) {
                        for (todoEntity in todoEntityList) {
                            // Each entry is stamped with the current time when the response
                            // arrives, not with a time sent by the server.
                            mExtensionItemList.add(ExtensionListItem(
                                    todoEntity.icon, todoEntity.name, "您有新的待办",
                                    DateUtil.getFormatTime(Date()),
                                    todoEntity.bubbleNum, todoEntity.code))
                        }
                    }

                    mExtensionAdapter?.notifyDataSetChanged()

                    // Always sends the count of the first entry. For example, if the first entry
                    // has bubbleNum 3, the event carries (2, 3), and an empty result sends 0.
                    EventBus.getDefault()
                            .post(UpdateChatTabMsgCount(2, getItemCount(0)))
                }
            }

            override fun onFailure(call: Call<GetTodoListResult>?, t: Throwable?) {
                Log.d("ExtensionViewManager", "get todo list failed.")
            }
        })
    }

    fun addExtensionItem(extensionListItem: ExtensionListItem) {
        mExtensionItemList.add(extensionListItem)
        mExtensionAdapter?.notifyItemInserted(mExtensionItemList.size - 1)
    }

    /**
     * Entries are matched by title. Only the first match is updated, and its count is copied into
     * the existing object.
     */
    fun refreshItemCount(extensionItem: ExtensionListItem) {
        for (index in 0 until mExtensionItemList.size) {
            val currentItem = mExtensionItemList[index]
            if (currentItem.title == extensionItem.title) {
                mExtensionItemList[index].count = extensionItem.count
                mExtensionAdapter?.notifyItemChanged(index)
                break
            }
        }
    }

    /**
     * The color argument is not used; this only redraws every row.
     */
    override fun setColorFilter(color: Int) {
        mExtensionAdapter?.notifyDataSetChanged()
    }
}
