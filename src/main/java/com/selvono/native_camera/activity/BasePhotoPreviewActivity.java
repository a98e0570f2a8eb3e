/*
 * Shows a list of photo paths as full-screen swipeable pages with a "position/total" counter. A
 * tap on the photo or the back button closes the screen, and a second button copies the current
 * photo into the system image gallery. Subclasses must fill photos and current after this onCreate
 * has found the views, then call updatePercent and bindData; until bindData runs the pager has no
 * adapter. The page listener keeps current in step with the visible page, and onClick reads that
 * same index to pick the photo to save.
 */
package com.selvono.native_camera.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selvono.access_native.R;
import com.selvono.native_camera.model.PhotoModel;

import cor.com.module.widget.photoview.PhotoView;
import cor.com.module.widget.photoview.PhotoViewAttacher;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class BasePhotoPreviewActivity extends Activity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {
    private ViewPager mViewPager;
    protected List<PhotoModel> photos;
    /**
     * Zero-based index of the visible page; the counter shows it plus one.
     */
    protected int current;

    private TextView tvPercent;
    private TextView tv_percent_edit_pictures;
    private RelativeLayout layoutTop;
    private ImageButton btnBack;
    protected boolean isUp;

    private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Must run before setContentView, which the platform requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photo_preview_native);
        layoutTop = (RelativeLayout) findViewById(R.id.layout_top_app);
        btnBack = (ImageButton) findViewById(R.id.btn_back_app);
        tvPercent = (TextView) findViewById(R.id.tv_percent_app);
        tv_percent_edit_pictures = (TextView) findViewById(R.id.tv_percent_edit_pictures);
        mViewPager = (ViewPager) findViewById(R.id.vp_base_app);

        btnBack.setOnClickListener(this);
        tv_percent_edit_pictures.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(this);

        // Fades this screen in with the given animation and gives the outgoing screen no animation
        // (0).
        overridePendingTransition(R.anim.anim_activity_alpha_action_in_native, 0);
    }

    /**
     * The adapter is set first so setCurrentItem has pages to jump to; an index past the last page
     * is clamped by the pager to the last one.
     */
    protected void bindData() {
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(current);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back_app)
            finish();
        else if (v.getId() == R.id.tv_percent_edit_pictures) {
            // Requires photos to hold an entry at current; the path is handed to saveImage as a
            // file path.
            String path = photos.get(current).getOriginalPath();
            // Success is reported only when saveImage returned true, that is, when the gallery
            // insert and the path lookup both produced a value.
            boolean save = saveImage(path);
            if (save) {
                Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps current in step with swipes so the counter and the save button act on the visible
        // photo.
        current = position;
        updatePercent();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    protected void updatePercent() {
        // For example current 2 with 5 photos shows "3/5".
        tvPercent.setText((current + 1) + "/" + photos.size());
    }

    /**
     * Each page is a PhotoView that is itself the page key, so isViewFromObject compares by
     * identity and destroyItem can cast the key back to a PhotoView.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // Reports zero pages while photos is null, so an adapter bound before the list is
            // filled shows nothing.
            return photos == null ? 0 : photos.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            PhotoView photoView = (PhotoView) object;
            // Releases the view's own resources before detaching it from the pager.
            photoView.release();
            container.removeView(photoView);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView view = new PhotoView(container.getContext());
            container.getContext();
            view.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // The view was built from the pager's context, so the cast yields the hosting
                    // activity and a tap anywhere on the photo closes it.
                    Activity a = (Activity) view.getContext();
                    a.finish();
                }
            });
            String url = photos.get(position).getOriginalPath();

            // Loads the path with Glide tied to this activity's lifecycle, caching the source data
            // on disk.
            Glide.with(BasePhotoPreviewActivity.this).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(view);
            container.addView(view, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on each
            // notifyDataSetChanged instead of reusing them.
            return POSITION_NONE;
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, and restoreState reads nothing back.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds all pages each time the screen resumes, because getItemPosition always returns
        // POSITION_NONE.
        mPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Inserts the image file at the given path into the gallery through MediaStore, then resolves
     * the new entry's file path and asks the media scanner to scan it. Returns true only when both
     * steps produce a value. A missing file gives false, while an IllegalArgumentException from
     * the path lookup is not caught here.
     */
    public boolean saveImage(String bitmap) {
        ContentResolver contentResolver = getContentResolver();
        try {
            String result = MediaStore.Images.Media.insertImage(contentResolver, bitmap, "", "");
            if (result != null) {
                // The insert returns a content URI string; the lookup turns it into a file path
                // for the scan broadcast.
                String resultPath = getFilePathByContentResolver(this, Uri.parse(result));
                if (resultPath != null) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File file = new File(resultPath);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    sendBroadcast(intent);
                    return true;
                }
            }
        } catch (FileNotFoundException e) {
            return false;
        }
        return false;
    }

    /**
     * Resolves a content URI to the value of its DATA column. Returns null for a null URI, and
     * also unless the query yields exactly one row. Throws IllegalArgumentException when the
     * resolver returns no cursor.
     */
    private String getFilePathByContentResolver(Context context, Uri uri) {
        if (null == uri) {
            return null;
        }
        Cursor c = context.getContentResolver().query(uri, null, null, null, null);
        String filePath = null;
        if (c == null) {
            throw new IllegalArgumentException("Query on " + uri + " returns null result.");
        }
        try {
            if ((c.getCount() != 1) || !c.moveToFirst()) {
            } else {
                filePath = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } finally {
            // Closed in finally so the cursor is released even if the column lookup throws.
            c.close();
        }

        return filePath;
    }

    /**
     * 保存涂鸦图片至相册
     */
    static final String SCRAWL_FILE_PREFIX = "IMG_xs_";

    /**
     * Inserts the bitmap titled with the prefix plus current epoch milliseconds, looks up its file
     * path for a media scan (skipped if the lookup finds no row), and returns the content URI
     * string.
     */
    private String insertImageToAlbum(Bitmap bitmap) {
        // For example a clock value of 42 gives the title "IMG_xs_42"; the description is always
        // "scrawl".
        String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,
                String.format("%s%d", SCRAWL_FILE_PREFIX, System.currentTimeMillis()),
                "scrawl");

        Cursor cursor = MediaStore.Images.Media.query(getContentResolver(), Uri.parse(url),
                new String[]{MediaStore.Images.Media.DATA});
        if (cursor != null && cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
            sendBroadcast(intent);
        }
        // Closes the cursor whether or not a row was read.
        if (cursor != null) {
            cursor.close();
        }
        return url;
    }
}
