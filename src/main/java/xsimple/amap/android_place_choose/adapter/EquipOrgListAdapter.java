package xsimple.amap.android_place_choose.adapter;

import android.content.Context;

import com.solsavan.R;
import com.solsavan.entity.MxmEquipOrgListDataResult;

import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter;
import cor.com.module.widget.recycleview.adapter.BaseViewHolder;

import java.util.List;

/**
 * A row of the DMS organisation list: the organisation's or the responsible person's name and its
 * device count.
 */
public class EquipOrgListAdapter extends BaseQuickAdapter<MxmEquipOrgListDataResult, BaseViewHolder> {

    public EquipOrgListAdapter(Context context, List<MxmEquipOrgListDataResult> data) {
        super(R.layout.item_equip_org, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MxmEquipOrgListDataResult item) {
        helper.setText(R.id.tv_name, item.getName() == null ? "" : item.getName())
                .setText(R.id.tv_total, String.valueOf(item.getTotal()));
    }
}
