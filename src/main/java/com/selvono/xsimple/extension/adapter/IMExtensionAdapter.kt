/*
 * Turns a list of ExtensionListItem values into RecyclerView rows, one row per list position, each
 * inflated from the kim_chat_todo_list layout. The adapter keeps the context, list and click
 * callback, and hands the context and callback to every holder it creates. On bind, a holder loads
 * the item's icon through Glide with circle cropping and a fallback drawable, fills the title and
 * time, shows the count badge and summary only when count is positive, and reports taps with that
 * row's item.
 */
package com.selvono.xsimple.extension.adapter

import android.app.Activity
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.selvono.xsimple.Initializer
import com.selvono.xsimple.R
import com.selvono.xsimple.extension.item.ExtensionListItem

import jp.wasabeef.glide.transformations.CropCircleTransformation

class IMExtensionAdapter(private val mContext: Context,
                         private val mExtensionList: List<ExtensionListItem>,
                         private val mItemClickListener: (ExtensionListItem) -> Unit)
    : RecyclerView.Adapter<IMExtensionAdapter.ExtensionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExtensionViewHolder? {
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while parent
        // still supplies the layout params.
        return ExtensionViewHolder(LayoutInflater.from(mContext).inflate(R.layout.kim_chat_todo_list, parent, false), mContext, mItemClickListener)
    }

    override fun onBindViewHolder(holder: ExtensionViewHolder, position: Int) {
        // Position indexes straight into the list, so it must match getItemCount for every bound
        // row.
        holder.bind(mExtensionList[position])
    }

    override fun getItemCount(): Int {
        return mExtensionList.size
    }

    class ExtensionViewHolder(itemView: View, private val mContext: Context,
                              private val mItemClickListener: (ExtensionListItem) -> Unit) : RecyclerView.ViewHolder(itemView) {

        /**
         * The context is cast to Activity, so the adapter must be built with an Activity context
         * or binding throws.
         */
        fun bind(extensionListItem: ExtensionListItem) = with(itemView) {

            // A finishing activity can no longer host Glide requests, so fall back to the application context
            if ((mContext as Activity).isFinishing) {
                // The application context outlives the finishing activity, though the crop
                // transformation still receives mContext.
                Glide.with(Initializer.getInstance().application).load(extensionListItem.iconUrl).error(R.drawable.ic_xiaoxi_daiban).placeholder(R.drawable.ic_xiaoxi_daiban).bitmapTransform(CropCircleTransformation(mContext)).into(findViewById(R.id.img_kim_chat_todo) as ImageView)
            } else {
                Glide.with(mContext).load(extensionListItem.iconUrl).error(R.drawable.ic_xiaoxi_daiban).placeholder(R.drawable.ic_xiaoxi_daiban).bitmapTransform(CropCircleTransformation(mContext)).into(findViewById(R.id.img_kim_chat_todo) as ImageView)
            }

            (findViewById(R.id.tv_kim_chat_todo_title) as TextView).text = extensionListItem.title
            (findViewById(R.id.tv_kim_chat_todo_time) as TextView).text = extensionListItem.time
            // A count of zero or below hides the badge with INVISIBLE, which keeps its layout
            // space, and blanks the summary so a recycled row does not show the previous item's
            // text.
            if (extensionListItem.count > 0) {
                (findViewById(R.id.tv_kim_chat_todo_count) as TextView).visibility = View.VISIBLE
                (findViewById(R.id.tv_kim_chat_todo_count) as TextView).text = extensionListItem.count.toString()

                (itemView.findViewById(R.id.tv_kim_chat_todo_summary) as TextView).text = extensionListItem.summary
            }else{
                (findViewById(R.id.tv_kim_chat_todo_count) as TextView).visibility = View.INVISIBLE
                (itemView.findViewById(R.id.tv_kim_chat_todo_summary) as TextView).text = ""
            }

            // The listener is replaced on every bind, so a recycled row reports the item bound to
            // it now.
            setOnClickListener{
                mItemClickListener(extensionListItem)
            }
        }

    }
}
