/*
 * Binds each skin entry to a list row. Glide loads the row's preview image, and the row is styled
 * by whether its id equals the selected skin id. The selected id starts from the value stored
 * under "selected_skin_id" and changes only through setSelectedId, which redraws every row so the
 * highlight moves.
 */
package cor.com.modulePersonal.activity.skin.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import cor.com.module.util.SharedPrefsHelper
import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter
import cor.com.module.widget.recycleview.adapter.BaseViewHolder
import cor.com.modulePersonal.R
import cor.com.modulePersonal.db.table.SkinInfo

class SelectSkinAdapter(val ct : Context, val data: ArrayList<SkinInfo>, layoutResId: Int) : BaseQuickAdapter<SkinInfo,BaseViewHolder>(layoutResId,data) {

    //记录当前选中的皮肤id
    private var selectedId : String = SharedPrefsHelper.get("selected_skin_id","") as String

    override fun convert(helper: BaseViewHolder, item: SkinInfo) {
        Glide.with(ct).load(item.previewImage).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(helper.getView(R.id.img_skin_preview) as ImageView)

        helper.setText(R.id.tv_skin_name, item.title)
        // An empty id never counts as selected, so the default empty stored id highlights no row,
        // even one whose own id is empty.
        if (!TextUtils.isEmpty(item.id) && item.id == selectedId){
            helper.setBackgroundRes(R.id.ly_skin_img,R.drawable.shape_skin_selected_bg)
            helper.setBackgroundRes(R.id.tv_skin_name,R.drawable.shape_skin_selected_name_bg)
            helper.setTextColor(R.id.tv_skin_name, Color.parseColor("#FFFFFF"))
        }else{
            // Both branches set the background and text colour, so a recycled row drops highlight
            // styling left over from an earlier item.
            helper.setBackgroundRes(R.id.ly_skin_img,0)
            helper.setBackgroundRes(R.id.tv_skin_name,0)
            helper.setTextColor(R.id.tv_skin_name, Color.parseColor("#000000"))
        }
    }

    fun getData_2(): ArrayList<SkinInfo>{
        return data
    }

    fun setSelectedId(id: String){

        this.selectedId = id
        // A full refresh is used because both the old and the new selected row must be rebound.
        this.notifyDataSetChanged()
    }
}
