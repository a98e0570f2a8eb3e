/*
 * Binds favourites of several types to one shared row layout. Each bind sets the sender's avatar
 * and name, the saved time, a content text chosen by item type, and a source line. The avatar is
 * registered as a child click, so taps on it reach the adapter's child-click listener. setKeyWord
 * stores the search text and rebinds every row so the highlight follows it.
 */
package com.lanlatec.im.activity.collection.adapter

import android.content.Context
import android.widget.ImageView
import com.lanlatec.im.R
import com.lanlatec.im.activity.collection.model.Collection
import com.selvono.xsimple.ImageDisplayUtil
import com.solsavan.engine.LogicEngine
import cor.com.module.util.DateUtil
import cor.com.module.widget.recycleview.adapter.BaseMultiItemQuickAdapter
import cor.com.module.widget.recycleview.adapter.BaseViewHolder
import java.util.Date
import xsimple.moduleExpression.utils.SpannableUtils

/**
 * The favourites: each row shows its sender (the head is a child to tap), when it was saved, and
 * its content by type (a text, a picture, a file's name and size, a place, a link), the keyword
 * highlighted.
 */
class CollectionAdapter(val context: Context, list: ArrayList<Collection>) : BaseMultiItemQuickAdapter<Collection, BaseViewHolder>(list) {

    private var keyWord = ""

    init {
        // Every type value from image to link, inclusive, uses the same layout; the type only
        // changes what convert puts into it.
        for (type in Collection.TYPE_COLLECTION_IMAGE..Collection.TYPE_COLLECTION_LINK) {
            addItemType(type, R.layout.im_collection_item)
        }
    }

    fun setKeyWord(keyWord: String) {
        this.keyWord = keyWord
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: Collection) {
        ImageDisplayUtil.setUserIcon(helper.getView<ImageView>(R.id.img_sender_head), item.sender.userId, item.sender.userName)
        helper.addOnClickListener(R.id.img_sender_head)
        helper.setText(R.id.tv_collection_sender, item.sender.userName)
        // A numeric time is read as milliseconds since the epoch and formatted by DateUtil;
        // anything else, e.g. an already formatted string, is shown as it is.
        helper.setText(R.id.tv_collection_time, item.time.toLongOrNull()?.let { DateUtil.getFormatTime(Date(it)) } ?: item.time)
        val content = item.collectContent
        val picture = helper.getView<ImageView>(R.id.iv_collection_item_pic)
        // Set on every bind, so a recycled row of another type hides the picture an image row left
        // visible.
        picture.visibility = if (item.itemType == Collection.TYPE_COLLECTION_IMAGE) android.view.View.VISIBLE else android.view.View.GONE
        val text = when (item.itemType) {
            Collection.TYPE_COLLECTION_IMAGE -> {
                // With a sha, the picture loads at small size from its download path on the file
                // service; without one, from the item's own url.
                ImageDisplayUtil.setImgByUrl(picture, if (content.sha.isNullOrEmpty()) content.url else LogicEngine.getMchlDownLoadPath(content.sha),
                        null, ImageDisplayUtil.IMAGE_SIZE.S, null)
                context.getString(R.string.im_digest_img)
            }
            Collection.TYPE_COLLECTION_AUDIO -> context.getString(R.string.im_digest_audio) + " " + (content.time ?: "")
            // Video and file rows show the file name, two spaces and the formatted size, with the
            // video label in front for videos. A missing or non-numeric size is shown as the
            // formatted 0.
            Collection.TYPE_COLLECTION_VIDEO, Collection.TYPE_COLLECTION_FILE ->
                (if (item.itemType == Collection.TYPE_COLLECTION_VIDEO) context.getString(R.string.im_digest_video) + " " else "") +
                        content.fileName + "  " + cor.com.module.util.FilePathUtils.formatFileLen(content.fileSize?.toLongOrNull() ?: 0L)
            Collection.TYPE_COLLECTION_LOCATION -> content.addressName + "\n" + content.address
            Collection.TYPE_COLLECTION_LINK -> content.url
            else -> content.text
        }
        // A null text becomes empty before keyWord is highlighted in it.
        helper.setText(R.id.tv_collection_item_content, SpannableUtils.getHightLightText(text ?: "", keyWord, 0, 0))
        // Without a source the line is set empty, so a recycled row doesn't keep an earlier
        // source.
        helper.setText(R.id.tv_collection_item_source, if (item.source.isNullOrEmpty()) "" else context.getString(R.string.im_from) + item.source)
    }
}
