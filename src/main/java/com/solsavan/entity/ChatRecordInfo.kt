/*
 * Bundles a title, content, receiver id and message id list.
 */
package com.solsavan.entity

import java.util.ArrayList

data class ChatRecordInfo(
    val title: String,
    val content: String,
    val receiverId: String,
    val msgIds: ArrayList<String>
)
