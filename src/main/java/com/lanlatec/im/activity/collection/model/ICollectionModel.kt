/*
 * Declares the favourites data operations: loading a list into a presenter callback, downloads by
 * sha and by URL, a check for pending downloads, and deletion.
 */
package com.lanlatec.im.activity.collection.model

import com.solsavan.entity.DeleteCollectResult
import com.solsavan.entity.DeleteCollectionEntity
import com.solsavan.entity.GetCollectionEntity
import com.lanlatec.im.activity.collection.presenter.ICollectionPresenter
import com.lanlatec.im.engine.file.DoInitSubPackage

import retrofit2.Callback

interface ICollectionModel {
    fun getCollectionList(getCollectionEntity: GetCollectionEntity, callback: ICollectionPresenter.LoadDataCallback)

    fun downloadFile(downloadFile: DownloadFile)

    /**
     * type is the key matched against pending transfer tasks.
     */
    fun isdownloading(type: String): Boolean

    /**
     * 使用单个文件下载的请求来接触该文件
     * @param downloadFile
     */
    fun downloadFileByUrl(downloadFile: DoInitSubPackage)

    /**
     * The result comes back as a raw Retrofit callback.
     */
    fun deleteCollection(deleteCollectionEntity: DeleteCollectionEntity, callback: Callback<DeleteCollectResult>)
}
