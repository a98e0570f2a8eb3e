/*
 * Actions the skin view calls: load the list, select, download, save selected id.
 */
package cor.com.modulePersonal.activity.skin.presenter

import cor.com.modulePersonal.db.table.SkinInfo

interface ISelectSkinPresenter {

    fun getSkinInfoList()

    fun onSkinSelected(skinInfo: SkinInfo)

    fun downloadSkin(skinInfo: SkinInfo)

    fun setSelectedId(id: String)
}
