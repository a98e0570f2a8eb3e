/*
 * Fills a grid of expression-package cells from a list of relative image paths. Each cell loads a
 * thumbnail from a server address built from the path. It is labelled downloaded or not by
 * checking whether a matching local directory exists under the current user's folder. Cells are
 * inflated once and reused through convertView, and the widget fields are overwritten on every
 * getView call.
 */
package xsimple.moduleExpression.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvono.xsimple.ImageDisplayUtil;
import com.solsavan.R;
import com.solsavan.engine.LogicEngine;

import cor.com.module.util.FilePathUtils;

import java.io.File;
import java.util.List;

public class ExpressionsDownAdapter extends BaseAdapter {
    private List<String> listItems;
    private Context ct;
    private LinearLayout mLyItem;
    private ImageView img;
    private TextView text_imag;
    public ExpressionsDownAdapter(Context ct, List<String> listItems) {
        this.ct = ct;
        this.listItems = listItems;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 创建发对象
        if (convertView == null) {
            convertView = LayoutInflater.from(ct).inflate(R.layout.down_gridview_item, null);
        }
        mLyItem = (LinearLayout) convertView.findViewById(R.id.ly_down_item);
        // Forces a square cell a quarter of the parent's width, so four fit per row; e.g. a 1080
        // px parent gives 270 x 270.
        mLyItem.setLayoutParams(new AbsListView.LayoutParams((parent.getWidth()) / 4, (parent.getWidth()) / 4));
        img = (ImageView) convertView.findViewById(R.id.image);
        text_imag=(TextView)convertView.findViewById(R.id.text_imag);
        String url = listItems.get(position);
        // An empty path skips the network load and shows a fixed local drawable instead.
        if (!TextUtils.isEmpty(url)){
            String imgUrl = LogicEngine.getMxmUrl() + LogicEngine.getAttachmentUrl() + url;
            ImageDisplayUtil.setImgByUrl(img,imgUrl,null, ImageDisplayUtil.IMAGE_SIZE.S, R.drawable.smile, null);
        }else {
            img.setImageResource(R.drawable.k_n_d_f000);
        }
        /** *判断是否下载 */
        String[] url_s = (url == null ? "" : url).split("/");
        String imgName = url_s[url_s.length - 1];
        // Example: path "a/b/foo.png" gives imgName "foo.png" and the directory <express
        // dir>/<user id>/down/foo, with the ".png" text removed.
        String ziportPath = String.format("%s/%s/down/%s", FilePathUtils.getSDIntance().mkdirsSubFile("/express"), LogicEngine.getInstance().getUser().getId(), imgName.replace(".png", ""));
        File pdir = new File(ziportPath);
        // An empty path counts as not downloaded even if the derived directory happens to exist.
        boolean exists = !TextUtils.isEmpty(url) && pdir.exists();
        if(!exists){
            text_imag.setText(ct.getString(R.string.business_not_download));
            text_imag.setBackgroundResource(R.drawable.shape_expression_bg_unselect);
        }else{
            text_imag.setText(ct.getString(R.string.business_str_download));
            text_imag.setBackgroundResource(R.drawable.shape_expression_bg_select);
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
