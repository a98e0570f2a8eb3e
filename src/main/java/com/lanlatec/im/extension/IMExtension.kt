package com.lanlatec.im.extension

import android.view.View

interface IMExtension {

    /** 获取角标 */
    fun getItemCount(position: Int): Int

    fun generateTodoView(): View

    /**
     * Returns Unit, so loaded data never comes back to the caller.
     */
    fun getTodoListData()

    /** 修改加号颜色 */
    fun setColorFilter(color: Int)
}
