/*
 * Contract that a skin-selection screen implements so its presenter can push back the skin list
 * and the selection, and ask for dialogs, messages and skin loading.
 */
package cor.com.modulePersonal.activity.skin.view

import cor.com.modulePersonal.db.table.SkinInfo

interface ISelectSkinView {
    fun setSelectedId(id:String)

    fun showDownloadDialog(skinInfo: SkinInfo)

    fun onRefresh(list: ArrayList<SkinInfo>)

    fun loadSkin(filePath:String,textColor:String,bgColor:String)

    fun showProgressDialog()

    fun hideProgressDialog()

    fun showToast(message:String)
}
