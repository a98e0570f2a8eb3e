/*
 * Fetches skin metadata through the system controller of LogicEngine and turns each result into a
 * SkinInfo whose skin and preview paths carry the MXM_URL prefix. It stores the batch in the
 * database, then hands it to the caller. Downloads are passed to NetFileTransferControl, and the
 * selected id is written under the same preference key that the adapter reads.
 */
package cor.com.modulePersonal.activity.skin.model

import android.content.Context

import com.solsavan.controller.callback.ErrorResult
import com.solsavan.controller.callback.XCallback
import com.solsavan.engine.LogicEngine
import com.solsavan.entity.MxmSkinDetailResult
import com.solsavan.networkutil.process.NetFileTransferControl
import com.solsavan.networkutil.process.SingDownNetWorkTask

import cor.com.module.util.SharedPrefsHelper
import cor.com.modulePersonal.db.manager.DBManager
import cor.com.modulePersonal.db.table.SkinInfo

class SelectSkinModel(val mContext: Context) : ISelectSkinModel{

    /**
     * Built once per model instance from the two LogicEngine parts; each relative path in the
     * results is appended to it unchanged.
     */
    val MXM_URL: String = LogicEngine.getMxmUrl() + LogicEngine.getAttachmentUrl()

    override fun getSkinList(callback: ISelectSkinModel.GetSkinCallback) {

        LogicEngine.getInstance().systemController.getSkinList(object : XCallback<List<MxmSkinDetailResult>,ErrorResult>{
            override fun onSuccess(result: List<MxmSkinDetailResult>) {

                //处理外链地址
                val localList: ArrayList<SkinInfo> = ArrayList()
                result.forEach {
                    var skinInfo = SkinInfo(it.id,it.title,it.bgColor,it.textColor,it.androidZipName,MXM_URL + it.androidSkinUrl,MXM_URL + it.previewImage)

                    localList.add(skinInfo)
                }

                // The whole list is written in one transaction that replaces rows with matching
                // keys, and this finishes before the callback runs.
                DBManager.getInstance(mContext).mSkinInfoDao.insertOrReplaceInTx(localList)

                callback.onSuccess(localList)
            }

            override fun onFail(error: ErrorResult?) {

               // Without a message, the error's string form is handed to the callback.
               callback.onFailed(error?.message ?: error.toString())
            }

        })


    }

    override fun download(singDownNetWorkTask: SingDownNetWorkTask) {

        NetFileTransferControl.getFileTransferControl().onSingExecute(singDownNetWorkTask)
    }

    override fun setSelectedSkinId(id: String){
        // Same key SelectSkinAdapter reads at construction, so adapters created later start with
        // this id highlighted.
        SharedPrefsHelper.put("selected_skin_id", id)
    }

}
