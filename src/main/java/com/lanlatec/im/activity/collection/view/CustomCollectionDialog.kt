/*
 * Builds and shows a confirmation dialog before a saved collection item is sent to a chat target.
 * The Builder collects the context, item, target and button listeners, and build() passes them to
 * the constructor. The constructor inflates the dialog, sets the target's avatar and name, wires
 * the two buttons and fills a frame with a preview chosen by the item's content type. Image
 * previews go through a Glide transformation that scales the bitmap to a fixed height and rounds
 * its corners. The class implements DialogInterface by forwarding dismiss, cancel, show and hide
 * to the held Dialog, so those calls need an instance made from a Builder.
 */
package com.lanlatec.im.activity.collection.view

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.selvono.xsimple.ImageDisplayUtil
import com.solsavan.engine.LogicEngine
import com.lanlatec.im.R
import com.lanlatec.im.activity.collection.model.Collection
import com.lanlatec.im.utils.FilePathUtils

import cor.com.module.util.PhoneUtile
import cor.com.module.util.SharedPrefsHelper
import cor.com.module.util.StringUtil

import java.io.File

import xsimple.moduleExpression.utils.SpannableUtils
import xsimple.moduleExpression.widget.CircleTextImageView

//自定义发送收藏dialog
class CustomCollectionDialog : DialogInterface {

    /**
     * Stays null when the no-argument constructor is used; every forwarding method below reads it
     * with !!, so only Builder-made instances can be shown, hidden or dismissed.
     */
    private var mDialog: Dialog? = null

    fun getDialog(): Dialog? {
        return mDialog
    }

    constructor()

    constructor(builder: Builder) {
        // Both context and collection must be set on the Builder before build(), since they are
        // read with !! here and again when the preview frame is filled below.
        mDialog = Dialog(builder.context!!, R.style.collection_dialog_style)
        mDialog!!.setContentView(R.layout.dialog_custom_collection_layout)
        mDialog!!.setCancelable(true)
        mDialog!!.setCanceledOnTouchOutside(true)
        val mCircleImageView = mDialog!!.findViewById(R.id.img_target_head) as CircleTextImageView
        // chatType 0 loads a user avatar, while 1 and 2 load group avatars with different fallback
        // drawables; any other value leaves the avatar view as the layout defines it.
        if (builder.chatType == 0) {
            ImageDisplayUtil.setUserIcon(mCircleImageView, builder.targetId, builder.targetName)
        } else if (builder.chatType == 1) {
            ImageDisplayUtil.setGroupIcon(mCircleImageView, builder.targetId, R.drawable.ic_fix_group)
        } else if (builder.chatType == 2) {
            ImageDisplayUtil.setGroupIcon(mCircleImageView, builder.targetId, R.drawable.ic_discuss_group)
        }
        (mDialog!!.findViewById(R.id.tv_target_name) as TextView).setText(builder.targetName)
        // Cancel reports which=0 and send reports which=1 to the matching listener, passing this
        // wrapper as the DialogInterface; the dialog is dismissed after the listener in both
        // cases, even if no listener was set.
        mDialog!!.findViewById<View>(R.id.tv_cancel).setOnClickListener { view ->
            if (builder.negativeBtnListener != null) {
                builder.negativeBtnListener!!.onClick(this@CustomCollectionDialog, 0)
            }
            mDialog!!.dismiss()
        }
        mDialog!!.findViewById<View>(R.id.tv_send).setOnClickListener { view ->
            if (builder.positiveBtnListener != null) {
                builder.positiveBtnListener!!.onClick(this@CustomCollectionDialog, 1)
            }
            mDialog!!.dismiss()
        }

        val mFrameLayout = mDialog!!.findViewById(R.id.fl_sender_content_layout) as FrameLayout
        setContentView(builder.context!!, mFrameLayout, builder.collection!!)
    }

    /**
     * 设置弹框中内容视图
     * @param context
     * @param frameLayout
     * @param collection
     */
    private fun setContentView(context: Context, frameLayout: FrameLayout, collection: Collection) {
        val mInflater = LayoutInflater.from(context)
        // A collection without content adds no view, leaving the frame empty.
        val collectContent = collection.collectContent ?: return
        val type = collection.contentType
        if (type == Collection.COLLECTION_IMAGE) {
            val view = mInflater.inflate(R.layout.dialog_custom_collection_img_layout, null, false)
            val img_collection_content = view.findViewById(R.id.iv_collection_content_img) as ImageView
            img_collection_content.visibility = View.VISIBLE
            frameLayout.addView(view)
            // The transformation replaces Glide's output with the rounded, fixed-height bitmap
            // from drawBitmap, so the requested outWidth and outHeight are not used.
            val transformation = object : BitmapTransformation(context) {
                override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
                    return drawBitmap(context, toTransform)
                }

                // Glide uses this id as part of its cache key for transformed images, so one
                // constant string means every dialog shares the same cached results.
                override fun getId(): String {
                    return IMG_TYPE
                }
            }

            // A non-empty sha takes priority over url and is turned into a download path; with
            // neither, a default image is shown.
            if (!TextUtils.isEmpty(collectContent.sha)) {
                ImageDisplayUtil.setImgByUrl(img_collection_content, LogicEngine.getMchlDownLoadPath(collectContent.sha), null, ImageDisplayUtil.IMAGE_SIZE.S, transformation)
            } else if (!TextUtils.isEmpty(collectContent.url)) {
                ImageDisplayUtil.setImgByUrl(img_collection_content, collectContent.url, null, ImageDisplayUtil.IMAGE_SIZE.S, transformation)
            } else {
                ImageDisplayUtil.setDefaultImg(img_collection_content)
            }
        } else if (type == Collection.COLLECTION_TEXT) {
            val view = mInflater.inflate(R.layout.dialog_custom_collection_text_layout, null, false)
            frameLayout.addView(view)
            val tv_collect_content = view.findViewById(R.id.tv_collection_content) as TextView
            val tv_collection_source = view.findViewById(R.id.tv_collection_source) as TextView
            tv_collection_source.visibility = View.VISIBLE
            tv_collect_content.visibility = View.VISIBLE
            // The stored text is converted from its unicode form first; when the result is empty,
            // the content view keeps whatever text the layout gives it.
            val text = StringUtil.unicode2String(collectContent.text)
            if (!TextUtils.isEmpty(text)) {
                SpannableUtils.matchEmoji(tv_collect_content, text)
            }
            // The source line is the im_from string followed by the collection's source, or by the
            // sender's user name when source is empty; the audio and common branches repeat this
            // same rule.
            if (TextUtils.isEmpty(collection.source)) {
                tv_collection_source.text = context.resources.getString(R.string.im_from) + collection.sender.userName
            } else {
                tv_collection_source.text = context.resources.getString(R.string.im_from) + collection.source
            }
        } else if (type == Collection.COLLECTION_AUDIO) {
            val view = mInflater.inflate(R.layout.dialog_custom_collection_item_voice, null, false)
            frameLayout.addView(view)
            val voice_text = view.findViewById(R.id.tv_collection_content) as TextView
            val tv_collection_source = view.findViewById(R.id.tv_collection_source) as TextView
            val img_collection_pic = view.findViewById(R.id.img_collection_pic) as ImageView
            tv_collection_source.visibility = View.VISIBLE
            voice_text.visibility = View.VISIBLE
            // Audio shows only the stored duration string and a fixed play icon; nothing is played
            // from this dialog.
            voice_text.text = collectContent.time
            img_collection_pic.setImageResource(R.drawable.ic_playvoice_03)
            if (TextUtils.isEmpty(collection.source)) {
                tv_collection_source.text = context.resources.getString(R.string.im_from) + collection.sender.userName
            } else {
                tv_collection_source.text = context.resources.getString(R.string.im_from) + collection.source
            }
        } else if (type == Collection.COLLECTION_FILE || type == Collection.COLLECTION_LOCATION || type == Collection.COLLECTION_LINK) {
            val view = mInflater.inflate(R.layout.dialog_custom_collection_common_layout, null, false)
            frameLayout.addView(view)
            val img_collection_pic = view.findViewById(R.id.img_collection_pic) as ImageView
            val tv_collection_title = view.findViewById(R.id.tv_collection_title) as TextView
            val tv_collection_content = view.findViewById(R.id.tv_collection_content) as TextView
            val tv_collection_source = view.findViewById(R.id.tv_collection_source) as TextView
            tv_collection_source.visibility = View.VISIBLE
            img_collection_pic.visibility = View.VISIBLE
            tv_collection_title.visibility = View.VISIBLE
            tv_collection_content.visibility = View.VISIBLE
            if (TextUtils.isEmpty(collection.source)) {
                tv_collection_source.text = context.resources.getString(R.string.im_from) + collection.sender.userName
            } else {
                tv_collection_source.text = context.resources.getString(R.string.im_from) + collection.source
            }
            val contentType = collection.contentType
            if (contentType == Collection.COLLECTION_FILE) {
                img_collection_pic.setImageResource(FilePathUtils.getFileIcon(collection.collectContent.fileName))
                tv_collection_title.text = SpannableUtils.getHightLightText(collectContent.fileName, "", 0, 0)
                // fileSize is widened to Long and formatted into a readable length string.
                val fileSizeStr = FilePathUtils.formatFileLen(collectContent.fileSize.toLong())
                tv_collection_content.text = fileSizeStr
            } else if (contentType == Collection.COLLECTION_LOCATION) {
                img_collection_pic.setImageResource(R.drawable.collection_location)
                tv_collection_title.text = SpannableUtils.getHightLightText(collectContent.addressName, "", 0, 0)
                tv_collection_content.text = SpannableUtils.getHightLightText(collectContent.address, "", 0, 0)
            } else if (contentType == Collection.COLLECTION_LINK) {
                img_collection_pic.setImageResource(R.drawable.share_link)
                // A link without text uses its url as the title, so the url then appears in both
                // title and content.
                tv_collection_title.text = SpannableUtils.getHightLightText(if (TextUtils.isEmpty(collectContent.text)) collectContent.url else collectContent.text, "", 0, 0)
                tv_collection_content.text = SpannableUtils.getHightLightText(collectContent.url, "", 0, 0)
            }
        } else if (type == Collection.COLLECTION_VIDEO) {
            val view = mInflater.inflate(R.layout.dialog_custom_collection_video_layout, null, false)
            frameLayout.addView(view)
            // Looked up through the dialog rather than the inflated view; this finds it only
            // because the view was added to the frame on the line before.
            val img_collection_video_pic = mDialog!!.findViewById(R.id.img_collection_video_pic) as ImageView
            // The thumbnail path is read from shared preferences under the videoThumbnail group,
            // keyed by the content sha, defaulting to an empty string.
            val videoLocalPath = SharedPrefsHelper.get("videoThumbnail", collectContent.sha, "") as String
            if (!TextUtils.isEmpty(videoLocalPath) && File(videoLocalPath).exists()) {
                img_collection_video_pic.setBackgroundColor(Color.TRANSPARENT)
                ImageDisplayUtil.setImgByUrl(img_collection_video_pic, videoLocalPath, null, ImageDisplayUtil.IMAGE_SIZE.S, null)
            } else {
                // Without an existing thumbnail file, the image view becomes a 250 by 125 dp black
                // box instead.
                val layoutParams = img_collection_video_pic.layoutParams
                layoutParams.width = PhoneUtile.dp2px(context, 250)
                layoutParams.height = PhoneUtile.dp2px(context, 125)
                img_collection_video_pic.layoutParams = layoutParams
                img_collection_video_pic.setBackgroundColor(Color.BLACK)
            }
        } else {
            // Any other content type gets the common layout with none of its fields filled.
            val view = mInflater.inflate(R.layout.dialog_custom_collection_common_layout, null, false)
            frameLayout.addView(view)
        }
    }

    /**
     * 绘制图片圆角失效问题
     * @param context
     * @param toTransform
     * @return
     */
    private fun drawBitmap(context: Context, toTransform: Bitmap): Bitmap {
        // Scales the image to a height of 125 dp keeping its aspect ratio, then rounds its corners
        // with a 5 dp radius. For example, a 400 by 200 bitmap on a screen where 125 dp is 375 px
        // gives barWidth = 400 * 375 / 200 = 750; integer division truncates any fraction.
        val width = toTransform.width
        val height = toTransform.height
        val barHeight = PhoneUtile.dp2px(context, 125)
        val barWidth = width * barHeight / height
        val bitmap = Bitmap.createBitmap(barWidth, barHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        val mRectF = RectF(Rect(0, 0, barWidth, barHeight))
        val roundPx = PhoneUtile.dp2px(context, 5).toFloat()
        paint.isAntiAlias = true
        // Clears the new bitmap to transparent so the area outside the rounded rectangle stays
        // see-through.
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = 0xFF424242.toInt()
        canvas.drawRoundRect(mRectF, roundPx, roundPx, paint)
        // SRC_IN keeps the source image only where the rounded rectangle was drawn, cutting away
        // the corners; the gray color only supplies the mask's alpha and does not show in the
        // result.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        val rect = Rect(0, 0, barWidth, barHeight)
        // A null source rect draws the whole bitmap stretched into the target rect.
        canvas.drawBitmap(toTransform, null, rect, paint)
        return bitmap
    }

    override fun dismiss() {
        getDialog()!!.dismiss()
    }

    override fun cancel() {
        getDialog()!!.cancel()
    }

    fun show() {
        // Window attributes are changed after show(); only the width is set, to 270 dp in pixels,
        // and the other attributes are kept.
        getDialog()!!.show()
        val dialogWindow = getDialog()!!.window
        val lp = dialogWindow.attributes
        lp.width = PhoneUtile.dp2px(getDialog()!!.context, 270) // 宽度
        getDialog()!!.window.attributes = lp
    }

    fun hide() {
        getDialog()!!.hide()
    }


    /**
     * Plain mutable holder whose setters return the Builder for chaining; each build() call
     * creates a new dialog from the current values.
     */
    class Builder {
        var positiveBtnListener: DialogInterface.OnClickListener? = null
        var negativeBtnListener: DialogInterface.OnClickListener? = null
        var collection: Collection? = null
        var context: Context? = null
        var chatType: Int = 0  //聊天类型   0：好友；1：群组；2：讨论组
        var targetId: String = ""   //接收方id
        var targetName: String = ""  //接收方名称

        constructor()

        constructor(context: Context) {
            this.context = context
        }

        fun build(): CustomCollectionDialog {
            return CustomCollectionDialog(this)
        }

        fun setChatType(chatType: Int): Builder {
            this.chatType = chatType
            return this
        }

        /**
         * 设置接收方id
         * @param targetId
         */
        fun setTargetId(targetId: String): Builder {
            this.targetId = targetId
            return this
        }

        /**
         * 设置接收方名称
         * @param targetName
         */
        fun setTargetName(targetName: String): Builder {
            this.targetName = targetName
            return this
        }

        fun setPositiveBtnListener(positiveBtnListener: DialogInterface.OnClickListener): Builder {
            this.positiveBtnListener = positiveBtnListener
            return this
        }

        fun setNegativeBtnListener(negativeBtnListener: DialogInterface.OnClickListener): Builder {
            this.negativeBtnListener = negativeBtnListener
            return this
        }

        fun setCollection(collection: Collection): Builder {
            this.collection = collection
            return this
        }
    }

    companion object {
        /**
         * Constant transformation id returned from getId, shared by all image previews.
         */
        private val IMG_TYPE = "CustomCollectionDialog"
    }
}
