/*
 * Runs the IM's file transfers by handing tasks to the shared NetFileTransferControl: each
 * anonymous SingDownNetWorkTask or SingUploadNetWorkTask supplies the body to read or send, a
 * FileSubPackage describing the transfer, and the listener to notify. Downloads fetch through
 * LogicEngine's file-transfer controller, by URL or by sha; uploads go through its IM controller.
 * The sha download wraps the caller's listener so the stored IMFileInfo is updated before the
 * caller hears the outcome. One instance is cached per application context.
 */
package com.lanlatec.im.engine.file;

import android.content.Context;

import com.google.gson.Gson;
import com.lanlatec.im.db.datatable.IMFileInfo;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.FileInfo;
import com.solsavan.entity.FileSubPackage;
import com.solsavan.networkutil.interfaces.SingNetFileTransferListener;
import com.solsavan.networkutil.process.NetFileTransferControl;
import com.solsavan.networkutil.process.SingDownNetWorkTask;
import com.solsavan.networkutil.process.SingUploadNetWorkTask;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * The IM's file transfers, through NetFileTransferControl: uploads to the file service (which names a
 * file by its sha), downloads by sha into the IM's folder, and downloads of URLs.
 */
public class IMFileManager {

    /**
     * Written into each FileSubPackage's function field so listeners can tell a download package
     * from an upload package.
     */
    public static final int FUNCTION_DOWNLOAD = 1;
    public static final int FUNCTION_UPLOAD = 2;

    private static IMFileManager sInstance;

    private final Context mContext;

    private IMFileManager(Context context) {
        mContext = context;
    }

    public static synchronized IMFileManager getImFileManager(Context context) {
        Context app = context.getApplicationContext();
        // Any context of the same app maps to the same application context, so later calls reuse
        // the instance; a new one is built only on first use or if the application context
        // differs.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new IMFileManager(app);
        }
        return sInstance;
    }

    /** Downloads the URL (netPath) to the local path. */
    public void singDownLoadFileByUrl(final DoInitSubPackage download, final SingNetFileTransferListener listener) {
        NetFileTransferControl.getFileTransferControl().onSingExecute(new SingDownNetWorkTask() {
            @Override
            public ResponseBody getNetResponseBody() {
                try {
                    // An IOException is swallowed and null returned in place of a body, so the
                    // task gets no response rather than an exception.
                    return LogicEngine.getInstance().getFileTransController().downloads(download.getNetPath());
                } catch (IOException e) {
                    return null;
                }
            }

            @Override
            public FileSubPackage setFileSubPackage() {
                FileSubPackage pkg = new FileSubPackage();
                pkg.setLocalPath(download.getLocalPath());
                pkg.setNetPath(download.getNetPath());
                // The display name is the last segment of the local path, e.g. "/sdcard/a/b.pdf"
                // gives "b.pdf".
                pkg.setName(new File(download.getLocalPath()).getName());
                pkg.setFunction(FUNCTION_DOWNLOAD);
                return pkg;
            }

            @Override
            public SingNetFileTransferListener setSingNetFileTransferListener() {
                return listener;
            }
        });
    }

    /**
     * Downloads a message's file by its sha (into the IM's folder, as sha_name); once it is there the
     * stored file has its path and status 1, else status -2.
     */
    public void downLoadFile(final IMFileInfo file, final long localId, final SingNetFileTransferListener listener) {
        // Received files go under the app's private files folder; the result of mkdirs is ignored,
        // as it is false also when the folder already exists.
        final File dir = new File(mContext.getFilesDir(), "imRecvFile");
        dir.mkdirs();
        // getName() drops any directory part of sha and name, so separators in them add no
        // subfolders; e.g. sha "abc" and name "docs/r.pdf" give "abc_r.pdf", and a null name gives
        // "abc_".
        final File target = new File(dir, new File(String.valueOf(file.getSha())).getName() + "_" + (file.getName() == null ? "" : new File(file.getName()).getName()));
        NetFileTransferControl.getFileTransferControl().onSingExecute(new SingDownNetWorkTask() {
            @Override
            public ResponseBody getNetResponseBody() {
                try {
                    // The service is asked for the content by a single "sha" parameter; as above,
                    // an IOException becomes a null body.
                    return LogicEngine.getInstance().getFileTransController().download(Collections.singletonMap("sha", file.getSha()));
                } catch (IOException e) {
                    return null;
                }
            }

            @Override
            public FileSubPackage setFileSubPackage() {
                FileSubPackage pkg = new FileSubPackage();
                pkg.setFileSubPackageId(localId);
                pkg.setSha(file.getSha());
                pkg.setName(file.getName());
                pkg.setLocalPath(target.getPath());
                // The sha-based path is only recorded on the package; the bytes come from
                // getNetResponseBody.
                pkg.setNetPath(LogicEngine.getMchlDownLoadPath(file.getSha()));
                // The end is the size stored on the record, not measured from the response.
                pkg.setEnd(file.getSize());
                pkg.setFunction(FUNCTION_DOWNLOAD);
                return pkg;
            }

            @Override
            public SingNetFileTransferListener setSingNetFileTransferListener() {
                return new SingNetFileTransferListener() {
                    @Override
                    public void onFileTransferLoading(FileSubPackage pkg) {
                        listener.onFileTransferLoading(pkg);
                    }

                    @Override
                    public void onFileTransferSuccess(FileSubPackage pkg) {
                        // The record is stored before the caller's listener runs, so the caller
                        // already sees the new path and status 1.
                        file.setPath(pkg.getLocalPath());
                        file.setStatus(1);
                        file.update();
                        listener.onFileTransferSuccess(pkg);
                    }

                    @Override
                    public void onFileTransferFailed(FileSubPackage pkg) {
                        // Status -2 marks the failed download on the stored record, again before
                        // the caller is told.
                        file.setStatus(-2);
                        file.update();
                        listener.onFileTransferFailed(pkg);
                    }
                };
            }
        });
    }

    /** Uploads a file of this device for the message localId; its netResult is the file's FileInfo (JSON). */
    public void upload(final String localPath, final long localId, final SingNetFileTransferListener listener) {
        final File file = new File(localPath);
        final FileSubPackage pkg = new FileSubPackage();
        pkg.setFileSubPackageId(localId);
        pkg.setLocalPath(localPath);
        pkg.setName(file.getName());
        // The upload URL is tagged with the message id, e.g. localId 42 gives "…file/upload#42".
        pkg.setNetPath(LogicEngine.getMchlUrl() + "file/upload#" + localId);
        // length() is 0 for a missing path, so a failed package still carries a valid end.
        pkg.setEnd(file.length());
        pkg.setFunction(FUNCTION_UPLOAD);
        // Missing paths and directories are rejected here, reporting failure on the caller's
        // thread with the filled package and queueing no task.
        if (!file.isFile()) {
            listener.onFileTransferFailed(pkg);
            return;
        }
        NetFileTransferControl.getFileTransferControl().onSingExecute(new SingUploadNetWorkTask() {
            @Override
            public RequestBody setRequestBody() {
                // The body sends the whole file as raw octet-stream bytes.
                return RequestBody.create(MediaType.parse("application/octet-stream"), file);
            }

            @Override
            public String uploadFile(RequestBody requestBody) {
                try {
                    FileInfo info = LogicEngine.getInstance().getIMController().uploadFile(file.getName(), requestBody);
                    // The returned FileInfo is turned into JSON as the task's result; a null
                    // FileInfo or an IOException gives null instead.
                    return info == null ? null : new Gson().toJson(info);
                } catch (IOException e) {
                    return null;
                }
            }

            @Override
            public FileSubPackage setFileSubPackage() {
                return pkg;
            }

            @Override
            public SingNetFileTransferListener setSingNetFileTransferListener() {
                return listener;
            }
        });
    }
}
