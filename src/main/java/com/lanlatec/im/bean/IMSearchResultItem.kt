/*
 * Holds one row of a search result list, whose type doubles as the list view type the adapter
 * reads through getItemType.
 */
package com.lanlatec.im.bean

import cor.com.module.widget.recycleview.adapter.entity.MultiItemEntity

data class IMSearchResultItem(
        val id: Long?,
        val type: Int,
        val imageUrl: String,
        val itemTitle: String,
        val itemContent: String,
        val category: Int,
        val isSingleItem: Boolean  // 是否是单个item
) : MultiItemEntity {

    /**
     * the 'MultiItemEntity' interface
     */
    override fun getItemType(): Int = type

    /**
     * Type values: 1 and 2 are the two group kinds, while 3 and 4 mark the header and footer rows
     * that carry only a title.
     */
    companion object {

        val CONTACT_MEMBER = 0
        var GROUP_FIX_GROUP = 1 // 企业群
            private set
        var GROUP_DISCUSSION_GROUP = 2 // 讨论组
            private set
        val HEAD = 3  // 大标题
        val TAIL = 4  // 尾部
    }


}
