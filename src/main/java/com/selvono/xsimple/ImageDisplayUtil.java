package com.selvono.xsimple;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.signature.StringSignature;
import com.cor.router.RouterCallback;
import com.solsavan.R;
import com.solsavan.engine.LogicEngine;
import com.solsavan.httpApi.Api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cor.com.module.CoracleSdk;
import cor.com.module.util.SharedPrefsHelper;
import okhttp3.Request;
import okhttp3.Response;
import xsimple.moduleExpression.widget.CircleTextImageView;

/**
 * Shows pictures with Glide. A web picture is fetched once with the app's HTTP client (its session
 * headers) into an own disk cache, one file per address (getDiskPath), and shown from there.
 * Sizes: S and M ask the server for a smaller copy ("size=s"/"size=m"), L for the original.
 * A member's picture is LogicEngine.getImgPrefix() + id + ".jpg", cached per its sign (the pref
 * id + "GlideSign"); until it is had, or where the member has none, the member's name is shown as a
 * text avatar.
 */
public class ImageDisplayUtil {

    public enum IMAGE_SIZE {S, M, L}

    private static final Handler sMain = new Handler(Looper.getMainLooper());
    /** Addresses that the server doesn't have (asked once per run). */
    private static final Set<String> sMissing = Collections.synchronizedSet(new HashSet<String>());
    /** Downloads under way: address to the callbacks waiting for it. */
    private static final Map<String, List<FetchCallback>> sPending = new HashMap<>();

    private interface FetchCallback {
        void done(File file);
    }

    public static void setUserIcon(ImageView iv, String id, String name) {
        if (iv == null) {
            return;
        }
        Glide.clear(iv);
        if (iv instanceof CircleTextImageView) {
            ((CircleTextImageView) iv).setText(name);
        } else {
            iv.setImageDrawable(textAvatar(iv.getContext(), name));
        }
        if (!TextUtils.isEmpty(id)) {
            showWhenHad(iv, iconUrl(id, "GlideSign"), null, 0);
        }
    }

    public static void setGroupIcon(ImageView iv, String id, int defaultRes) {
        if (iv == null) {
            return;
        }
        setImgByResource(iv, defaultRes);
        if (!TextUtils.isEmpty(id)) {
            showWhenHad(iv, iconUrl(id, "GroupGlideSign"), null, 0);
        }
    }

    public static void setImgByResource(ImageView iv, int resId) {
        Glide.clear(iv);
        iv.setTag(R.id.image_display_url, null);
        iv.setImageResource(resId);
    }

    public static void setDefaultImg(ImageView iv) {
        setImgByResource(iv, R.drawable.ic_default_img);
    }

    public static void setImgByUrl(ImageView iv, String url, RequestListener<Object, GlideDrawable> listener,
                                   IMAGE_SIZE size, Transformation<Bitmap> transformation) {
        setImgByUrl(iv, url, listener, size, R.drawable.ic_default_img, transformation);
    }

    /**
     * defaultRes (shown while loading and on failure; -1 or 0 for none). A local path is shown as
     * it is; a web address in the given size.
     */
    public static void setImgByUrl(final ImageView iv, String url, final RequestListener<Object, GlideDrawable> listener,
                                   IMAGE_SIZE size, final int defaultRes, final Transformation<Bitmap> transformation) {
        if (iv == null) {
            return;
        }
        Glide.clear(iv);
        if (TextUtils.isEmpty(url)) {
            iv.setTag(R.id.image_display_url, null);
            if (defaultRes > 0) {
                iv.setImageResource(defaultRes);
            }
            return;
        }
        if (!isWeb(url)) {
            iv.setTag(R.id.image_display_url, null);
            show(iv, url, listener, defaultRes, transformation);
            return;
        }
        if (defaultRes > 0) {
            iv.setImageResource(defaultRes);
        }
        showWhenHad(iv, sizedUrl(url, size), new Shower() {
            @Override
            public void show(File file) {
                ImageDisplayUtil.show(iv, file.getAbsolutePath(), listener, defaultRes, transformation);
            }
        }, defaultRes);
    }

    private interface Shower {
        void show(File file);
    }

    /** Fetches url (unless cached) and shows it in iv, unless iv has been given another picture meanwhile. */
    private static void showWhenHad(final ImageView iv, final String url, final Shower shower, final int failRes) {
        iv.setTag(R.id.image_display_url, url);
        fetch(url, new FetchCallback() {
            @Override
            public void done(File file) {
                if (!url.equals(iv.getTag(R.id.image_display_url))) {
                    return;
                }
                if (file == null) {
                    if (failRes > 0 && shower != null) {
                        iv.setImageResource(failRes);
                    }
                } else if (shower != null) {
                    shower.show(file);
                } else {
                    show(iv, file.getAbsolutePath(), null, 0, null);
                }
            }
        });
    }

    /** Shows a local picture (a path or a content/file URI); the file's time keys Glide's memory cache. */
    private static void show(ImageView iv, String path, RequestListener<Object, GlideDrawable> listener,
                             int defaultRes, Transformation<Bitmap> transformation) {
        DrawableRequestBuilder<String> request = Glide.with(iv.getContext().getApplicationContext())
                .load(path).dontAnimate().listener(listener)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .signature(new StringSignature(String.valueOf(new File(path).lastModified())));
        if (defaultRes > 0) {
            request = request.placeholder(defaultRes).error(defaultRes);
        }
        if (transformation != null) {
            request = request.bitmapTransform(transformation);
        }
        request.into(iv);
    }

    /** Calls back on the main thread with the cached file, or null when it can't be had. */
    private static void fetch(final String url, FetchCallback callback) {
        final File file = new File(getDiskPath(url));
        if (file.exists()) {
            callback.done(file);
            return;
        }
        if (sMissing.contains(url)) {
            callback.done(null);
            return;
        }
        synchronized (sPending) {
            List<FetchCallback> waiting = sPending.get(url);
            if (waiting != null) {
                waiting.add(callback);
                return;
            }
            waiting = new ArrayList<>();
            waiting.add(callback);
            sPending.put(url, waiting);
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File result;
                try {
                    result = download(url, file);
                } catch (IOException e) {
                    result = null;
                }
                final File had = result;
                final List<FetchCallback> waiting;
                synchronized (sPending) {
                    waiting = sPending.remove(url);
                }
                sMain.post(new Runnable() {
                    @Override
                    public void run() {
                        for (FetchCallback c : waiting) {
                            c.done(had);
                        }
                    }
                });
            }
        });
    }

    private static File download(String url, File target) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = Api.getClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                if (response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                    sMissing.add(url);
                }
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            File dir = target.getParentFile();
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("no folder " + dir);
            }
            File tmp = new File(dir, target.getName() + ".part");
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                copy(in, out);
            }
            if (tmp.length() == 0 || !tmp.renameTo(target)) {
                tmp.delete();
                throw new IOException("empty " + url);
            }
            return target;
        }
    }

    /**
     * Downloads a picture (blocking: call it off the main thread) into savePath, or into the cache
     * when savePath is null; a cached copy is used as it is. A local path is answered as it is.
     */
    public static File dowloadPic(Context context, String url, String savePath) throws IOException {
        if (!isWeb(url)) {
            return new File(url);
        }
        File cached = new File(getDiskPath(url));
        if (!cached.exists()) {
            sMissing.remove(url);
            download(url, cached);
        }
        if (savePath == null) {
            return cached;
        }
        File target = new File(savePath);
        copyFile(cached, target);
        return target;
    }

    /**
     * Copies the picture (the original if it is cached, else the shown copy, else downloaded)
     * into the public Pictures folder as fileName (a time-stamped name when empty), and tells the
     * media scanner. The callback runs on the main thread: code 0 saved, 1 not.
     */
    public static void savePhotoToAlbum(final Context context, final String netPath, final String fileName,
                                        final RouterCallback callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                RouterCallback.Result result;
                try {
                    File source;
                    if (!isWeb(netPath)) {
                        source = new File(netPath);
                    } else if (exist(getOriginalPath(netPath))) {
                        source = new File(getDiskPath(getOriginalPath(netPath)));
                    } else {
                        source = dowloadPic(context, netPath, null);
                    }
                    String name = TextUtils.isEmpty(fileName) ? "IMG_" + System.currentTimeMillis() + ".jpg" : fileName;
                    File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    File target = new File(album, new File(name).getName());
                    copyFile(source, target);
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
                    result = new RouterCallback.Result(0, "", target.getAbsolutePath());
                } catch (IOException | RuntimeException e) {
                    result = new RouterCallback.Result(1, String.valueOf(e.getMessage()), "");
                }
                final RouterCallback.Result answer = result;
                sMain.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(answer);
                        }
                    }
                });
            }
        });
    }

    /** The address of the original picture: the size asked for is taken off. */
    public static String getOriginalPath(String url) {
        if (url == null || !isWeb(url)) {
            return url;
        }
        String original = url.replaceAll("[?&]size=[a-zA-Z]+", "");
        if (!original.contains("?") && original.contains("&")) {
            original = original.replaceFirst("&", "?");
        }
        return original;
    }

    /** The address of the M copy of a picture. */
    public static String getMPath(String url) {
        return sizedUrl(url, IMAGE_SIZE.M);
    }

    /** The cache file of a web address (which may not exist yet); a local path as it is. */
    public static String getDiskPath(String url) {
        if (url == null || !isWeb(url)) {
            return url;
        }
        File dir = new File(CoracleSdk.getSelvonoSdk().getContext().getCacheDir(), "images");
        return new File(dir, md5(url)).getAbsolutePath();
    }

    /** Whether the picture at this address (or local path) is on the disk. */
    public static boolean exist(String url) {
        return !TextUtils.isEmpty(url) && new File(getDiskPath(url)).exists();
    }

    /** Whether the member's picture has been had (a member without one shows the text avatar). */
    public static boolean userIconExist(String id) {
        return !TextUtils.isEmpty(id) && exist(iconUrl(id, "GlideSign"));
    }

    /** Forgets the picture at this address, so that it is fetched again (e.g. after a change). */
    public static void deleteCache(String url) {
        sMissing.remove(url);
        if (exist(url) && isWeb(url)) {
            new File(getDiskPath(url)).delete();
        }
    }

    /**
     * A member's or group's picture. Its sign (the pref id + sign, stored anew when the picture
     * changes) keys the cache and the missing marks, as the address's fragment, which is not sent.
     */
    private static String iconUrl(String id, String sign) {
        return isWeb(id) ? id : LogicEngine.getImgPrefix() + id + ".jpg#" + SharedPrefsHelper.get(id + sign, "");
    }

    private static String sizedUrl(String url, IMAGE_SIZE size) {
        if (!isWeb(url) || size == null || size == IMAGE_SIZE.L) {
            return getOriginalPath(url);
        }
        String original = getOriginalPath(url);
        return original + (original.contains("?") ? "&" : "?") + "size=" + size.name().toLowerCase();
    }

    private static boolean isWeb(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** The name's first character (two for a number) on a colour of its own. */
    private static BitmapDrawable textAvatar(Context context, String name) {
        int side = 96;
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        String text = TextUtils.isEmpty(name) ? "" : name.matches("[0-9]{2,}.*") ? name.substring(0, 2) : name.substring(0, 1);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int[] colors = {0xFFED6555, 0xFF8568EB, 0xFF569AF0, 0xFFEE7B2D, 0xFF2EC4D9, 0xFF9EC65A};
        paint.setColor(colors[Math.abs(String.valueOf(name).hashCode() % colors.length)]);
        canvas.drawRoundRect(new RectF(0, 0, side, side), 12, 12, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(side / 2f / Math.max(1, text.length()) * 1.4f);
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(text, side / 2f, side / 2f - (fm.ascent + fm.descent) / 2, paint);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private static void copyFile(File source, File target) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("no folder " + dir);
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return String.valueOf(s.hashCode());
        }
    }
}
