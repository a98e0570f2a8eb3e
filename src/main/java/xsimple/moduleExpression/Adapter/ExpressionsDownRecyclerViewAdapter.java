package xsimple.moduleExpression.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvono.xsimple.ImageDisplayUtil;
import com.solsavan.R;
import com.solsavan.engine.LogicEngine;

import cor.com.module.util.FilePathUtils;

import java.io.File;
import java.util.List;

import xsimple.moduleExpression.Fragment.DownExpressionFragment;

public class ExpressionsDownRecyclerViewAdapter extends RecyclerView.Adapter<ExpressionsDownRecyclerViewAdapter.VH> {
    private List<String> listItems;
    private Context ct;
    /**
     * Optional; while null, taps on items do nothing.
     */
    private DownExpressionFragment.mFaceViewItemlistenner mOnItemClickListener;

    public ExpressionsDownRecyclerViewAdapter(Context ct, List<String> listItems) {
        this.ct = ct;
        this.listItems = listItems;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's XML layout parameters are not applied and
        // RecyclerView supplies its own.
        return new VH(View.inflate(ct, R.layout.down_gridview_item, null));
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.setData(position);
    }

    public void setOnItemClickListener(DownExpressionFragment.mFaceViewItemlistenner mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }
    class VH extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView text_imag;
        /**
         * Kept so each bind can attach a fresh click listener to the whole cell.
         */
        private final View mItemView;

        public VH(View itemView) {
            super(itemView);
            mItemView = itemView;
            img=(ImageView)this.mItemView.findViewById(R.id.image);
            text_imag=(TextView)itemView.findViewById(R.id.text_imag);
        }

        /**
         * Runs on every bind, so the click listener is replaced each time and captures this bind's
         * position.
         */
        public void setData(final int position){
            final String url = listItems.get(position);
            mItemView.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    if(mOnItemClickListener != null){
                        // Only the position carries data; the parent, view and id arguments are
                        // passed as null, null and 0.
                        mOnItemClickListener.onItemClick(null,null,position,0);
                    }
                }
            });
            if (!TextUtils.isEmpty(url)){
                String imgUrl = LogicEngine.getMxmUrl() + LogicEngine.getAttachmentUrl() + url;
                ImageDisplayUtil.setImgByUrl(img,imgUrl,null, ImageDisplayUtil.IMAGE_SIZE.S, R.drawable.smile, null);
            }else {
                img.setImageResource(R.drawable.k_n_d_f000);
            }
            /** *判断是否下载 */
            String[] url_s = listItems.get(position).split("/");
            String imgName = url_s[url_s.length - 1];
            String ziportPath = String.format("%s/%s/down/%s", FilePathUtils.getSDIntance().mkdirsSubFile("/express"), LogicEngine.getInstance().getUser().getId(), imgName.replace(".png", ""));
            File pdir = new File(ziportPath);
            // Needs a non-empty path as well as the directory, so empty entries always read as not
            // downloaded.
            boolean exists = !TextUtils.isEmpty(url) && pdir.exists();
            if(!exists){
                text_imag.setText(ct.getString(R.string.business_not_download));
                text_imag.setBackgroundResource(R.drawable.shape_expression_bg_unselect);
            }else{
                text_imag.setText(ct.getString(R.string.business_str_download));
                text_imag.setBackgroundResource(R.drawable.shape_expression_bg_select);
            }
        }
    }
}
