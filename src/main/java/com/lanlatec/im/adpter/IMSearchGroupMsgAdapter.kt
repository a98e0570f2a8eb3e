/*
 * Binds search results into a sectioned list with its own header and item layouts. Header rows
 * show the keyword highlighted between two string resources, and item rows show the sender's
 * avatar, name, highlighted message and formatted time. A highlighted message longer than 18
 * characters whose keyword first appears after index 18 is replaced by getDisplayText's "..."
 * window, which begins three characters before the match. The keyword is set once in the
 * constructor and read by both convertHead and convert.
 */
package com.lanlatec.im.adpter

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView

import com.selvono.xsimple.ImageDisplayUtil
import com.lanlatec.im.R
import com.lanlatec.im.bean.IMSearchChatEntity

import cor.com.module.util.DateUtil
import cor.com.module.widget.recycleview.adapter.BaseSectionQuickAdapter
import cor.com.module.widget.recycleview.adapter.BaseViewHolder

import java.util.Date

import xsimple.moduleExpression.utils.SpannableUtils
import xsimple.moduleExpression.widget.CircleTextImageView

/**
 * 搜索聊天记录adapter构造方法
 *
 */
class IMSearchGroupMsgAdapter : BaseSectionQuickAdapter<IMSearchChatEntity, BaseViewHolder> {
    /**
     * Gets the same value as keyword in the constructor, but only keyword is read when rendering.
     */
    var kw: String = ""
    var keyword: String = ""

    /**
     * Starts with null data, so items are supplied after construction.
     */
    constructor(kw: String) : super(R.layout.im_search_group_msg_detail_item, R.layout.im_search_group_msg_item_header, null){
        this.kw = kw
        keyword = kw
    }

    /**
     * The header uses only keyword, passed as both the text and the term to highlight; item is not
     * read.
     */
    override fun convertHead(helper: BaseViewHolder, item: IMSearchChatEntity) {
        val headerSb = SpannableStringBuilder()
                .append(mContext.resources.getString(R.string.im_contains) + "\"")
                .append(SpannableUtils.getHighLightAndMatchEmoji(helper.getView<View>(R.id.tv_im_search_item_header) as TextView, keyword, keyword, 0, 0))
                .append("\"" + mContext.resources.getString(R.string.im_record_of))

        helper.setText(R.id.tv_im_search_item_header, headerSb)
    }

    override fun convert(helper: BaseViewHolder, item: IMSearchChatEntity) {
        val iv: CircleTextImageView = helper.getView(R.id.iv_im_search_chat_item)
        // With no mIMMessage, null id and name are passed on.
        ImageDisplayUtil.setUserIcon(iv, item.mIMMessage?.senderId, item.mIMMessage?.senderName)

        val tvContent: TextView = helper.getView(R.id.tv_im_search_chat_message)
        var hightLightString: CharSequence = SpannableUtils.getHighLightAndMatchEmoji(tvContent, item.mIMMessage?.content, keyword
                , 0, 0)

        var length: Int = hightLightString.length;
        // Starting at 1 means text of 18 or fewer characters never passes the test below. For
        // longer text it becomes the first match position, or -1 when the keyword is absent.
        // Example: length 30 with the match at 20 is shortened.
        var indexOf = 1;
        if(length > 18){
            indexOf = hightLightString.indexOf(keyword)
        }
        if (indexOf > 18) {
            val content = hightLightString
            // This requires mIMMessage to be non-null, unlike the calls above.
            hightLightString = getDisplayText(item.mIMMessage!!.content, content)
        }

        helper.setText(R.id.tv_im_search_chat_sender, item.mIMMessage?.senderName)
        helper.setText(R.id.tv_im_search_chat_message, hightLightString)
        // A null time passes null to DateUtil.getFormatTime; otherwise the millisecond value is
        // wrapped in a Date.
        helper.setText(R.id.tv_im_search_chat_time, DateUtil.getFormatTime(item.mIMMessage?.time?.let { Date(it) }))
    }

    /**
     * The index comes from the plain content but cuts the highlighted sequence, so both must share
     * positions. Example: a match at 22 in 50 characters keeps 19..50.
     */
    private fun getDisplayText(content: String, hightLightString: CharSequence): SpannableStringBuilder {
        var originString: CharSequence = content
        val index: Int = originString.indexOf(keyword)

        var displayString = hightLightString.subSequence(index - 3, originString.length)
        // A short tail gets earlier content prepended. Example: content length 25 with the match
        // at 20 gives a tail of 17..25 (8 chars). The start is 20-3-10 = 7, so the prefix is 7..17
        // (10 chars), making 18 chars after "...".
        if (displayString.length < 18) {
            var stringBuiler: SpannableStringBuilder = SpannableStringBuilder("...")
            val lastStringStartPos: Int = index - 3 - (18 - displayString.length)
            // Taken from the plain content, so this prefix carries no highlight spans.
            val prefixStr = SpannableStringBuilder(originString, lastStringStartPos, index - 3)
            stringBuiler.append(prefixStr).append(displayString)
            return stringBuiler
        } else {
            // A tail of 18 or more is kept whole, so the result can exceed 21 characters.
            return SpannableStringBuilder("...").append(displayString)
        }
    }
}
