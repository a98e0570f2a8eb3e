/*
 * Backs the favourites screen: it pages the saved-items list from CollectionModel into
 * ICollectionVIew, opens each kind of item in a matching viewer, deletes items, and sends or
 * forwards items to chosen members through IMEngine. The paging counter pageNO and the isTransmit
 * flag are mutable state shared across calls. Forwarding sets isTransmit to true and a direct send
 * sets it to false before sendOrTransmitMessage runs. The send callbacks read that flag later to
 * decide whether to close the screen. Items without a sha are first found or downloaded by URL
 * into a local folder and then sent as an image path.
 */
package com.lanlatec.im.activity.collection.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import com.cor.router.RouterCallback
import com.selvono.corweengine.engine.CorWeEngine
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solsavan.engine.LogicEngine
import com.solsavan.entity.DeleteCollectResult
import com.solsavan.entity.DeleteCollectionEntity
import com.solsavan.entity.FileInfo
import com.solsavan.entity.FileSubPackage
import com.solsavan.entity.GetCollectionEntity
import com.solsavan.entity.LocalInfo
import com.solsavan.entity.MemEntity
import com.solsavan.media.MediaResource
import com.solsavan.networkutil.interfaces.SingNetFileTransferListener
import com.lanlatec.im.R
import com.lanlatec.im.activity.IMImageViewPagerActivity
import com.lanlatec.im.activity.IMSelectObjectActivity
import com.lanlatec.im.activity.collection.model.Collection
import com.lanlatec.im.activity.collection.model.CollectionModel
import com.lanlatec.im.activity.collection.model.DownloadFile
import com.lanlatec.im.activity.collection.view.CollectionDetailActivity
import com.lanlatec.im.activity.collection.view.ICollectionVIew
import com.lanlatec.im.engine.IMEngine
import com.lanlatec.im.engine.file.DoInitSubPackage
import com.lanlatec.im.engine.file.IMFileManager
import com.lanlatec.im.utils.FilePathUtils
import java.io.File
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import xsimple.amap.android_place_choose.PlaceShowActivity
import xsimple.moduleExpression.widget.ShowStateDialog

class CollectionPresenter(val mContext: Context, val mCollectionView: ICollectionVIew) : ICollectionPresenter {
    private val mCollectionModel: CollectionModel = CollectionModel(mContext)
    /**
     * pageSize is the page request size and also the threshold that decides whether more pages
     * remain; pageNO is the next page to request.
     */
    private var pageSize = 20
    private var pageNO = 1


    /**
     * isAdd false restarts at page 1, while true continues from the stored pageNO. pageNO only
     * advances after a full page arrives. For example, with a size of 20, a 20-item result moves
     * pageNO to 2 and reports more data, while a 7-item result keeps pageNO and reports the end.
     */
    override fun getCollectionList(keyWord: String, isAdd: Boolean) {
        if (!isAdd) {
            pageNO = 1
        }
        val getCollectionEntity = GetCollectionEntity("", "", pageSize, keyWord, pageNO)
        mCollectionView.showProgressDialog()
        mCollectionModel.getCollectionList(getCollectionEntity, object : ICollectionPresenter.LoadDataCallback {
            override fun onSuccess(list: ArrayList<Collection>) {
                mCollectionView.dismissProgressDialog()
                // An empty result reports the end and returns before loadNoDataDialog, so that
                // call runs only for non-empty results.
                if (list.isEmpty()) {
                    mCollectionView.loadMore(list, true, isAdd)
                    return
                } else {
                    if (list.size < pageSize) {
                            mCollectionView.loadMore(list, true, isAdd)
                    } else {
                        pageNO += 1
                        mCollectionView.loadMore(list, false, isAdd)
                    }
                }
                mCollectionView.loadNoDataDialog()
            }
            override fun onFail(error: String) {
                mCollectionView.dismissProgressDialog()
                mCollectionView.loadNoDataDialog()
                mCollectionView.loadMoreFail()
            }
        })
    }

    /**
     * The in-progress download key is the sha joined with the local path, so the same content
     * saved to another path counts as a separate download.
     */
    override fun clickFile(favourites: Collection) {
        val file = File(favourites.localPath)
        if(mCollectionModel.isdownloading(favourites.collectContent.sha + file.path)){
            mCollectionView.showDialog(mContext.getString(R.string.im_the_file_is_being_downloaded))
        }else{
            if (file.exists()) {
                FilePathUtils.openFile(mContext, File(favourites.localPath))
            } else {
                // If nothing is downloading and no local copy exists, a download to the item's
                // local path starts. The file does not open afterwards, so a later click is
                // needed.
                mCollectionModel.downloadFile(DownloadFile(favourites.collectContent.fileName, favourites.collectContent.sha,
                        favourites.collectContent.fileSize.toLong(), file.absolutePath, favourites.favoritesId, ""))
            }
        }
    }

    override fun clickImage(favourites: Collection) {
            // A URL-only image (empty or null sha) opens by URL. Otherwise, including when both
            // sha and url are empty, the item goes to the pager built from the sha.
            if (favourites.collectContent.sha == null || TextUtils.isEmpty(favourites.collectContent.sha)) {
                if (!favourites.collectContent.url.isEmpty()) {
                    FilePathUtils.openImage(mContext, favourites.collectContent.url)//打开图片浏览器
                   return
                }
            }
            val fileInfo = FileInfo()
            fileInfo.size = "" + favourites.collectContent.fileSize
            fileInfo.name = favourites.collectContent.fileName
            fileInfo.sha = favourites.collectContent.sha
            // The type is fixed to jpg whatever the stored file name's extension is.
            fileInfo.type = "jpg"
            val mediaResource = MediaResource()
            mediaResource.fileInfo = fileInfo
            mediaResource.netPath = LogicEngine.getMchlDownLoadPath(fileInfo.sha)
            val mediaPaths = ArrayList<MediaResource>()
            mediaPaths.add(mediaResource)
            IMImageViewPagerActivity.startMe(mContext, mediaPaths, false, 0, null)

    }

    override fun clickLink(favourites: Collection) {
        val url = favourites.collectContent.url
        if (!TextUtils.isEmpty(url)) {
            // mContext must be an Activity here, otherwise the cast throws ClassCastException;
            // empty URLs are ignored.
            CorWeEngine
                    .getInstance()
                    .start(mContext as Activity, url, null)
        }
    }

    override fun clickText(favourites: Collection) {
        CollectionDetailActivity.startMe(mContext, favourites.collectContent.text)
    }

    override fun deleteListItem(favourites: Collection) {
        // favoritesId is parsed with toInt and sent as a one-element id array. A transport failure
        // shows the exception message, and a non-2xx response shows only the HTTP status code.
        mCollectionModel.deleteCollection(DeleteCollectionEntity(intArrayOf(favourites.favoritesId.toInt())), object : Callback<DeleteCollectResult> {
            override fun onFailure(call: Call<DeleteCollectResult>, t: Throwable) {
                mCollectionView.showToast(t.message.toString())
            }

            override fun onResponse(call: Call<DeleteCollectResult>, response: Response<DeleteCollectResult>) {
                if(!response.isSuccessful){
                    mCollectionView.showToast(response.code().toString())
                    return
                }
                mCollectionView.showToast(mContext.getString(R.string.im_delete_success))
            }
        })
    }

    override fun onTransmitMessage(favourites: Collection) {
        IMSelectObjectActivity.startMe(mContext, 100, true, object : RouterCallback {
            override fun callback(result: RouterCallback.Result) {
                // Only result code 0 proceeds. The data is parsed as a JSON array of MemEntity,
                // and isTransmit is set before sending so the send callbacks keep the screen open.
                if (result.code == 0) {
                    val type = object : TypeToken<ArrayList<MemEntity>>() {
                    }.type
                    val memEntitys: ArrayList<MemEntity> = Gson().fromJson(result.data, type)
                    isTransmit = true
                    sendOrTransmitMessage(favourites, memEntitys)
                }
            }
        })
    }

    override fun clickLoction(favourites: Collection) {
        val intent = Intent(mContext, PlaceShowActivity::class.java)
        // Empty coordinates fall back to fixed default values, so the map screen always receives a
        // latitude and a longitude.
        intent.putExtra("latitude", if (TextUtils.isEmpty(favourites.collectContent.latitude)) "39.993308" else favourites.collectContent.latitude)
        intent.putExtra("longitude", if (TextUtils.isEmpty(favourites.collectContent.longitude)) "116.473258" else favourites.collectContent.longitude)
        intent.putExtra("address", favourites.collectContent.address)
        intent.putExtra("name", favourites.collectContent.addressName)
        mContext.startActivity(intent)
    }

    /**
     * A direct send clears isTransmit, so a successful send finishes the activity.
     */
    override fun sendFavourites(favourites: Collection, memEntity: ArrayList<MemEntity>) {
        this.isTransmit = false
        sendOrTransmitMessage(favourites, memEntity)
    }

    /**
     * The dialog closes itself after 1000 ms. Handler() binds to the calling thread's Looper, so
     * this must run on a thread that has one, such as the main thread.
     */
    fun showStateDialog(msg : String) {
        var builder = ShowStateDialog.Builder(mContext)
        builder.setShowMessage(msg)
        builder.setShowMessageTextSizeRes(R.dimen.dimen_12sp)
        var dialog = builder.create()
        dialog.show()
        var handler = Handler()
        handler.postDelayed(Runnable { dialog.dismiss() }, 1000L)
    }

    /**
     * Maps contentType to an IM message type and builds its payload. Text and location send a
     * string body through sendIMMessage. Media items with a sha send FileInfo metadata through
     * multipleSendMessage. Media items without a sha take the download-then-send branch and return
     * early.
     */
    private fun sendOrTransmitMessage(favourites: Collection, memEntitys: ArrayList<MemEntity>) {
        val mGson: Gson = Gson()
        var type = ""
        var context = ""
        var file_info = FileInfo()
        var msgTime = ""
        if (Collection.COLLECTION_TEXT == favourites.contentType) {//文本
            type = "IM_txt"
            context = favourites.collectContent.text
        } else if (Collection.COLLECTION_IMAGE == favourites.contentType || Collection.COLLECTION_VIDEO == favourites.contentType || Collection.COLLECTION_FILE == favourites.contentType || Collection.COLLECTION_AUDIO == favourites.contentType) {//文件
            if (Collection.COLLECTION_IMAGE == favourites.contentType) {
                type = "IM_img"
            } else if (Collection.COLLECTION_VIDEO == favourites.contentType) {
                type = "IM_video"
            } else if (Collection.COLLECTION_AUDIO == favourites.contentType) {
                type = "IM_audio"
            } else if (Collection.COLLECTION_FILE == favourites.contentType) {
                type = "IM_file"
            }
            // Without a sha the item cannot be referenced remotely, so it is sent as an image from
            // a local copy whatever its original type is.
            if (TextUtils.isEmpty(favourites.collectContent.sha)) {//先从本地查询，如果本地没有就下载到本地，然后转发
                type = "IM_img"
                val recvDir = FilePathUtils.getIntance(mContext).collectionRecvFilePath
                val localPath = recvDir + "/" + "" + favourites.collectContent.fileName
                val destFile = File(localPath)
                // The canonical-path check stops a fileName containing separators or ".." from
                // resolving outside the receive folder, and aborts with the failure dialog.
                if (!isInsideDir(File(recvDir), destFile)) {
                    showStateDialog(mContext.getString(R.string.im_download_failed))
                    return
                }
                if (destFile.exists()) {
                    context = localPath
                    sendIMMessage(type, context, memEntitys)
                } else {
                    val packages = DoInitSubPackage()
                    packages.setLocalPath(localPath).setNetPath(favourites.collectContent.url)
                    IMFileManager.getImFileManager(mContext).singDownLoadFileByUrl(packages,
                            object : SingNetFileTransferListener {
                                override fun onFileTransferSuccess(fileSubPackage: FileSubPackage) {
                                    // The content is read from the listener's localPath rather
                                    // than the requested path, and the send happens inside the
                                    // callback after the download finishes.
                                    context = fileSubPackage.localPath
                                    sendIMMessage(type, context, memEntitys)
                                }

                                override fun onFileTransferFailed(fileSubPackage: FileSubPackage) {
                                    showStateDialog(mContext.getString(R.string.im_download_failed))

                                }

                                override fun onFileTransferLoading(fileSubPackage: FileSubPackage) {

                                }
                            })

                }
                return
            }
            file_info.sha = favourites.collectContent.sha
            file_info.name = favourites.collectContent.fileName
            file_info.size = favourites.collectContent.fileSize
            // The type is the text after the last dot, so "report.pdf" gives "pdf". With no dot,
            // lastIndexOf returns -1, and the whole name becomes the type.
            file_info.type = (favourites.collectContent.fileName.substring(favourites.collectContent.fileName.lastIndexOf(".") + 1, favourites.collectContent.fileName.length))
            // Only video and audio with a non-empty time carry a duration; other files send
            // msgTime as an empty string.
            if ((Collection.COLLECTION_VIDEO == favourites.contentType || Collection.COLLECTION_AUDIO == favourites.contentType) && !TextUtils.isEmpty(favourites.collectContent.time)) {
                val time = favourites.collectContent.time
                msgTime = stringTimeToLong(time)
            }
        } else if (Collection.COLLECTION_LOCATION == favourites.contentType) {//地址
            type = "IM_location"
            val localInfo = LocalInfo()
            localInfo.latitude = favourites.collectContent.latitude
            localInfo.longitude = favourites.collectContent.longitude
            localInfo.address = favourites.collectContent.address
            localInfo.name = favourites.collectContent.addressName
            context = mGson.toJson(localInfo)
        }
        // Any type other than txt and location takes the file route, including an empty type from
        // an unmatched contentType. In that case it sends an empty FileInfo.
        if (type != "IM_txt" && type != "IM_location") {//图片，文件，语音等发送逻辑
            val sendMsgItem = IMEngine.SendMsgItem(type, msgTime, file_info)
            val sendList = ArrayList<IMEngine.SendMsgItem>()
            sendList.add(sendMsgItem)
            IMEngine.getInstance(mContext).multipleSendMessage(mContext, memEntitys, sendList, true, object : RouterCallback {
                override fun callback(result: RouterCallback.Result) {
                    if (result.code == 0) {
                        if(!isTransmit){
                            mCollectionView.finishActivity()
                        }
                    }
                }
            })
        } else {//文本，定位等发送逻辑
            sendIMMessage(type, context, memEntitys)
        }

    }

    /**
     * Sends one string-bodied message to every member in one call. On code 0 it closes the screen
     * unless the current flow is a forward.
     */
    fun sendIMMessage(type: String, context: String, memEntitys: ArrayList<MemEntity>) {
        val sendMsgItem = IMEngine.SendMsgItem(type, context)
        val sendList = ArrayList<IMEngine.SendMsgItem>()
        sendList.add(sendMsgItem)
        IMEngine.getInstance(mContext).multipleSendMessage(mContext, memEntitys, sendList, true, object : RouterCallback {
            override fun callback(result: RouterCallback.Result) {
                if (result.code == 0) {
                    if(!isTransmit){
                        mCollectionView.finishActivity()
                    }
                }
            }
        })
    }

    /**
     * This flag is read asynchronously by the send callbacks, so its value at callback time wins
     * if another send starts meanwhile.
     */
    private var isTransmit: Boolean = false

    private fun isInsideDir(dir: File, file: File): Boolean {
        return try {
            val base = dir.canonicalPath
            // The trailing separator keeps a sibling such as "/data/recvX" from matching the base
            // "/data/recv". An IOException while resolving paths counts as outside.
            val prefix = if (base.endsWith(File.separator)) base else base + File.separator
            file.canonicalPath.startsWith(prefix)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Reads an "mm:ss" string as weights 600, 60, 10 and 1 for the first four digits after
     * removing colons, and returns milliseconds. For example, "01:30" gives "0130", which is 60 +
     * 30 = 90 s, or "90000". Digits after the fourth are ignored, and any non-digit character
     * makes toInt throw NumberFormatException.
     */
    private fun stringTimeToLong(time: String): String {
        if (TextUtils.isEmpty(time)) {
            return "0"
        }
        var data = time.replace(":".toRegex(), "")
        var time_long: Long = 0
        for (i in 0 until data.length) {
            val temp = data.substring(i, i + 1).toInt()
            when (i) {
                0 -> time_long += 6 * 10 * 10 * temp.toLong()
                1 -> time_long += 6 * 10 * temp.toLong()
                2 -> time_long += 10 * temp.toLong()
                3 -> time_long += temp.toLong()
            }
        }
        time_long = time_long * 1000 //秒转毫秒
        return time_long.toString()
    }

}
