/*
 * Shows one favourite's text, passed in by startMe under the "text" extra, in a single text view
 * with its emoji drawn by SpannableUtils.matchEmoji. A missing extra shows an empty text.
 */
package com.lanlatec.im.activity.collection.view

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.lanlatec.im.R
import cor.com.module.ui.activity.BaseActivity
import xsimple.moduleExpression.utils.SpannableUtils

/** A text favourite in full (its emoji drawn), to read and copy. */
class CollectionDetailActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun startMe(context: Context, text: String?) {
            // The "text" key must stay the same as the one init reads.
            context.startActivity(Intent(context, CollectionDetailActivity::class.java).putExtra("text", text))
        }
    }

    override fun initContentView() {
        setContentView(R.layout.im_activity_collection_detail)
    }

    override fun init() {
        SpannableUtils.matchEmoji(findViewById<TextView>(R.id.tv_collection_detail), intent.getStringExtra("text") ?: "")
    }
}
