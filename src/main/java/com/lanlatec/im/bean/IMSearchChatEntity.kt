/*
 * Section entry for a chat search list: the primary constructor builds a header carrying a title
 * string, and the secondary constructor wraps a single message as a non-header row.
 */
package com.lanlatec.im.bean

import com.lanlatec.im.db.datatable.IMMessage

import cor.com.module.widget.recycleview.adapter.entity.SectionEntity

/**
 * Desc:搜索建立会话实体
 * <p>
 */
data class IMSearchChatEntity(private val isHeader: Boolean, val keyword: String): SectionEntity<IMMessage>(isHeader,keyword) {

    /**
     * Set only by the message constructor; header entries leave it null.
     */
    var mIMMessage: IMMessage? = null

    /**
     * A message row is a non-header entry with an empty keyword.
     */
    constructor(imMessage: IMMessage) : this(false,"") {
        mIMMessage = imMessage
    }
}
