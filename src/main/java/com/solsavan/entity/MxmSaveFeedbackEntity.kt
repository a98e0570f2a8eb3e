/*
 * Feedback to save: appkey, content, email, phone, and attachments as name and URL pairs, all null
 * by default.
 */
package com.solsavan.entity

class MxmSaveFeedbackEntity(var appkey: String? = null, var content: String? = null, var email: String? = null,
                            var phone: String? = null, var attrs: List<ContentAttrs>? = null) {
    class ContentAttrs(var attachmentName: String? = null, var attachmentUrl: String? = null)
}
