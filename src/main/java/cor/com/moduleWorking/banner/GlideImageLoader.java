package cor.com.moduleWorking.banner;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solsavan.engine.LogicEngine;

/**
 * Loads a banner's picture (its path on the server) with Glide.
 */
public class GlideImageLoader {

    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(LogicEngine.getMxmUrl() + path).centerCrop().into(imageView);
    }
}
