/*
 * Shows a row of ImageModel icons, each one sixth of the screen width wide and given a highlight
 * background when its isSelected flag is set. Tap and long press go to an optional
 * OnClickItemListener together with the whole data list. The listener must be set before items are
 * bound, because onBindViewHolder only attaches handlers when one is present.
 */
package xsimple.moduleExpression.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.R;

import java.util.List;

import xsimple.moduleExpression.model.ImageModel;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Held by reference; item count and binding both read it directly.
     */
    private List<ImageModel> mDatas;

    private OnClickItemListener onClickItemListener;

    /**
     * 提供可外部设置的监听接口
     *
     * @param onClickItemListener
     */
    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }


    /**
     * 点击事件自己的监听器
     */
    public interface OnClickItemListener {
        /**
         * Both callbacks receive the adapter's live data list, so a handler can look up the model
         * at the given position.
         */
        public void onItemClick(View view, int position, List<ImageModel> mDatas);

        public void onItemLongClick(View view, int position, List<ImageModel> mDatas);
    }

    public GalleryAdapter(Context context, List<ImageModel> datats) {
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item,
                viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Looked up once here and cached in the holder for every later bind.
        viewHolder.mImg = (ImageView) view
                .findViewById(R.id.id_index_gallery_item_image);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        final ImageModel model = mDatas.get(i);
        if (onClickItemListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at tap time rather than the bind index i, so it follows
                    // later moves in the layout.
                    int position = viewHolder.getLayoutPosition();
                    onClickItemListener.onItemClick(viewHolder.itemView, position,mDatas);
                }
            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = viewHolder.getLayoutPosition();
                    onClickItemListener.onItemLongClick(viewHolder.itemView, position,mDatas);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
        // getScreenWidth returns int, so the division truncates before widening to float; e.g.
        // 1080 px gives 180 and 1000 px gives 166.
        float width = getScreenWidth(context) / 6;
        viewHolder.mImg.getLayoutParams().width = (int) width;
        viewHolder.mImg.setImageDrawable(model.icon);
        // Both branches set a colour, so a recycled holder never keeps the previous item's
        // highlight.
        if(model.isSelected){
            viewHolder.mImg.setBackgroundColor(context.getResources().getColor(R.color.cor_default_line));
        }else{
            viewHolder.mImg.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    // 获取屏幕的宽度
    public static int getScreenWidth(Context context) {
        // Gives the full width of the default display in pixels, not the width of the list.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mImg;
        TextView mTxt;


        public ViewHolder(View view) {
            super(view);
        }
    }
}
