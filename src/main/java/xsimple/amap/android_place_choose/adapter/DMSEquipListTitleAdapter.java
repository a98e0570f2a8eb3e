/*
 * Binds each EquipTitleEntity's getProName text into a tab and picks its colour by comparing the
 * row's adapter position with the stored index.
 */
package xsimple.amap.android_place_choose.adapter;

import android.content.Context;

import com.solsavan.R;

import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter;
import cor.com.module.widget.recycleview.adapter.BaseViewHolder;

import java.util.List;

import xsimple.amap.android_place_choose.entity.EquipTitleEntity;

/**
 * The DMS list's status tabs ("label(count)"); the chosen one (getIndex) in the theme colour.
 */
public class DMSEquipListTitleAdapter extends BaseQuickAdapter<EquipTitleEntity, BaseViewHolder> {
    private final Context context;
    /**
     * Starts at 0, so the first tab is highlighted until another index is stored.
     */
    private int index;

    public DMSEquipListTitleAdapter(Context context, List<EquipTitleEntity> data) {
        super(R.layout.item_equip_title, data);
        this.context = context;
    }

    /**
     * Only stores the index. Rows change colour when they are bound again, e.g. after
     * notifyDataSetChanged.
     */
    public void getIndex(int index) {
        this.index = index;
    }

    @Override
    protected void convert(BaseViewHolder helper, EquipTitleEntity item) {
        helper.setText(R.id.tv_title, item.getProName())
                .setTextColor(R.id.tv_title, context.getResources().getColor(
                        helper.getAdapterPosition() == index ? R.color.cor_se : R.color.black));
    }
}
