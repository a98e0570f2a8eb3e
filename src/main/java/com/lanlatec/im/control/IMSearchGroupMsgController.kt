/*
 * Builds a background task that searches the given chats' messages for a keyword and produces the
 * chat-history section of the search results. The task starts its list with a header row, adds one
 * row per chat that has matches, and may append a tail row. It then stores the list with setmTag
 * under the chat category and returns true.
 */
package com.lanlatec.im.control

import android.content.Context
import android.text.TextUtils

import com.lanlatec.im.R
import com.lanlatec.im.bean.IMSearchResult
import com.lanlatec.im.bean.IMSearchResultItem
import com.lanlatec.im.db.datatable.IMChat

import cor.com.module.AsyncUtil.RestTask

class IMSearchGroupMsgController(var mContext: Context) {

    fun searchGroupMsg(keyword: String) {

    }

    fun getSearchChatTask(keyword: String,
                          taskListener: RestTask.TaskListener<RestTask<IMSearchResult, Boolean>, Boolean>,
                          mChatList: List<IMChat>): RestTask<IMSearchResult, Boolean> {

        return object : RestTask<IMSearchResult, Boolean>(taskListener) {
            override fun doInBackground(vararg voids: Void): Boolean? {

                val list: MutableList<IMSearchResultItem> = mutableListOf()

                // The header is always added first, so the size checks below count it as one
                // entry.
                addListHeadOrTail(list, IMSearchResultItem.HEAD, mContext.getString(R.string.im_str_search_chat_history), IMSearchResult.CATEGORY_CHAT)

                if (!TextUtils.isEmpty(keyword)) {
                    for (imChat in mChatList) {
                        val chatDataList = imChat.imMessages
                        // key counts this chat's matching messages; content keeps the text of the
                        // last one found.
                        var key = 0
                        var content = ""
                        if (chatDataList != null && !chatDataList.isEmpty()) {
                            for (message in chatDataList) {
                                // Messages with null content and those whose contentType is
                                // "IM_system" are never searched.
                                if (message.content != null && !TextUtils.equals("IM_system", message.contentType)) {
                                    val messageContent = message.content
                                    // This is a plain, case-sensitive substring match.
                                    if (messageContent.contains(keyword)) {
                                        content = message.content
                                        key++
                                    }
                                }
                            }
                        }
                        val targeName = imChat.name
                        if (key > 0) {
                            val id = imChat.targeId
                            val dbId = imChat.id
                            // the row's view type: a user's chat (also a WeChat one) or the group's kind
                            val type = if (imChat.type > IMSearchResultItem.GROUP_DISCUSSION_GROUP) IMSearchResultItem.CONTACT_MEMBER else imChat.type
                            // With several matches the row shows a formatted count instead of a
                            // message, e.g. 3 matches puts 3 into the im_related_records text.
                            if (key > 1) {
                                val format = mContext.getString(R.string.im_related_records)
                                content = String.format(format!!, key)
                            }
                            // The chat's targeId fills the imageUrl slot, and isSingleItem is true
                            // only for exactly one match.
                            list.add(IMSearchResultItem(dbId, type, id, targeName, content, IMSearchResult.CATEGORY_CHAT, key == 1))
                        }
                    }
                }



                // The tail row is added only when the header is followed by at least three chat
                // rows, e.g. header plus 3 rows gives size 4.
                if (list.size > 3) {
                    addListHeadOrTail(list, IMSearchResultItem.TAIL, mContext.getString(R.string.im_str_search_more_chat), IMSearchResult.CATEGORY_CHAT)
                }

                // A list holding only the header means there were no matches, no chats or an empty
                // keyword, so the section is emptied.
                if (list.size <= 1) {
                    list.clear()
                }

                setmTag(IMSearchResult(IMSearchResult.CATEGORY_CHAT, list))
                return true
            }
        }
    }

    /**
     * Header and tail rows have a null id and empty image and content fields.
     */
    private fun addListHeadOrTail(list: MutableList<IMSearchResultItem>, type: Int, title: String, category: Int) {
        list.add(IMSearchResultItem(null, type, "", title, "", category, false))
    }
}
