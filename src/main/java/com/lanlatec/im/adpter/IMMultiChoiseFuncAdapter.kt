/*
 * Renders a fixed list of four entries, each a label and icon taken from three parallel arrays at
 * the row's adapter position. The adapter data supplies only one Boolean per row, which picks
 * between the first color with the normal icon array and the second color with the disabled icon
 * array. The arrays are built lazily on first access.
 */
package com.lanlatec.im.adpter

import android.graphics.Color
import com.lanlatec.im.R
import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter
import cor.com.module.widget.recycleview.adapter.BaseViewHolder

/**
 * The ArrayList<Boolean> is cast to MutableList<Any?> to fit the base item type; the untyped
 * convert override casts each item back to Boolean.
 */
class IMMultiChoiseFuncAdapter(datas: java.util.ArrayList<Boolean>) : BaseQuickAdapter<Any?,BaseViewHolder>(R.layout.im_chat_multi_choise_layout,datas as MutableList<Any?>) {

    /**
     * Position, not the item, selects the label and icon, so the Boolean list must follow the
     * array order.
     */
    protected fun convert(helper: BaseViewHolder, canClick: Boolean) {
        val pos = helper.adapterPosition
        helper.setText(R.id.base_chat_multi_choise_text, TEXT_ARRAY[pos])
        if (canClick) {
            helper.setTextColor(R.id.base_chat_multi_choise_text,Color.parseColor("#797777"))
            helper.setImageResource(R.id.base_chat_multi_choise_icon, DRAWBLE_ARRAY[pos])
        } else {
            helper.setTextColor(R.id.base_chat_multi_choise_text,Color.parseColor("#DFDDDD"))
            helper.setImageResource(R.id.base_chat_multi_choise_icon, DRAWBLE_DIS_ARRAY[pos])
        }
    }

    /**
     * Row count always comes from the icon array (four), not from the data list.
     */
    override fun getItemCount(): Int {
        return DRAWBLE_ARRAY.size
    }

    private val TEXT_ARRAY: Array<String> by lazy {
        getTextArray()
    }

    private val  DRAWBLE_ARRAY: Array<Int> by lazy {
        getDrawableArray();
    }

    private val DRAWBLE_DIS_ARRAY: Array<Int> by lazy {
        getDrawableDisArray()
    };

    private fun getTextArray(): Array<String> {
        return arrayOf<String>(
                mContext.getString(R.string.im_chat_multi_choise_func_transpond), mContext.getString(R.string.im_chat_multi_choise_func_collection),
                mContext.getString(R.string.im_chat_multi_choise_func_save_to_album), mContext.getString(R.string.im_chat_multi_choise_func_delete))
    }

    private fun getDrawableArray(): Array<Int> {
        return arrayOf<Int>(R.drawable.ic_multi_choise_transpond, R.drawable.ic_multi_choise_collection,
                R.drawable.ic_multi_choise_save, R.drawable.ic_multi_choise_delete)
    }

    private fun getDrawableDisArray(): Array<Int>{
        return arrayOf<Int>(R.drawable.ic_multi_choise_transpond_dis, R.drawable.ic_multi_choise_collection_dis,
                R.drawable.ic_multi_choise_save_dis, R.drawable.ic_multi_choise_delete_dis)
    }

    override fun convert(helper: BaseViewHolder?, item: Any?) {
        // Throws if the holder is null or the item is not a Boolean.
        convert(helper!!,item as Boolean)
    }

}
