/*
 * Fills the DMS map's chips, each carrying the item's icon. convert sets the icon and the text,
 * and picks the colour by comparing the row's adapter position with index.
 */
package xsimple.amap.android_place_choose.adapter;

import android.content.Context;
import android.widget.TextView;

import com.solsavan.R;
import com.solsavan.entity.EquipTitle;

import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter;
import cor.com.module.widget.recycleview.adapter.BaseViewHolder;

import java.util.List;

/**
 * The DMS map's status chips: icon and "label (count)"; the chosen one (getIndex) in the theme colour.
 */
public class EquipTitleAdapter extends BaseQuickAdapter<EquipTitle, BaseViewHolder> {
    private final Context context;
    /**
     * Defaults to 0, so the first chip is in the theme colour until getIndex stores another. A new
     * value shows only on rows bound after that.
     */
    private int index;

    public EquipTitleAdapter(Context context, List<EquipTitle> data) {
        super(R.layout.item_equip_title, data);
        this.context = context;
    }

    public void getIndex(int index) {
        this.index = index;
    }

    @Override
    protected void convert(BaseViewHolder helper, EquipTitle item) {
        // The icon is set on every bind, on the left at its intrinsic size with the other sides
        // cleared, so a recycled chip never keeps the previous item's icon.
        TextView title = helper.getView(R.id.tv_title);
        title.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
        helper.setText(R.id.tv_title, item.getProName())
                .setTextColor(R.id.tv_title, context.getResources().getColor(
                        helper.getAdapterPosition() == index ? R.color.cor_se : R.color.black));
    }
}
