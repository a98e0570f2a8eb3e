/*
 * Declares the operations the favourites screen calls on its presenter, plus the callback through
 * which the model returns a loaded page of collections or an error text.
 */
package com.lanlatec.im.activity.collection.presenter

import com.solsavan.entity.MemEntity
import com.lanlatec.im.activity.collection.model.Collection

interface ICollectionPresenter {
    fun getCollectionList(keyWord: String, isAdd: Boolean)
    fun clickFile(favourites: Collection)
    fun clickImage(favourites: Collection)
    fun clickLink(favourites: Collection)
    fun clickText(favourites: Collection)
    fun deleteListItem(favourites: Collection)
    fun onTransmitMessage(favourites: Collection)
    fun clickLoction(favourites: Collection)
    fun sendFavourites(favourites: Collection, memEntity: ArrayList<MemEntity>)

    /**
     * The model reports exactly one outcome per list request, either a page of items or an error
     * message.
     */
    interface LoadDataCallback {
        fun onSuccess(list: ArrayList<Collection>)
        fun onFail(error: String)
    }
}
