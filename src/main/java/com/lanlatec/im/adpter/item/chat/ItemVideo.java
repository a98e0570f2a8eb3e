/*
 * Renders a video message showing file size, duration, a thumbnail and a progress bar while the
 * file status is not 1. The thumbnail box is sized to the video's aspect ratio, with its longer
 * edge MAX (half the display width). A portrait 9:16 box is used when the size is unknown.
 * Thumbnails are cached as PNG files whose paths are stored in shared prefs by sha, and are
 * generated on an AsyncTask when missing. The view tag lets a late result detect a rebound row.
 * openFile passes the message's file info to the chat logic.
 */
package com.lanlatec.im.adpter.item.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvono.access.util.Util;
import com.selvono.xsimple.ImageDisplayUtil;
import com.lanlatec.im.R;
import com.lanlatec.im.adpter.holder.IMChatHolder;
import com.lanlatec.im.db.datatable.IMFileInfo;
import com.lanlatec.im.db.datatable.IMMessage;
import com.lanlatec.im.utils.FilePathUtils;

import cor.com.module.util.DateUtil;
import cor.com.module.util.ImageUtil;
import cor.com.module.util.SharedPrefsHelper;

import java.io.File;

public class ItemVideo extends ItemFileParent {
    private RelativeLayout mItemVideo;
    private TextView mVideoSize;
    private TextView mVideoTime;
    private ImageView mVideoThumbnail;
    private ProgressBar mProgressBar;

    /**
     * Half the display width; the longest edge of a video box.
     */
    private static final int MAX = (int) ((Util.getDisplayMetrics().widthPixels) / 2.0f);

    public ItemVideo(IMChatHolder mHolder, int mPosstion, IMMessage mData) {
        super(mHolder, mPosstion, mData);
    }

    @Override
    protected void openFile() {
        mImChatLogic.openFile(mData.getIMFileInfo());
    }

    @Override
    protected void onBindView() {
        mItemVideo = (RelativeLayout) mHolder.getView(R.id.kim_chat_video_item);
        mVideoSize = (TextView) mHolder.getView(R.id.message_chat_video_size);
        mVideoTime = (TextView) mHolder.getView(R.id.message_chat_video_time);
        mProgressBar = (ProgressBar) mHolder.getView(R.id.message_chat_video_pgb);
        mVideoThumbnail = (ImageView) mHolder.getView(R.id.message_chat_video_thumbnail);
    }

    @Override
    public void onSetContentView() {
        IMFileInfo file = null;
        if (mData.getFileInfo() != null) {
            file = mData.getFileInfo();
        } else {
            file = mData.getIMFileInfo();
        }

        // With no file info the method returns before changing any video view.
        if (file == null) {
            return;
        }
        mItemVideo.setVisibility(View.VISIBLE);

        mMessageContent.setVisibility(View.GONE);
        mVideoSize.setText(FilePathUtils.formatFileLen(file.getSize()));
        // A missing duration becomes "0", so Long.valueOf never sees an empty string.
        String time = TextUtils.isEmpty(file.getTime()) ? "0" : file.getTime();

        mVideoTime.setText(DateUtil.time2Str(Long.valueOf(time), "mm:ss"));
        setThumbnail(file);
        // Status 1 hides the progress bar and may fill in a missing duration; any other status
        // shows transfer progress.
        if (file.getStatus() == 1) {
            mProgressBar.setVisibility(View.GONE);
            setTimeView(file);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            setProgress(file);
        }
    }

    /**
     * Runs only when no duration is stored and the local file exists. The duration found by the
     * chat logic is saved on the file info, so later binds skip this work.
     */
    private void setTimeView(IMFileInfo file) {
        if (!TextUtils.isEmpty(file.getTime())) {
            return;
        }
        if (TextUtils.isEmpty(file.getPath()) || !new File(file.getPath()).exists()) {
            return;
        }
        String duration = mImChatLogic.conversionMedioTime(file.getPath());
        if (TextUtils.isEmpty(duration)) {
            return;
        }
        file.setTime(duration);
        file.update();
        mVideoTime.setText(DateUtil.time2Str(Long.valueOf(duration), "mm:ss"));
    }

    //动态设置视频layout_width,layout_height
    private void setThumbnail(final IMFileInfo imFileInfo) {
        // Clearing the image and tag first stops a reused view from showing the previous video. A
        // pending task from an earlier bind then sees a tag mismatch.
        mVideoThumbnail.setImageDrawable(null);
        mVideoThumbnail.setTag(R.id.message_chat_video_thumbnail, null);
        if (imFileInfo.getWidth() > 0 && imFileInfo.getHeight() > 0) {
            // Worked example with MAX 540: a 1920×1080 video gives ratio 1920/540 ≈ 3.56, so the
            // box is 540×303.
            float ratio = Math.max(imFileInfo.getWidth(), imFileInfo.getHeight()) * 1.0f / MAX;
            mItemVideo.setLayoutParams(new RelativeLayout.LayoutParams((int) (imFileInfo.getWidth() / ratio), (int) (imFileInfo.getHeight() / ratio)));
        } else {
            // Unknown size uses a portrait box MAX high and MAX·9/16 wide, for example 303×540
            // when MAX is 540.
            mItemVideo.setLayoutParams(new RelativeLayout.LayoutParams((int) (MAX * 9.0f / 16), MAX));
        }
        // Thumbnails are looked up or generated only for status 1.
        if (1 != imFileInfo.getStatus()) {
            return;
        }
        String url = SharedPrefsHelper.get("videoThumbnail", imFileInfo.getSha(), "");
        if (!TextUtils.isEmpty(url) && new File(url).exists()) {
            // When the stored size is zero, the cached image's bounds are decoded off the main
            // thread without loading its pixels. The box is then resized to match.
            if (imFileInfo.getWidth() == 0 || imFileInfo.getHeight() == 0) {//修正尺寸
                new AsyncTask<String, Void, RelativeLayout.LayoutParams>() {
                    @Override
                    protected RelativeLayout.LayoutParams doInBackground(String... strings) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(strings[0], options);

                        float ratio = Math.max(options.outWidth, options.outHeight) * 1.0f / MAX;
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (options.outWidth / ratio), (int) (options.outHeight / ratio));
                        return layoutParams;
                    }

                    @Override
                    protected void onPostExecute(RelativeLayout.LayoutParams param) {
                        super.onPostExecute(param);
                        mItemVideo.setLayoutParams(param);
                    }
                }.execute(url);
            }
            // The thumbnail is drawn with the rounded transformation; a sendOrReceive of 0 selects
            // the sent-side corner.
            ImageDisplayUtil.setImgByUrl(mVideoThumbnail, url, null, ImageDisplayUtil.IMAGE_SIZE.S, -1,
                    new IMBitmapTransformation(mHolder.mContext, MAX, mData.getSendOrReceive() == 0));
        } else {
            final String filePath = imFileInfo.getPath();
            if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
                return;
            }
            // The target path is built from the sha. It is recorded in prefs, on the file info and
            // as the view tag before the image exists, so the tag identifies this bind.
            final String file = FilePathUtils.mkdirsSubFile("/video_thumb") + "/" + new File(String.valueOf(imFileInfo.getSha())).getName() + ".png";
            SharedPrefsHelper.put("videoThumbnail", imFileInfo.getSha(), file);
            imFileInfo.setThumbnail(file);
            imFileInfo.update();
            mVideoThumbnail.setTag(R.id.message_chat_video_thumbnail, file);
            new AsyncTask<String, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(String... strings) {
                    // The frame can be null, for example when the file cannot be decoded.
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(new File(filePath).getAbsolutePath(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                    File file = new File(strings[0]);
                    // Any old file is removed first. If no frame is produced the path stays
                    // missing, so a later bind reaches this branch and tries again.
                    if (file.exists()) {
                        file.delete();
                    }
                    if (bitmap == null) {
                        return false;
                    }
                    ImageUtil.saveBitmap(bitmap, 100, strings[0]);
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    // only redraw once a thumbnail was written, otherwise this would retry forever
                    if (Boolean.TRUE.equals(result) && !((Activity) mHolder.mContext).isFinishing()
                            && file.equals(mVideoThumbnail.getTag(R.id.message_chat_video_thumbnail))) {
                        // Requires the holder context to be an Activity. Re-running setThumbnail
                        // now finds the saved file through prefs and loads it in the first branch.
                        setThumbnail(imFileInfo);
                    }
                }
            }.execute(file);
        }
    }

    /**
     * A null position counts as 0, and a size of 0 or less gives 0%. For example, size 2000 with
     * position 500 gives 25.
     */
    private void setProgress(IMFileInfo file) {
        if (file == null) {
            return;
        }
        long total = file.getSize();
        long current = file.getPos() == null ? 0 : file.getPos();
        long progress = total > 0 ? current * 100 / total : 0;
        mProgressBar.setProgress((int) progress);
    }
}
