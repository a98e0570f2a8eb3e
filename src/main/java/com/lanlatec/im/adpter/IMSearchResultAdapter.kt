/*
 * Binds IM search results into a multi-type list of header rows, contact rows, fixed-group rows,
 * discussion-group rows and tail rows. setOriginalData keeps each category's results in its own
 * list. searchMode then decides, through getDataList, whether callers get one of those lists or
 * the combined list they pass in. convert picks the avatar from the item type, then fills the text
 * according to the item's category. keyword should be set before rows are bound, because the text
 * binders highlight it.
 */
package com.lanlatec.im.adpter

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.widget.TextView

import com.selvono.xsimple.ImageDisplayUtil
import com.lanlatec.im.R
import com.lanlatec.im.bean.IMSearchResult
import com.lanlatec.im.bean.IMSearchResultItem

import cor.com.module.widget.recycleview.adapter.BaseMultiItemQuickAdapter
import cor.com.module.widget.recycleview.adapter.BaseViewHolder

import xsimple.moduleExpression.utils.SpannableUtils
import xsimple.moduleExpression.widget.CircleTextImageView

/**
 * Desc:搜索结果适配器
 * <p>
 */
class IMSearchResultAdapter : BaseMultiItemQuickAdapter<IMSearchResultItem, BaseViewHolder>(null) {

    /**
     * One cached list per category, filled only by setOriginalData; each stays null until a result
     * of that category arrives, and reset does not clear them.
     */
    var mContactList: List<IMSearchResultItem>? = null

    var mGroupList: List<IMSearchResultItem>? = null

    var mChatList: List<IMSearchResultItem>? = null

    var mCollectionList: List<IMSearchResultItem>? = null

    /**
     * Mode values read by getDataList; any mode without a case of its own falls back to the
     * combined list.
     */
    val SEARCH_ALL = 0
    val SEARCH_CONTACT = 1
    val SEARCH_GROUP = 2
    val SEARCH_CHAT = 3
    val SEARCH_COLLECTION = 4
    var searchMode = SEARCH_ALL
    /**
     * Empty until set; the highlight helpers and the chat-content trimming both match against it.
     */
    var keyword = ""  // 搜索关键字

    /**
     * Every row type must be registered with its layout here, because the base adapter inflates
     * rows by item type; contact and both group types share one layout.
     */
    init {
        addItemType(IMSearchResultItem.HEAD, R.layout.im_search_item_header)
        addItemType(IMSearchResultItem.CONTACT_MEMBER, R.layout.im_search_item)//联系人成员
        addItemType(IMSearchResultItem.GROUP_FIX_GROUP, R.layout.im_search_item)// 固定群组
        addItemType(IMSearchResultItem.GROUP_DISCUSSION_GROUP, R.layout.im_search_item)//讨论群组
        addItemType(IMSearchResultItem.TAIL, R.layout.im_search_item_tail)
    }

    /**
     * A result whose resultType matches no category is ignored, and a later result of the same
     * category replaces the earlier list.
     */
    fun setOriginalData(imSearchResult: IMSearchResult) {
        val list: List<IMSearchResultItem> = imSearchResult.resultList
        val resultType = imSearchResult.resultType
        if (resultType == IMSearchResult.CATEGORY_MEMBER) {
            // Lists longer than four lose their last element, so 6 items keep 5 while 4 items keep
            // all 4; subList returns a view backed by the result list, not a copy.
            mContactList = list?.subList(0, if (list.size > 4) list.size - 1 else list.size)
        } else if (resultType == IMSearchResult.CATEGORY_GROUP) {
            mGroupList = list?.subList(0, if (list.size > 4) list.size - 1 else list.size)
        } else if (resultType == IMSearchResult.CATEGORY_CHAT) {
            mChatList = list?.subList(0, if (list.size > 4) list.size - 1 else list.size)
        } else if (resultType == IMSearchResult.CATEGORY_COLLECTION) {
            mCollectionList = list?.subList(0, if (list.size > 4) list.size - 1 else list.size)
        }
    }

    /**
     * Clears only the displayed rows and the mode; the per-category lists survive for the next
     * getDataList call.
     */
    fun reset() {
        data.clear()
        searchMode = SEARCH_ALL
        notifyDataSetChanged()
    }

    /**
     * Returns null for a category mode whose list was never set.
     */
    fun getDataList(allList: List<IMSearchResultItem>): List<IMSearchResultItem>? {
        return when (searchMode) {
            SEARCH_CONTACT -> mContactList
            SEARCH_GROUP -> mGroupList
            SEARCH_CHAT -> mChatList
            SEARCH_COLLECTION -> mCollectionList
            else -> allList
        }
    }

    /**
     * Avatar choice depends on item.type, text layout on item.category; a category without a case
     * here leaves the row's text views as they were.
     */
    override fun convert(helper: BaseViewHolder, item: IMSearchResultItem) {
        val ivImSearchImage = helper.getView<CircleTextImageView>(R.id.iv_im_search_image)
        when (item.type) {
            IMSearchResultItem.CONTACT_MEMBER -> {
                //系统的助手
                if (mContext.getString(R.string.im_file_helper).equals(item.itemTitle)) {
                    ivImSearchImage.setImageResource(R.drawable.ic_file_assistant_new)
                } else if (TextUtils.isEmpty(item.imageUrl)) {
                    ImageDisplayUtil.setUserIcon(ivImSearchImage, item.id.toString(), item.itemTitle)
                } else {
                    ImageDisplayUtil.setUserIcon(ivImSearchImage, item.imageUrl, item.itemTitle)

                }
                when (item.category) {
                    IMSearchResult.CATEGORY_MEMBER -> {
                        // 联系人成员子项
                        setMemberItemView(helper, item)
                    }
                    IMSearchResult.CATEGORY_CHAT -> {
                        // 沟通记录子项
                        setChatHistoryItemView(helper, item)
                    }
                }
            }
            // Fixed groups fall back to a drawable from another module's resources, while
            // discussion groups use this module's own.
            IMSearchResultItem.GROUP_FIX_GROUP -> {
                //群头像
                ImageDisplayUtil.setGroupIcon(ivImSearchImage, if (TextUtils.isEmpty(item.imageUrl)) item.id.toString() else item.imageUrl, com.solsavan.R.drawable.ic_fix_group)
                when (item.category) {
                    IMSearchResult.CATEGORY_GROUP -> {
                        // 讨论/固定群组子项
                        setGroupItemView(helper, item)
                    }
                    IMSearchResult.CATEGORY_CHAT -> {
                        // 沟通记录子项
                        setChatHistoryItemView(helper, item)
                    }
                }
            }
            IMSearchResultItem.GROUP_DISCUSSION_GROUP -> {
                //群头像
                ImageDisplayUtil.setGroupIcon(ivImSearchImage, if (TextUtils.isEmpty(item.imageUrl)) item.id.toString() else item.imageUrl, R.drawable.ic_discuss_group)
                when (item.category) {
                    IMSearchResult.CATEGORY_GROUP -> {
                        // 讨论/固定群组子项
                        setGroupItemView(helper, item)
                    }
                    IMSearchResult.CATEGORY_CHAT -> {
                        // 沟通记录子项
                        setChatHistoryItemView(helper, item)
                    }
                }
            }
            IMSearchResultItem.HEAD -> {
                // 列表头项
                helper
                    .setText(R.id.tv_im_search_item_header, item.itemTitle)
            }
            IMSearchResultItem.TAIL -> {
                //点击搜索更多
                helper.setText(R.id.tv_search_item_tail, item.itemTitle)
            }
        }
    }

    private fun setChatHistoryItemView(helper: BaseViewHolder, item: IMSearchResultItem) {
        // A single item shows the highlighted message itself; a grouped item shows the title and
        // its content as plain text.
        if (item.isSingleItem) {
            // 单项，显示全部内容
            val content = item.itemContent
            val builder = SpannableUtils.getHighLightAndMatchEmoji(helper.getView<TextView>(R.id.tv_im_search_item_content), content, keyword, 0, 0)
            var tvcontent: CharSequence = builder
            // 内容长度大于文字高亮模块最大长度
            if (content.length > 18 && content.indexOf(keyword, 0, false) > 18) {
                tvcontent = getDisplayText(content, builder)
            }
            helper.setText(R.id.tv_im_search_item_title, item.itemTitle)
                .setText(R.id.tv_im_search_item_content, tvcontent)
        } else {
            // 多项，显示聊天对象
            helper.setText(R.id.tv_im_search_item_title, item.itemTitle)
                .setText(R.id.tv_im_search_item_content, item.itemContent)
        }
    }

    /**
     * The group name is highlighted; non-empty content, prefixed by the "contains" string, is
     * highlighted too, and empty content clears the view so a reused row keeps no old text.
     */
    private fun setGroupItemView(helper: BaseViewHolder, item: IMSearchResultItem) {
        helper.setText(R.id.tv_im_search_item_title, SpannableUtils.getHightLightText(item.itemTitle, keyword, 0, 0))
        if (!TextUtils.isEmpty(item.itemContent)) {
            helper.setText(
                R.id.tv_im_search_item_content, SpannableStringBuilder().append(mContext.getString(R.string.im_contains))
                    .append(SpannableUtils.getHightLightText(item.itemContent, keyword, 0, 0))
            )
        } else {
            helper.setText(R.id.tv_im_search_item_content, "")
        }
    }

    /**
     * Names use the name-specific highlighter; the content line uses the general one.
     */
    private fun setMemberItemView(helper: BaseViewHolder, item: IMSearchResultItem) {
        helper.setText(R.id.tv_im_search_item_title, SpannableUtils.getHightLightTextForName(item.itemTitle, keyword, 0, 0))
            .setText(R.id.tv_im_search_item_content, SpannableUtils.getHightLightText(item.itemContent, keyword, 0, 0))
    }

    /**
     * Desc:显示结果文本
     * 截取，格式为：3个省略点 + 前一段字符串 + 高亮字符串 + 后一段字符串
     */
    private fun getDisplayText(content: String, hightLightString: CharSequence): SpannableStringBuilder {
        // getDisplayText is only reached when this index is above 18, so arrList - 3 is at least
        // 16 and the cut stays inside the string.
        val arrList = content.indexOf(keyword, 0, false)  // 在聊天内容中起始位置
        val builder = SpannableStringBuilder("...")  // 省略点
        // Slices the highlighted text using indices taken from the plain content, so both must
        // have the same length; the tail starts three characters before keyword.
        val last = hightLightString.subSequence(arrList - 3, content.length)
        // A short tail is padded from the front to 18 characters: with 30 characters and keyword
        // at 20, the tail covers 17..30 (13 chars), so 5 plain chars from 12..17 precede it after
        // the dots.
        return if (last.length < 18) {
            val i = 18 - last.length  // 前一段字符长度
            // 前一段字符串
            builder.append(SpannableStringBuilder(content, arrList - 3 - i, arrList - 3)).append(last)
        } else {
            builder.append(last)
        }
    }

}
