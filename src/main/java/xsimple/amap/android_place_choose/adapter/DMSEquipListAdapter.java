/*
 * Binds one SearchEquipMentResult to an equipment_item row through BaseQuickAdapter's convert.
 * Every text and visibility is set on each bind, so a recycled row never keeps an earlier item's
 * state.
 */
package xsimple.amap.android_place_choose.adapter;

import android.content.Context;

import com.solsavan.R;
import com.solsavan.entity.SearchEquipMentResult;

import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter;
import cor.com.module.widget.recycleview.adapter.BaseViewHolder;

import java.util.List;

/**
 * A device row of the DMS list: serial number, product, organisation, on/off line, the warning
 * tag when offScale is "1".
 */
public class DMSEquipListAdapter extends BaseQuickAdapter<SearchEquipMentResult, BaseViewHolder> {

    public DMSEquipListAdapter(Context context, List<SearchEquipMentResult> data) {
        super(R.layout.equipment_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchEquipMentResult item) {
        // Only a status of exactly "1" counts as online; any other value, null included, shows the
        // offline tag instead.
        boolean online = "1".equals(item.getStatus());
        // Replacing "null" blanks an organisation name that arrived as that text, and also strips
        // it from inside longer names. The abroad tag shows for any non-zero value.
        helper.setText(R.id.tv_serial_name, item.getSerialNumber())
                .setText(R.id.tv_product, item.getProductName())
                .setText(R.id.tv_company, item.getOrgName().replace("null", ""))
                .setVisible(R.id.tv_on_line, online)
                .setVisible(R.id.tv_offline, !online)
                .setVisible(R.id.tv_over, item.getAbroad() != 0)
                .setVisible(R.id.tv_wranning, "1".equals(item.getOffScale()));
    }
}
