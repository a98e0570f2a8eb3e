/*
 * A full-screen, portrait image viewer that pages through a list of media resources. startMe
 * filters and clamps its input, then passes the list as JSON in the launch intent; init rebuilds
 * the list and sets up the ViewPager. SamplePagerAdapter loads each page's image through Glide,
 * sending request headers built from the engine parameters and the in-memory cookie store, and
 * keeps the visible page in curView. resetUI refreshes the "n / total" title and the download
 * button on every page change. The download click reloads the current page from its original-size
 * path, and decodeQRcode scans a locally stored copy on a background thread, recording the result
 * per position in mapQrCode.
 */
package cor.com.modulePersonal.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.signature.StringSignature;
import com.cor.router.RouterCallback;
import com.selvono.xsimple.ImageDisplayUtil;
import com.selvono.xsimple.largeimage.LargeImageView;
import com.google.zxing.Result;
import com.solsavan.engine.EngineParameter;
import com.solsavan.engine.LogicEngine;
import com.solsavan.httpApi.Api;
import com.solsavan.media.MediaResource;
import com.solsavan.networkutil.util.QRCodeUtil;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.util.LogUtil;
import cor.com.modulePersonal.R;
import cor.com.modulePersonal.R2;

import java.io.File;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xsimple.moduleExpression.widget.ShowStateDialog;

public class ImageViewPagerActivity extends BaseActivity {

    /**
     * Carries the resource list as the JSON string built by MediaResource.mediaResourceListToJson;
     * EXTRA_INDEX carries the start position after startMe has clamped it.
     */
    public static final String EXTRA_RESOURCES = "EXTRA_RESOURCES";
    public static final String EXTRA_INDEX = "EXTRA_INDEX";

    @BindView(R2.id.tv_image_viewer_title)
    TextView tvTitle;
    @BindView(R2.id.view_pager_image_viewer)
    ViewPager viewPager;
    @BindView(R2.id.tv_image_viewer_download)
    TextView tvDownload;

    /**
     * Rebuilt from the intent in init. When launched through startMe, every entry has a non-null
     * netPath. The download click rewrites entries in place.
     */
    private List<MediaResource> listResources;
    SamplePagerAdapter adapter;
    /**
     * Keyed by page position as a decimal string, such as "3". The value is the decoded text, or
     * an empty string when a scan found no code.
     */
    private HashMap<String, String> mapQrCode = new HashMap<>();

    /**
     * 显示的资源列表(会过滤掉 netPath 为空的资源)
     *
     * @param listResource
     * @param index        初始显示的下标
     */
    public static void startMe(Context context, List<MediaResource> listResource, int index, RouterCallback callback) {
        // Only resources with a non-null netPath are kept. Paths that do not start with "http" are
        // kept too, but are logged.
        List<MediaResource> list = new ArrayList<>();
        if (listResource != null) {
            for (MediaResource mediaResource : listResource) {
                if (mediaResource.getNetPath() != null) {
                    list.add(mediaResource);
                    if (!mediaResource.getNetPath().startsWith("http")) {
                        LogUtil.e(mediaResource.getNetPath());
                    }
                }
            }
        }
        // With nothing left to show, the callback gets code 1 and the activity is not started.
        if (list.size() == 0) {
            if (callback != null) {
                callback.callback(new RouterCallback.Result(1, "图片列表为空", ""));
            }
            return;
        }
        // Clamps into [0, size-1]: with 3 resources, index 5 becomes 2 and index -1 becomes 0.
        if (index < 0) {
            index = 0;
        } else if (index > list.size() - 1) {
            index = list.size() - 1;
        }
        Intent intent = new Intent(context, ImageViewPagerActivity.class);
        String strJson = MediaResource.mediaResourceListToJson(list);
        intent.putExtra(EXTRA_RESOURCES, strJson);
        intent.putExtra(EXTRA_INDEX, index);
        context.startActivity(intent);
        // Code 0 is reported right after startActivity returns, so it means the launch was
        // requested.
        if (callback != null) {
            callback.callback(new RouterCallback.Result(0, "", ""));
        }


    }

    @Override
    protected void initContentView() {
        // Window features must be requested before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置为全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.center_activity_image_view_pager);
    }

    @Override
    protected void init() {
        String strJson = getIntent().getStringExtra(EXTRA_RESOURCES);
        listResources = MediaResource.jsonToMediaResourceList(strJson);
        int initIndex = getIntent().getIntExtra(EXTRA_INDEX, 0);
        // The title is hidden only when there is at most one image. resetUI sets its text but never its
        // visibility, so it stays hidden while paging.
        if (listResources.size() <= 1) {
            tvTitle.setVisibility(View.GONE);
        }
        //设置imageView之间间隔
        viewPager.setPageMargin(150);
        adapter = new SamplePagerAdapter();
        viewPager.setAdapter(adapter);
        // The start page is set before the listener is attached, so this jump does not reach
        // onPageSelected; the explicit resetUI call below covers the first page instead.
        viewPager.setCurrentItem(initIndex);
        viewPager.setOnPageChangeListener(new onPageChangeListener());
        resetUI();
    }

    @Override
    public void showToast(@StringRes int id) {
        // Resolves the string resource and delegates, so both overloads show the same dialog.
        showToast(getResources().getString(id));
    }

    @Override
    public void showToast(CharSequence msg) {
        // Shows the message in a ShowStateDialog in place of a toast and dismisses it after 1000
        // ms. The Handler is created on the calling thread, so it runs on the UI thread when
        // called from there.
        ShowStateDialog.Builder builder = new ShowStateDialog.Builder(this);
        builder.setShowMessage(msg.toString());
        final ShowStateDialog dialog = builder.create();
        dialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 1000);
    }

    private void resetUI() {
        // The addition runs before the string concatenation, so current item 0 of 5 resources
        // shows "1 / 5" rather than "01 / 5".
        tvTitle.setText(viewPager.getCurrentItem() + 1 + " / " + listResources.size());
          final  String netPath = listResources.get(viewPager.getCurrentItem()).getNetPath();

        // The button is hidden by default and shown only for http paths whose original-size image
        // ImageDisplayUtil does not report as existing.
        tvDownload.setVisibility(View.GONE);
        if (netPath.startsWith("http")) {
            // 看原图
            String originalPath = ImageDisplayUtil.getOriginalPath(netPath);
            if (!ImageDisplayUtil.exist(originalPath)) {
                tvDownload.setVisibility(View.VISIBLE);
            }

        }
    }

    @OnClick({R2.id.tv_image_viewer_download})
    public void click(View view) {
        if (view == tvDownload) {

            // The resource's netPath is replaced with the original-size path, so later reads of
            // this entry, such as a recreated page or a QR scan, use that path.
            String originalPath = ImageDisplayUtil.getOriginalPath(listResources.get(viewPager.getCurrentItem()).getNetPath());
            listResources.get(viewPager.getCurrentItem()).setNetPath(originalPath);
            // Loads into curView, the page the adapter last marked as primary, which is the one
            // being viewed.
            ImageDisplayUtil.setImgByUrl(adapter.curView, originalPath, null, ImageDisplayUtil.IMAGE_SIZE.L, null);
            tvDownload.setVisibility(View.GONE);
        }
    }

    class SamplePagerAdapter extends PagerAdapter {

        /**
         * Updated in setPrimaryItem; it is null until the ViewPager first marks a page as primary.
         */
        LargeImageView curView;

        @Override
        public int getCount() {
            return listResources.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            final MediaResource mediaResource = listResources.get(position);
            // Each page gets a new LargeImageView, and tapping the image closes the viewer.
            final LargeImageView imageView = new LargeImageView(container.getContext());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });


            EngineParameter engineParameter = LogicEngine.getInstance().getEngineParameter();
            // Sends the engine's app key and user agent with every image request, and adds one
            // Cookie header under the same key for each non-null cookie in the in-memory store.
            LazyHeaders.Builder builder = new LazyHeaders.Builder()
                    .addHeader("X-xSimple-appKey", engineParameter.appKey)
                    .addHeader("User-Agent", engineParameter.userAgent);
            List<HttpCookie> cookies = Api.getInMemoryCookieStore().getCookies();
            if (cookies != null) {
                for (HttpCookie httpCookie : cookies) {
                    if (httpCookie == null) {
                        continue;
                    }
                    builder.addHeader("Cookie", httpCookie.toString());
                }
            }

            LazyHeaders headers = builder.build();
            GlideUrl glideUrl = new GlideUrl(mediaResource.getNetPath(), headers);

            // With the memory cache skipped and DiskCacheStrategy.NONE, every page creation
            // fetches the image from the network again. The default drawable serves as both
            // placeholder and error image.
            Glide.with(imageView.getContext())
                    .load(glideUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .signature(new StringSignature(""))
                    .error(R.drawable.ic_default_img)
                    .placeholder(R.drawable.ic_default_img)
                    .dontAnimate()
                    .into(imageView);
            // The view fills the page and is returned as the page key, which isViewFromObject
            // compares by identity.
            container.addView(imageView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The ViewPager calls this as the current page settles, which keeps curView pointing
            // at the visible page.
            curView = (LargeImageView) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LargeImageView) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    class onPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Refreshes the title and download button for every newly selected page.
            resetUI();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private void decodeQRcode(final int position) {

        // Runs off the UI thread because it reads and decodes image files from disk.
        new Thread() {

            @Override
            public void run() {
                String imagePath = listResources.get(position).getNetPath();
                // For http paths the local disk copy is used: the original-size file if present,
                // otherwise the M-size file.
                if (imagePath.startsWith("http")) {
                    String originalPath = ImageDisplayUtil.getDiskPath(ImageDisplayUtil.getOriginalPath(imagePath));
                    File file = new File(originalPath);
                    if (!file.exists()) {
                        originalPath = ImageDisplayUtil.getDiskPath(ImageDisplayUtil.getMPath(imagePath));
                    }
                    imagePath = originalPath;
                }

                // If no local file exists, nothing is recorded, so the position has no key in
                // mapQrCode.
                if (!new File(imagePath).exists()) {
                    return;
                }
                Result result = QRCodeUtil.parseQRcode(imagePath);
                if (result == null) {
                    // A second decoding method is tried only when parseQRcode returns null.
                    result = QRCodeUtil.getStringFromQRCode(imagePath);
                }
                if (result == null) {
                    mapQrCode.put(position + "", "");
                } else {
                    mapQrCode.put(position + "", result.getText());
                }


            }
        }.start();

    }
}
