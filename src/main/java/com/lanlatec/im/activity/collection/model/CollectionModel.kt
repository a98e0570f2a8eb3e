/*
 * Loads the user's favourites from the IM controller and turns each server item into a Collection
 * with a local file path and an existence flag. It then reports the list, or a failure string, to
 * the presenter callback. File items are matched to local copies through database records keyed by
 * sha. Items with a sha but no local copy get a target path under a collectionRecvFile folder.
 * Other methods queue a sha-based download, check whether a task is pending, download by URL and
 * open the result, and pass deletion requests on.
 */
package com.lanlatec.im.activity.collection.model

import android.content.Context
import android.text.TextUtils

import com.selvono.access.AccessInstance
import com.solsavan.database.XDbManager
import com.solsavan.engine.LogicEngine
import com.solsavan.entity.DeleteCollectResult
import com.solsavan.entity.DeleteCollectionEntity
import com.solsavan.entity.FileSubPackage
import com.solsavan.entity.GetCollectionEntity
import com.solsavan.entity.GetCollectionResult
import com.solsavan.entity.MemEntity
import com.solsavan.networkutil.interfaces.SingNetFileTransferListener
import com.solsavan.networkutil.process.NetFileTransferControl
import com.solsavan.networkutil.process.SingDownNetWorkTask
import com.lanlatec.im.activity.collection.presenter.ICollectionPresenter
import com.lanlatec.im.engine.file.DoInitSubPackage
import com.lanlatec.im.engine.file.IMFileManager

import cor.com.module.util.FilePathUtils
import cor.com.module.util.StringUtil

import java.io.File

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The context is used for database lookups, the file manager and opening downloaded files.
 */
class CollectionModel(val mContext: Context) : ICollectionModel {
    override fun getCollectionList(getCollectionEntity: GetCollectionEntity, callback: ICollectionPresenter.LoadDataCallback) {
        LogicEngine.getInstance().getIMController().getForFavourites(getCollectionEntity, object : Callback<GetCollectionResult> {
            override fun onFailure(call: Call<GetCollectionResult>, t: Throwable) {
                // A Throwable without a message is reported by its string form.
                callback.onFail(t.message ?: t.toString())
            }

            // The callback gets one of three outcomes: onSuccess with one Collection per server
            // item in server order; onFail("") when the response succeeds but its list is null or
            // empty; onFail with the HTTP status code otherwise.
            override fun onResponse(call: Call<GetCollectionResult>, response: Response<GetCollectionResult>) {
                if (response.isSuccessful) {
                    val getCollectionResult = response.body()!!
                    val collectionList = ArrayList<Collection>()
                    if (getCollectionResult.data.list != null && getCollectionResult.data.list!!.isNotEmpty()) {
                        val list = getCollectionResult.data.list!!
                        for (getCollectContent in list) {
                            val memEntity = MemEntity(getCollectContent.userId, getCollectContent.userName)
                            // Only text favourites have their text converted from unicode escapes;
                            // if the conversion throws, the text stays as received.
                            if (getCollectContent.favoritesType == Collection.COLLECTION_TEXT) {
                                try {
                                    getCollectContent.content.text = StringUtil.unicode2String(getCollectContent.content.text)
                                } catch (e: Exception) {
                                    getCollectContent.content.text = getCollectContent.content.text
                                }

                            }
                            val localPath: String
                            val isexist: String
                            // Items with a sha are file items. A stored local copy gives its path,
                            // flagged "1" if the file is still present. Otherwise the path is
                            // collectionRecvFile plus the base name of fileName, flagged "0", so a
                            // later download has a destination.
                            if (!TextUtils.isEmpty(getCollectContent.content.sha)) {
                                val localPath1 = getLocalPath(getCollectContent.content.sha)//TODO 文件保存和查询的本地路径应该一致
                                if (TextUtils.isEmpty(localPath1)) {
                                    val parent = FilePathUtils.getSDIntance().mkdirsSubFile("/collectionRecvFile")
                                    localPath = File(parent + "/" + baseFileName(getCollectContent.content.fileName)).path
                                    isexist = "0"
                                } else {
                                    val file = File(localPath1)
                                    localPath = file.path
                                    isexist = if (file.exists()) "1" else "0"
                                }
                            } else {
                                // Items without a sha get an empty path and are flagged "0".
                                localPath = ""
                                isexist = "0"
                            }
                            collectionList.add(Collection(getCollectContent.favoritesId, getCollectContent.updateDatetime, getCollectContent.favoritesType,
                                    memEntity, getCollectContent.source, false, getCollectContent.content
                                    , localPath, isexist, "0"))
                        }
                        callback.onSuccess(collectionList)
                    } else {
                        callback.onFail("")//TODO 用于确认是否是为空的情况
                    }
                } else {
                    // For example, a 500 response is reported as "500".
                    callback.onFail(response.code().toString())
                }
            }
        })
    }

    /**
     * Keeps only the last path segment, so "docs/a.pdf" gives "a.pdf"; a null name gives "null"
     * because toString is called on the nullable value.
     */
    private fun baseFileName(name: String?): String {
        return File(name.toString()).name
    }

    /**
     * Returns "" for an empty sha, when there are no records, and when no record points at an
     * existing file.
     */
    private fun getLocalPath(sha: String): String {
        if (TextUtils.isEmpty(sha)) {
            return ""
        }
        val fileRecords = XDbManager.getInstance(mContext).loadFileRecordBySha(sha, 1)
        if (fileRecords == null || fileRecords.size <= 0) {
            return ""
        }
        // first record whose local file still exists
        for (fileRecord in fileRecords) {
            if (!TextUtils.isEmpty(fileRecord?.localPath) && File(fileRecord?.localPath).exists()) {
                return fileRecord?.localPath!!
            }
        }
        return ""

    }


    /**
     * Queues a single download keyed by sha. The same parameter map goes into the sub-package and
     * into the network request, so both carry the sha under the "sha" key.
     */
    override fun downloadFile(downloadFile: DownloadFile) {
        val paramter = HashMap<String, String>()
        paramter["sha"] = downloadFile.sha
        NetFileTransferControl.getFileTransferControl().onSingExecute(object : SingDownNetWorkTask() {

            override fun setFileSubPackage(): FileSubPackage {
                val fileSubPackage = FileSubPackage()
                // The range covers the whole file, from byte 0 to size, and the file is written to
                // savePath.
                fileSubPackage.start = 0
                fileSubPackage.end = downloadFile.size
                fileSubPackage.pos = 0
                fileSubPackage.localPath = downloadFile.savePath
                fileSubPackage.netPath = downloadFile.sha
                val lastIndex = downloadFile.savePath.lastIndexOf("/")
                fileSubPackage.sha = downloadFile.sha
                // The name starts at the last "/" and keeps it, so "/x/a.pdf" gives "/a.pdf".
                fileSubPackage.name = downloadFile.savePath.substring(lastIndex, downloadFile.savePath.length)
                fileSubPackage.parameter = paramter
                fileSubPackage.function = 1
                fileSubPackage.setCallBackType("CollectionActivity")//这个要区分调哪里的方法回调
                // id must be a numeric string, since toLong throws on anything else.
                fileSubPackage.fileSubPackageId = downloadFile.id.toLong()
                return fileSubPackage
            }

            override fun getNetResponseBody(): ResponseBody? {
                return LogicEngine.getInstance().fileTransController.download(paramter)
            }

            override fun setSingNetFileTransferListener(): SingNetFileTransferListener? {
                return null
            }
        })
    }

    /**
     * 判断一个文件是否在下载
     *
     * @param type
     */
    override fun isdownloading(type: String): Boolean {
        // True while the transfer control holds a task matching type.
        return NetFileTransferControl.getFileTransferControl().isContainsTask(type)
    }

    override fun downloadFileByUrl(doInitSubPackage: DoInitSubPackage) {
        IMFileManager.getImFileManager(mContext).singDownLoadFileByUrl(doInitSubPackage, object : SingNetFileTransferListener {
            override fun onFileTransferLoading(packages: FileSubPackage) {

            }

            override fun onFileTransferFailed(packages: FileSubPackage) {

            }

            // Only success is handled: the saved file is opened through AccessInstance, and
            // loading and failure updates are ignored.
            override fun onFileTransferSuccess(packages: FileSubPackage) {
                val file = File(packages.localPath)
                AccessInstance.getInstance(mContext).openFile(mContext, file)
            }
        })

    }

    override fun deleteCollection(deleteCollectionEntity: DeleteCollectionEntity, callback: Callback<DeleteCollectResult>) {
        // The Retrofit callback is passed on unchanged, so the caller reads DeleteCollectResult
        // itself.
        LogicEngine.getInstance().getIMController().deleteCollection(deleteCollectionEntity, callback)
    }
}
