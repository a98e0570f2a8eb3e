/*
 * Holds updated and deleted chats together with the newest update time.
 */
package com.solsavan.entity

data class GetChatsDetail(
    //最大更新时间
    val maxUpdateTime:Long,
    val updateList:List<ChatEntity>,
    val deleteList:List<ChatEntity>)
