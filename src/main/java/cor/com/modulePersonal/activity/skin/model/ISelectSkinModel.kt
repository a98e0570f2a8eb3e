/*
 * Data operations the skin screen relies on: fetching the skin list through a success/failure
 * callback, queueing a download task and saving the selected id.
 */
package cor.com.modulePersonal.activity.skin.model

import com.solsavan.networkutil.process.SingDownNetWorkTask

import cor.com.modulePersonal.db.table.SkinInfo

interface ISelectSkinModel {

    fun getSkinList(callback: GetSkinCallback)

    interface GetSkinCallback{

        fun onSuccess(list: ArrayList<SkinInfo>)

        fun onFailed(error: String)

    }

    fun download(singDownNetWorkTask: SingDownNetWorkTask)

    fun setSelectedSkinId(id: String)
}
