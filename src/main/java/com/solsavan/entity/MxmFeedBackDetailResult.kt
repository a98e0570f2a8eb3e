/*
 * App name, content, contact details, reply text, and a list of attachment name and URL pairs.
 */
package com.solsavan.entity

class MxmFeedBackDetailResult(var appName: String?, var content: String?, var email: String?, var phone: String?,
                              var replyContent: String?, var attrs: List<ContentAttrs>?) {
    class ContentAttrs(var attachmentName: String? = null, var attachmentUrl: String? = null)
}
