/*
 * Defines what a collection screen's view must offer its caller: toasts and dialogs, progress
 * display, list refresh or paging results, load failure and empty states, web navigation and
 * closing.
 */
package com.lanlatec.im.activity.collection.view

import android.content.Intent

import com.lanlatec.im.activity.collection.model.Collection

import java.util.ArrayList

interface ICollectionVIew {

    fun showToast(message: String)

    fun showDialog(message: String)

    fun showProgressDialog()

    fun dismissProgressDialog()

    fun onRefresh(dataList: ArrayList<Collection>)

    fun loadMore(list: List<Collection>, isEnd: Boolean, isAdd: Boolean)

    fun loadMoreFail()

    fun loadNoDataDialog()

    fun startWebActivity(intent: Intent)

    fun finishActivity()
}
