/*
 * Lists skins and hands selection and download to SelectSkinPresenter, which reports back through
 * the ISelectSkinView methods. The list is shared state: mSkinList is the same object the adapter
 * renders, so onRefresh fills it in place. loadSkin checks that the file is a package archive,
 * then loads it through SkinManager and swaps the theme background and text colors. The title
 * bar's right text goes the other way: it restores the default theme using configured colors and
 * selects id "0". The adapter must exist before the list is requested so that the refresh has
 * something to notify.
 */
package cor.com.modulePersonal.activity.skin.view

import android.content.pm.PackageManager
import android.graphics.Color
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import cn.feng.skin.manager.listener.ILoaderListener
import cn.feng.skin.manager.loader.SkinManager
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.selvono.corweengine.engine.universalex.CorUtil
import com.selvono.xsimple.SystemUtil
import com.solsavan.ConfigUtil
import cor.com.module.ui.activity.BaseActivity
import cor.com.module.util.SharedPrefsHelper
import cor.com.modulePersonal.R
import cor.com.modulePersonal.activity.skin.adapter.SelectSkinAdapter
import cor.com.modulePersonal.activity.skin.presenter.SelectSkinPresenter
import cor.com.modulePersonal.db.table.SkinInfo
import kotlinx.android.synthetic.main.activity_select_skin.*
import org.jetbrains.anko.toast

class SelectSkinActivity : BaseActivity(), ISelectSkinView {

    /**
     * The adapter holds this same instance, so it is only cleared and refilled, never reassigned;
     * onListItemClick indexes it by adapter position.
     */
    private val mSkinList: ArrayList<SkinInfo> = ArrayList()

    private var mSelectSkinAdapter: SelectSkinAdapter? = null

    /**
     * Built during field initialization, receiving this activity for both constructor arguments.
     */
    private val mSelectSkinPresenter = SelectSkinPresenter(this, this)

    override fun initContentView() {
        setContentView(R.layout.activity_select_skin)
    }

    override fun init() {
        initTitleBar()
        initRecycleView()
    }

    private fun initTitleBar() {
        // Both replacements share one try, so if the configured background color fails to parse,
        // the black text color, the isTitle flag and the status-bar change are all skipped and
        // only the fallback background is applied.
        tb_select_skin.setOnRightTextClick(View.OnClickListener {
            var colorBgName = resources.getResourceEntryName(R.color.theme_backround_colors)
            var colorTxName = resources.getResourceEntryName(R.color.theme_text_colors)
            try {
                SkinManager.getInstance().addReplaceColor(colorBgName, Color.parseColor(ConfigUtil.getBackgroundColor()))
                SkinManager.getInstance().addReplaceColor(colorTxName, resources.getColor(R.color.black))
                SharedPrefsHelper.put("isTitle", true)
                SystemUtil.setAndroidNativeLightStatusBar(this, true) //标题栏字体变为黑色
            } catch (e: Exception) {
                SkinManager.getInstance().addReplaceColor(colorBgName, resources.getColor(R.color.theme_backround_colors))
            }

            // The replacement is registered under the entry name of R.color.black, with black as
            // the fallback when the configured foreground color cannot be parsed.
            var logoName = resources.getResourceEntryName(R.color.black)
            try {
                SkinManager.getInstance().addReplaceColor(logoName, Color.parseColor(ConfigUtil.getForegroundColor()))
            } catch (e: Exception) {
                SkinManager.getInstance().addReplaceColor(logoName, resources.getColor(R.color.black))
            }
            // The replace colors are registered before the default theme is restored, and
            // selection "0" is then pushed to both the adapter and the presenter.
            SkinManager.getInstance().restoreDefaultTheme()
            setSelectedId("0")
        })
    }

    private fun initRecycleView() {
        var context = this
        // The adapter is created before the presenter's fetch below, so the later onRefresh
        // notification reaches a bound adapter.
        mSelectSkinAdapter = SelectSkinAdapter(context, mSkinList, R.layout.item_skin_list)

        rv_skin.adapter = mSelectSkinAdapter
        rv_skin.layoutManager = LinearLayoutManager(context)
        rv_skin.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        mSelectSkinAdapter?.setOnItemClickListener { _, _, position ->
            onListItemClick(position)
        }

        // Results arrive asynchronously or synchronously through onRefresh; either way the adapter
        // is already attached.
        mSelectSkinPresenter.getSkinInfoList()
    }

    private fun onListItemClick(position: Int) {
        // false marks a list-chosen skin, as opposed to true, which the title-bar reset writes.
        SharedPrefsHelper.put("isTitle", false)
        mSelectSkinPresenter.onSkinSelected(mSkinList[position])
    }

    /**
     * Keeps the adapter highlight and the presenter's state on the same id.
     */
    override fun setSelectedId(id: String) {
        mSelectSkinAdapter?.setSelectedId(id)
        mSelectSkinPresenter.setSelectedId(id)
    }

    override fun showDownloadDialog(skinInfo: SkinInfo) {
        var alertView = AlertView.Builder()
                .setContext(this)
                .setTitle(getString(R.string.center_download_skin))
                .setCancelText(getString(R.string.center_cancel))
                .setMessage(getString(R.string.center_download_skin_tips))
                .setOthers(Array(1) { getString(R.string.center_sure) })
                .setStyle(AlertView.Style.Alert)
                .setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(o: Any?, position: Int) {
                        // -1 is ignored; the only other button is the single confirm entry, which
                        // starts the download.
                        if (position != -1) {
                            showToast(getString(R.string.business_downloading))
                            mSelectSkinPresenter.downloadSkin(skinInfo)
                        }
                    }
                })
                .build()
        alertView.show()
    }

    override fun onRefresh(list: ArrayList<SkinInfo>) {
        // An empty result leaves the current list untouched, so the screen never empties itself
        // through this path.
        if (list.size > 0) {
            mSkinList.clear()
            mSkinList.addAll(list)
            mSelectSkinAdapter?.notifyDataSetChanged()
        }
    }

    override fun loadSkin(filePath: String, textColor: String, bgColor: String) {
        showProgressDialog()
        var context = getContext()
        // A null result means the file cannot be parsed as a package archive, so the load fails
        // early, hides the progress view and shows the failure toast without calling SkinManager.
        var packageInfo = context.packageManager.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES)
        if (packageInfo == null) {
            hideProgressDialog()
            showToast(CorUtil.mContext.getString(R.string.center_change_skin_failed))
            return
        }
        SkinManager.getInstance().load(filePath, object : ILoaderListener {
            override fun onSuccess() {
                // A malformed color string throws from Color.parseColor, and both exception types
                // are only logged, so the skin still counts as loaded and the success toast
                // appears. Because the replacements share one try, a bad bgColor also skips the
                // textColor replacement.
                try {
                    var bgName = resources.getResourceEntryName(R.color.theme_backround_colors)
                    SkinManager.getInstance().addReplaceColor(bgName, Color.parseColor(bgColor))
                    var txName = resources.getResourceEntryName(R.color.theme_text_colors)
                    SkinManager.getInstance().addReplaceColor(txName, Color.parseColor(textColor))
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                } catch (e: StringIndexOutOfBoundsException) {
                    e.printStackTrace()
                }
                hideProgressDialog()
                showToast(CorUtil.mContext.getString(R.string.center_change_skin_successfully))
                SystemUtil.setAndroidNativeLightStatusBar(this@SelectSkinActivity, true)
            }

            // Nothing to do, since loadSkin already showed the progress view before calling load.
            override fun onStart() {
            }

            override fun onFailed() {
                hideProgressDialog()
                showToast(CorUtil.mContext.getString(R.string.center_change_skin_failed))
            }
        })

    }

    override fun showProgressDialog() {
        ly_skin_loading.show()
    }

    override fun hideProgressDialog() {
        ly_skin_loading.hide()
    }

    override fun showToast(message: String) {
        toast(message)
    }
}
