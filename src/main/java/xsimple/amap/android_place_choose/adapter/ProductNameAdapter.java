package xsimple.amap.android_place_choose.adapter;

import android.content.Context;

import com.solsavan.R;
import com.solsavan.entity.ProductName;

import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter;
import cor.com.module.widget.recycleview.adapter.BaseViewHolder;

import java.util.List;

/**
 * The product chips of the equipment list, "name(count)"; the chosen one (getIndex) in the theme
 * colour. Nothing is chosen until a chip is tapped.
 */
public class ProductNameAdapter extends BaseQuickAdapter<ProductName, BaseViewHolder> {
    private final Context context;
    private int index = -1;

    public ProductNameAdapter(Context context, List<ProductName> data) {
        super(R.layout.item_equip_title, data);
        this.context = context;
    }

    public void getIndex(int index) {
        this.index = index;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductName item) {
        helper.setText(R.id.tv_title, item.getProName() + "(" + item.getCount() + ")")
                .setTextColor(R.id.tv_title, context.getResources().getColor(
                        helper.getAdapterPosition() == index ? R.color.cor_se : R.color.black));
    }
}
