/*
 * Sits between the skin view and SelectSkinModel. It loads the list behind a progress dialog, and
 * when a skin is chosen it applies it if its zip is already in the skin directory. Otherwise it
 * reports a download in progress or offers one. A finished download calls onSkinSelected again, so
 * the same local-file check then applies the skin. The model is created lazily on first use, while
 * SKIN_DIR is resolved when the presenter is constructed.
 */
package cor.com.modulePersonal.activity.skin.presenter

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.text.TextUtils

import com.solsavan.engine.LogicEngine
import com.solsavan.entity.FileSubPackage
import com.solsavan.networkutil.interfaces.SingNetFileTransferListener
import com.solsavan.networkutil.process.NetFileTransferControl
import com.solsavan.networkutil.process.SingDownNetWorkTask

import cor.com.module.util.FilePathUtils
import cor.com.modulePersonal.R
import cor.com.modulePersonal.activity.skin.model.ISelectSkinModel
import cor.com.modulePersonal.activity.skin.model.SelectSkinModel
import cor.com.modulePersonal.activity.skin.view.ISelectSkinView
import cor.com.modulePersonal.db.table.SkinInfo

import okhttp3.ResponseBody

import java.io.File

class SelectSkinPresenter(private val mContext : Context ,private val mISelectSkinView: ISelectSkinView) : ISelectSkinPresenter{

    private val mSelectSkinModel by lazy { SelectSkinModel(mContext) }

    /**
     * Both the existence check in onSkinSelected and the download's local path join this directory
     * with androidZipName, so the two must build the same path.
     */
    private val SKIN_DIR = FilePathUtils.getSDIntance().mkdirsSubFile("/skin")

    override fun getSkinInfoList(){

        // Each callback path hides the dialog before updating the view, so it never stays open
        // after a result.
        mISelectSkinView.showProgressDialog()

        mSelectSkinModel.getSkinList(object : ISelectSkinModel.GetSkinCallback{
            override fun onSuccess(list: ArrayList<SkinInfo>) {
                mISelectSkinView.hideProgressDialog()

                mISelectSkinView.onRefresh(list)
            }

            override fun onFailed(error: String) {
                mISelectSkinView.hideProgressDialog()

                mISelectSkinView.showToast(error)
            }

        })
    }

    override fun onSkinSelected(skinInfo: SkinInfo) {

        //从androidSkinUrl中截取文件名作为androidZipName
        if (!TextUtils.isEmpty(skinInfo.androidSkinUrl)){
            val androidSkinUrl: String = skinInfo.androidSkinUrl
            if (androidSkinUrl.contains("/")){
                // For example, a URL ending in "/skins/blue.zip" yields "blue.zip"; a URL without
                // a slash keeps the androidZipName that came from the server.
                val androidZipName = androidSkinUrl.substring(androidSkinUrl.lastIndexOf("/")+1)
                skinInfo.androidZipName = androidZipName
            }
        }
        //first，如果文件存在 ，不管用户点击多少次，都是按照离线处理
        val file = File(SKIN_DIR+File.separator+skinInfo.androidZipName)
        // Once the file exists, each click applies it and persists the selection in the model,
        // then pushes the id to the view so the adapter's highlight moves.
        if (file.exists()){ //存在

            mISelectSkinView.loadSkin(file.absolutePath,skinInfo.textColor,skinInfo.bgColor)

            skinInfo.selected = true
            mSelectSkinModel.setSelectedSkinId(skinInfo.id)
            mISelectSkinView.setSelectedId(skinInfo.id)
        }else{ //不存在

            //如果文件正在下载（已经触发网络请求，但是文件还没有下载好），提示正在下载，否则弹出下载对话框
            val contains = NetFileTransferControl.getFileTransferControl().isContainsTask(skinInfo.androidSkinUrl)
            // The lookup uses androidSkinUrl, the same value downloadSkin sets as the task's type
            // and net path.
            if (contains){
                mISelectSkinView.showToast(mContext.getString(R.string.center_downloading))
            }else{
                mISelectSkinView.showDownloadDialog(skinInfo)
            }
        }

    }



    /**
     * The task supplies its own file package, response body and listener; the model only hands it
     * to NetFileTransferControl.
     */
    override fun downloadSkin(skinInfo: SkinInfo) {

        mSelectSkinModel.download(object : SingDownNetWorkTask() {

            override fun setFileSubPackage(): FileSubPackage {

                var fsp: FileSubPackage = FileSubPackage()

                fsp.type = skinInfo.androidSkinUrl
                fsp.netPath = skinInfo.androidSkinUrl //服务器地址
                // Uses androidZipName as it stands on skinInfo, which onSkinSelected may already
                // have replaced with the URL's last segment.
                fsp.localPath = SKIN_DIR+ File.separator+skinInfo.androidZipName //本地保存地址
                fsp.setFunction(5)

                return fsp
            }

            override fun getNetResponseBody(): ResponseBody? {
                return LogicEngine.getInstance().systemController.downloads(skinInfo.androidSkinUrl)
            }

            override fun setSingNetFileTransferListener(): SingNetFileTransferListener {
                return object : SingNetFileTransferListener {

                    override fun onFileTransferLoading(packages: FileSubPackage?) {
                    }

                    /**
                     * Calling onSkinSelected again now finds the file on disk and applies and
                     * saves the skin.
                     */
                    override fun onFileTransferSuccess(packages: FileSubPackage?) {
                        mISelectSkinView.showToast(mContext.getString(R.string.center_download_finish))

                        //下载完成后的回调
                        onSkinSelected(skinInfo)
                    }

                    override fun onFileTransferFailed(packages: FileSubPackage?) {
                        // The failure message depends on whether any network reports CONNECTED, so
                        // offline and online failures show different strings.
                        if (!isNetworkAvalible()) {
                            mISelectSkinView.showToast(mContext.getString(R.string.center_download_failed))
                        } else {
                            mISelectSkinView.showToast(mContext.getString(R.string.center_download_faile))
                        }
                    }
                }
            }
        })
    }

    /**
     * Only persists the id; unlike onSkinSelected it neither loads a skin nor updates the view.
     */
    override fun setSelectedId(id: String){
        mSelectSkinModel.setSelectedSkinId(id)
    }

    /**
     * 判断当前的网络链接状态是否可用（连上WiFi或者打开移动网络）
     */
    fun isNetworkAvalible(): Boolean {
        val connectivityManager: ConnectivityManager? = mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfos: Array<NetworkInfo>? = connectivityManager?.allNetworkInfo
        networkInfos?.let {
            // Returns true at the first network in CONNECTED state; a null manager or an empty
            // array falls through to false.
            for (i in it.indices) {
                if (it[i].state == NetworkInfo.State.CONNECTED) {
                    return true
                }
            }
        }
        return false
    }

}
