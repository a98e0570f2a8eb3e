/*
 * Shows a swipeable full-screen pager of media items with a "1 / N" counter, a download button for
 * remote items whose original is not cached, and long-press menu actions. startMe filters the
 * items and clamps the start index. It stores the callback and the bottom-bar flag in static
 * fields, then passes the items to the activity as JSON in the Intent. init reads the extras back,
 * installs SamplePagerAdapter and refreshes the UI through resetUI on every page selection. Each
 * page built by the adapter starts a background QR decode whose result is cached per position, and
 * the long-press menu offers QR recognition only once a non-empty result is cached. The edit and
 * send buttons hand image paths to confirm, which compresses them and delivers the results as JSON
 * to the static callback before finishing.
 */
package com.lanlatec.im.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.cor.router.RouterCallback;
import com.selvono.xsimple.ImageDisplayUtil;
import com.selvono.xsimple.MenuDialog;
import com.selvono.xsimple.largeimage.LargeImageView;
import com.selvono.xsimple.qrcode.QRCodeHandleUtil;
import com.google.gson.Gson;
import com.solsavan.entity.CollectContent;
import com.solsavan.entity.CollectStatus;
import com.solsavan.entity.CollectionsEntity;
import com.solsavan.entity.CollectionsResult;
import com.solsavan.entity.FileInfo;
import com.solsavan.media.MediaResource;
import com.solsavan.networkutil.util.QRCodeUtil;
import com.lanlatec.im.R;
import com.lanlatec.im.R2;
import com.lanlatec.im.engine.IMEngine;
import com.lanlatec.im.utils.FilePathUtils;
import com.lanlatec.im.utils.ImageUtil;
import com.lanlatec.im.utils.Luban;
import com.lanlatec.im.widget.ViewPagerFixed;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.util.LogUtil;
import cor.com.module.widget.ProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import photosdk.utils.FileUtils;

import retrofit2.Call;
import retrofit2.Response;

import xsimple.moduleExpression.widget.ShowStateDialog;
import xsimple.modulepictureedit.manager.OnDrawLineListener;
import xsimple.modulepictureedit.manager.PictureManager;

/**
 * The bound view fields are assigned by IMImageViewPagerActivity_ViewBinding and set back to null
 * by its unbind.
 */
public class IMImageViewPagerActivity extends BaseActivity {
    /**
     * Carries the JSON built by MediaResource.mediaResourceListToJson in startMe; init parses it
     * back with jsonToMediaResourceList.
     */
    public static final String EXTRA_RESOURCES = "EXTRA_RESOURCES";
    /**
     * Carries the already clamped start position; init falls back to 0 when the extra is absent.
     */
    public static final String EXTRA_INDEX = "EXTRA_INDEX";
    @BindView(R2.id.tv_im_image_viewer_title)
    TextView tvTitle;
    @BindView(R2.id.view_pager_im_image_viewer)
    ViewPagerFixed viewPager;

    @BindView(R2.id.tv_im_image_viewer_download)
    TextView tvDownload;
    /**
     * Bottom bar, shown only when isSceen was true at the last startMe call.
     */
    @BindView(R2.id.relat_bootom_view)
    LinearLayout linearLayout;
    @BindView(R2.id.tv_photo_edit)
    TextView tvEdit;
    /**
     * Visible for local paths that do not end in jpg, png or gif; resetUI leaves it unchanged for
     * http paths.
     */
    @BindView(R2.id.iv_video)
    ImageView iVideo;
    @BindView(R2.id.tv_photo_send)
    TextView tvSend;

    /**
     * Kept as a field so the download click can reach adapter.curView.
     */
    SamplePagerAdapter adapter;
    private List<MediaResource> listResources;
    /**
     * Keyed by position as a decimal string. An empty value means a decode finished without
     * finding a code, and a missing key means no decode has finished yet. Background threads in
     * decodeQRcode write it, and the UI thread reads it.
     */
    private HashMap<String, String> mapQrCode = new HashMap<>();


    /**
     * Static, so it is shared by every instance; startMe sets it and confirm clears it after
     * delivering a result.
     */
    static RouterCallback routerCallback;
    /**
     * Holds the flag from the most recent startMe call; init reads it to show or hide the bottom
     * bar.
     */
    private static boolean isSceen = false;

    /**
     * Items with a null net path are dropped; non-http paths are kept but logged. Example: 5 items
     * of which 3 have paths, index 7 becomes 2 and index -1 becomes 0.
     */
    public static void startMe(Context context, List<MediaResource> resources, boolean IsSceen, int index, RouterCallback callback) {
        routerCallback = callback;
        isSceen = IsSceen;
        List<MediaResource> listResources = new ArrayList<>();
        if (resources != null) {
            for (MediaResource mediaResource : resources) {
                if (mediaResource.getNetPath() != null) {
                    listResources.add(mediaResource);
                    if (!mediaResource.getNetPath().startsWith("http")) {
                        LogUtil.e(mediaResource.getNetPath());
                    }
                }
            }
        }
        // The callback and flag are already stored at this point even when nothing is launched.
        if (listResources.size() == 0) {
            return;
        }
        if (index < 0) {
            index = 0;
        } else if (index > listResources.size() - 1) {
            index = listResources.size() - 1;
        }

        Intent intent = new Intent(context, IMImageViewPagerActivity.class);
        intent.putExtra(EXTRA_RESOURCES, MediaResource.mediaResourceListToJson(listResources));
        intent.putExtra(EXTRA_INDEX, index);
        context.startActivity(intent);
    }


    @Override
    protected void initContentView() {
        setContentView(R.layout.im_activity_image_view_pager);
    }

    @Override
    protected void init() {
        if (isSceen) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
        listResources = MediaResource.jsonToMediaResourceList(getIntent().getStringExtra(EXTRA_RESOURCES));
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        // The counter is hidden only when there is a single image; resetUI never changes its
        // visibility.
        if (listResources.size() <= 1) {
            tvTitle.setVisibility(View.GONE);
        }
        // Leaves a 150-pixel gap between neighbouring pages while swiping.
        viewPager.setPageMargin(150);
        adapter = new SamplePagerAdapter();
        viewPager.setAdapter(adapter);
        // The listener is attached after the start page is set, so the explicit resetUI below is
        // what covers the first page.
        viewPager.setCurrentItem(index);
        viewPager.setOnPageChangeListener(new onPageChangeListener());
        resetUI();
    }

    @Override
    public void showToast(@StringRes int resId) {
        showToast(getResources().getString(resId));
    }

    /**
     * The dialog is dismissed after 1000 ms by a Handler bound to the calling thread's Looper, so
     * this must be called on a thread that has one, such as the UI thread.
     */
    @Override
    public void showToast(CharSequence resId) {
        ShowStateDialog.Builder builder = new ShowStateDialog.Builder(this);
        builder.setShowMessage(resId.toString());
        final ShowStateDialog showStateDialog = builder.create();
        showStateDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showStateDialog.dismiss();
            }
        }, 1000);
    }

    /**
     * Builds one new LargeImageView per position on demand and removes it in destroyItem; views
     * are not reused.
     */
    class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return listResources.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            LargeImageView largeImageView = new LargeImageView(container.getContext());
            final MediaResource mediaResource = listResources.get(position);

            largeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Paths ending in jpg, png or gif, and any http path, close the viewer on tap;
                    // other local paths are handed to FilePathUtils.openFile.
                    MediaResource mediaResource = listResources.get(position);
                    if (mediaResource.getNetPath().endsWith("jpg") || mediaResource.getNetPath().endsWith("png") || mediaResource.getNetPath().endsWith("gif") || mediaResource.getNetPath().startsWith("http")) {
                        IMImageViewPagerActivity.this.finish();
                    } else {
                        FilePathUtils.openFile(getContext(),new File(mediaResource.getNetPath()));

                    }

                }
            });
            largeImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final MediaResource mediaResource = listResources.get(position);

                    // The menu is rebuilt on each long press, and the chosen item is matched by
                    // its text. Index i therefore refers to this list, whatever entries were left
                    // out.
                    final ArrayList<String> menus = new ArrayList<>();
                    if (mediaResource.isCanTranspond()) {
                        menus.add(IMImageViewPagerActivity.this.getText(R.string.im_chat_multi_choise_func_transpond).toString());
                    }
                    if (mediaResource.getFrom() != null) {
                        menus.add(IMImageViewPagerActivity.this.getText(R.string.im_chat_multi_choise_func_collection).toString());
                    }
                    menus.add(IMImageViewPagerActivity.this.getText(R.string.im_chat_multi_choise_func_save_to_album).toString());
                    // QR recognition is offered only after a decode for this position has stored
                    // non-empty text.
                    if (!TextUtils.isEmpty(mapQrCode.get("" + position))) {
                        menus.add(IMImageViewPagerActivity.this.getText(R.string.im_qr_code_discern).toString());
                    }
                    MenuDialog.builder(IMImageViewPagerActivity.this).setMenus(menus).setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            String item = menus.get(i);

                            if (IMImageViewPagerActivity.this.getText(R.string.im_chat_multi_choise_func_transpond).toString().equals(item)) {
                                IMImageViewPagerActivity.this.transpond(mediaResource);
                            } else if (IMImageViewPagerActivity.this.getText(R.string.im_chat_multi_choise_func_collection).toString().equals(item)) {
                                IMImageViewPagerActivity.this.collection(mediaResource);
                            } else if (IMImageViewPagerActivity.this.getText(R.string.im_chat_multi_choise_func_save_to_album).toString().equals(item)) {
                                IMImageViewPagerActivity.this.savePhotoToAlbum(mediaResource);

                            } else if (IMImageViewPagerActivity.this.getText(R.string.im_qr_code_discern).toString().equals(item)) {
                                QRCodeHandleUtil.getInstance().decodeQRCode(mapQrCode.get("" + position), IMImageViewPagerActivity.this.getContext());
                            }

                        }
                    }).show();
                    return false;
                }
            });
            // Starts a decode when the page is built. It only succeeds if the image file is
            // already on disk.
            if (!mapQrCode.containsKey("" + position)) {
                decodeQRcode(position);
            }

            container.addView(largeImageView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            // Loads the M-size image. The Transformation returns the bitmap unchanged and serves
            // as a hook to retry the QR decode once loading has produced a bitmap.
            ImageDisplayUtil.setImgByUrl(largeImageView, listResources.get(position).getNetPath(), null, ImageDisplayUtil.IMAGE_SIZE.M, new Transformation<Bitmap>() {
                @Override
                public Resource<Bitmap> transform(Resource<Bitmap> resource, int i, int i1) {
                    if (!mapQrCode.containsKey("" + position)) {
                        decodeQRcode(position);
                    }
                    return resource;
                }

                @Override
                public String getId() {
                    // Fixed id that Glide uses to identify this transformation in its cache keys.
                    return "IMImageViewPagerActivity";
                }
            });

            return largeImageView;
        }

        /**
         * The page the pager last reported as primary; the download click loads the original image
         * into it.
         */
        LargeImageView curView;

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            curView = (LargeImageView) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LargeImageView) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Identity check works because instantiateItem returns the view itself as the page
            // key.
            return view == o;
        }
    }

    /**
     * Only page selection matters here; scroll callbacks are ignored.
     */
    class onPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            resetUI();
        }
    }

    /**
     * The counter is 1-based: current item 0 of 4 shows "1 / 4". The download button is hidden
     * first and shown again only for an http path whose original ImageDisplayUtil.exist reports
     * missing.
     */
    private void resetUI() {
        tvTitle.setText((viewPager.getCurrentItem() + 1) + " / " + listResources.size());
        String path = listResources.get(viewPager.getCurrentItem()).getNetPath();
        tvDownload.setVisibility(View.GONE);
        if (path.startsWith("http")) {
            if (!ImageDisplayUtil.exist(ImageDisplayUtil.getOriginalPath(path))) {
                tvDownload.setVisibility(View.VISIBLE);
            }
        } else {
            if (path.endsWith("jpg") || path.endsWith("png") || path.endsWith("gif")) {
                iVideo.setVisibility(View.GONE);
            } else {
                iVideo.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Shared handler for the download, edit and send views, told apart by identity against the
     * bound fields.
     */
    @OnClick({R2.id.tv_im_image_viewer_download, R2.id.tv_photo_edit, R2.id.tv_photo_send})
    public void click(View view) {
        if (view == tvDownload) {
            // Replaces the item's net path with its original path, so later resetUI, decode and
            // menu actions use the original.
            final String path = ImageDisplayUtil.getOriginalPath(listResources.get(viewPager.getCurrentItem()).getNetPath());
            listResources.get(viewPager.getCurrentItem()).setNetPath(path);
            ImageDisplayUtil.setImgByUrl(adapter.curView, path, null, ImageDisplayUtil.IMAGE_SIZE.L, null);
            tvDownload.setVisibility(View.GONE);
        } else if (view == tvEdit) {
            // Editing runs only when exactly one item is shown, because it always reads item 0.
            if (listResources.isEmpty() || listResources.size() > 1) {
                return;
            }

            // Decodes a sampled bitmap bounded by ImageUtil.MAX_WIDTH and MAX_HEIGHT before
            // handing bytes to the editor.
            byte[] bitmap = ImageUtil.bitmapToByte(ImageUtil.decodeSampledBitmapFromFile(listResources.get(0).getNetPath(), ImageUtil.MAX_WIDTH, ImageUtil.MAX_HEIGHT));

            PictureManager manager = new PictureManager(getContext());
            manager.openPictureEdit(bitmap, new OnDrawLineListener() {
                @Override
                public void onDrawLineListener(Bitmap result, List<List<PointF>> points) {
                    // The edited result is written as a PNG at quality 100 into the default
                    // picture directory, then goes through the same confirm path as send.
                    String path = FilePathUtils.getIntance(getContext()).getDefaultPicturePath() + "/" + FilePathUtils.getFileName("" + new Random(), ".png");

                    if (result != null) {
                        FileUtils.writeImage(result, path, 100);
                    }

                    ArrayList<String> imgs = new ArrayList<>();
                    imgs.add(path);
                    confirm(imgs);
                }
            });

        } else if (view == tvSend) {
            // Sends the first item's path, not the current page's.
            String netPath = listResources.get(0).getNetPath();
            ArrayList<String> imgs = new ArrayList<>();
            imgs.add(netPath);
            confirm(imgs);
        }
    }


    /**
     * Shows a progress dialog and compresses the paths off the UI thread. It then reports them
     * through routerCallback as a Result with code 0 and a Gson JSON array, and finishes the
     * activity.
     */
    public void confirm(ArrayList<String> imgs) {
        new AsyncTask<ArrayList<String>, Void, List<String>>() {
            ProgressDialog dlg;

            @Override
            protected void onPreExecute() {
                dlg = cor.com.module.widget.ProgressDialog.createDialog(getContext(), this, false);
                dlg.show();
            }

            @SafeVarargs
            @Override
            protected final List<String> doInBackground(ArrayList<String>... params) {
                List<String> imgs = new ArrayList<>();
                for (String item : params[0]) {
                    // Empty paths are skipped, so the JSON list can be shorter than the input.
                    if (TextUtils.isEmpty(item)) {
                        continue;
                    }
                    // Each path is replaced by the absolute path of the file returned by Luban
                    // thirdCompress.
                    item = Luban.get(getContext()).thirdCompress(new File(item)).getAbsolutePath();
                    imgs.add(item);
                }
                return imgs;
            }

            @Override
            protected void onPostExecute(List<String> strings) {
                dlg.dismiss();
                if (routerCallback != null) {
                    RouterCallback.Result result = new RouterCallback.Result(0, "", new Gson().toJson(strings));
                    routerCallback.callback(result);
                }
                // Cleared so the stored callback fires at most once per startMe.
                routerCallback = null;
                getContext().finish();
            }
        }.execute(imgs);
    }

    /**
     * Runs on a plain thread. For http paths it reads the cached original from disk if present,
     * otherwise the cached M-size file. If neither file exists it returns without touching the
     * map, so a later build or transform call tries again.
     */
    private void decodeQRcode(final int postion) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                String path = listResources.get(postion).getNetPath();
                if (path.startsWith("http")) {

                    String localOriginal = ImageDisplayUtil.getDiskPath(ImageDisplayUtil.getOriginalPath(path));
                    File file = new File(localOriginal);
                    if (file.exists()) {
                        path = localOriginal;
                    } else {
                        path = ImageDisplayUtil.getDiskPath(ImageDisplayUtil.getMPath(path));
                    }
                }

                File file = new File(path);
                if (!file.exists()) {
                    return;
                }
                // A second parser is tried when parseQRcode finds nothing; the empty string is
                // stored only when both fail.
                com.google.zxing.Result r = QRCodeUtil.parseQRcode(path);
                if (r == null) {
                    r = QRCodeUtil.getStringFromQRCode(path);
                }

                if (r == null) {
                    mapQrCode.put("" + postion, "");
                } else {
                    mapQrCode.put("" + postion, r.getText());
                }


            }
        };
        thread.start();

    }

    @SuppressLint("StaticFieldLeak")
    private void transpond(MediaResource selected) {
        FileInfo fileInfo = selected.getFileInfo();
        if (fileInfo == null || TextUtils.isEmpty(fileInfo.getSha())) {
            new AsyncTask<String, Void, IMEngine.SendMsgItem>() {
                @Override
                protected IMEngine.SendMsgItem doInBackground(String... params) {
                    try {
                        File file =
                                ImageDisplayUtil.dowloadPic(getContext(),
                                        params[0], null);
                        return new IMEngine.SendMsgItem(
                                "IM_img", file.getAbsolutePath());
                    } catch (Exception e) {
                        // A failed download returns null, which onPostExecute reports with a
                        // toast.
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(IMEngine.SendMsgItem msgItem) {
                    super.onPostExecute(msgItem);
                    if (msgItem == null) {
                        showToast(R.string.im_download_failed);
                        return;
                    }
                    ArrayList<IMEngine.SendMsgItem> list = new ArrayList<>();
                    list.add(msgItem);
                    IMSelectObjectActivity.startMeForTrans(getContext(), list, null);
                }
            }.execute(selected.getNetPath());
        } else {
            // Reads the cached file of the page currently shown, not of the selected item.
            String path = ImageDisplayUtil.getDiskPath(listResources.get(viewPager.getCurrentItem()).getNetPath());

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes only the image header, so outWidth and outHeight are filled without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            fileInfo.setWidth(options.outWidth);
            fileInfo.setHeight(options.outHeight);

            ArrayList<IMEngine.SendMsgItem> list = new ArrayList<>();
            list.add(new IMEngine.SendMsgItem("IM_img", fileInfo));

            IMSelectObjectActivity.startMeForTrans(getContext(), list, null);
        }

    }

    /**
     * Only reached through the menu entry that requires getFrom to be non-null. The item is sent
     * as one "img" CollectStatus whose user id, name and source come from that From.
     */
    private void collection(MediaResource mediaResource) {
        MediaResource.From from = mediaResource.getFrom();
        List<CollectStatus> status = new ArrayList<>();

        CollectContent content = new CollectContent();
        content.setUrl(mediaResource.getNetPath());
        if (mediaResource.getFileInfo() != null) {
            content.setSha(mediaResource.getFileInfo().getSha());
            content.setFileName(mediaResource.getFileInfo().getName());
            content.setFileSize(mediaResource.getFileInfo().getSize());
        }

        CollectStatus collectStatus = new CollectStatus(content, from.getName(), "img");
        collectStatus.setSource(from.getTag());
        collectStatus.setUserId(from.getId());
        collectStatus.setUserName(from.getName());
        status.add(collectStatus);
        CollectionsEntity collectionsEntity = new CollectionsEntity(status);
        final ProgressDialog progressDialog = ProgressDialog.createDialog(getContext(), false);
        // The progress dialog is dismissed on both the response and failure paths. A non-2xx
        // response counts as a failure.
        IMEngine.getInstance(getContext()).getIMController().addToFavourites(collectionsEntity, new retrofit2.Callback<CollectionsResult>() {
            @Override
            public void onResponse(Call<CollectionsResult> call, Response<CollectionsResult> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    showToast(R.string.im_collect_successfully);
                } else {
                    showToast(R.string.im_collect_failed);
                }
            }

            @Override
            public void onFailure(Call<CollectionsResult> call, Throwable t) {
                progressDialog.dismiss();
                showToast(R.string.im_collect_failed);
            }
        });
    }

    /**
     * Falls back to an empty file name when there is no FileInfo or its name is empty; result code
     * 0 means success.
     */
    private void savePhotoToAlbum(MediaResource mediaResource) {
        String fileName = "";
        FileInfo fileInfo = mediaResource.getFileInfo();
        if (fileInfo != null) {
            if (!TextUtils.isEmpty(fileInfo.getName())) {
                fileName = fileInfo.getName();
            }
        }
        ImageDisplayUtil.savePhotoToAlbum(this, mediaResource.getNetPath(), fileName, new RouterCallback() {
            @Override
            public void callback(RouterCallback.Result result) {
                if (result.getCode() == 0) {
                    showToast(R.string.im_save_succeed);
                } else {
                    showToast(R.string.im_save_fail);
                }
            }
        });
    }


}
