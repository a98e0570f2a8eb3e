/*
 * Feedback list row: id, content, a nullable feedbackTime Long and replyStatus.
 */
package com.solsavan.entity

class MxmFeedBackListResult(var id: String?, var content: String?, var feedbackTime: Long?, var replyStatus: String?)
