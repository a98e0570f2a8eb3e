/*
 * Derives a common app's package locations from its key (appCode), all under
 * FilePathUtils.getDefaultUnzipFile(). For key "abc" the zip is "abc.zip" there and it unpacks
 * into the folder "abc", whose "abc/index.html" becomes a file URI to start the app.
 */
package cor.com.moduleWorking.entitiy;

import android.net.Uri;

import cor.com.module.util.FilePathUtils;

import java.io.File;

/**
 * The package of a common app: the same zip and folder as the app's in the workspace (DownloadItem).
 */
public class DownloadCommonItem<T extends CommonFuntion> {
    private final T function;
    private int progress;
    private long mProgress;

    public DownloadCommonItem(T function) {
        this.function = function;
    }

    public T getFunction() {
        return function;
    }

    public String getId() {
        return function.getApplicationId();
    }

    public String getUrl() {
        return function.getZipUrl();
    }

    public String getZipName() {
        // Plain concatenation, so a null key yields "null.zip"; getPath uses String.valueOf, which
        // yields the matching folder "null".
        return function.getKey() + ".zip";
    }

    public File getZip() {
        return new File(FilePathUtils.getDefaultUnzipFile(), getZipName());
    }

    /** Where the package is unpacked. */
    public String getUnzipDir() {
        return getPath();
    }

    public String getPath() {
        return new File(FilePathUtils.getDefaultUnzipFile(), String.valueOf(function.getKey())).getPath();
    }

    public File getFile() {
        return new File(getPath());
    }

    public String getIndexPath() {
        return getPath() + "/index.html";
    }

    public String getStartUri() {
        return Uri.fromFile(new File(getIndexPath())).toString();
    }

    public boolean isWeWidget() {
        // The disk is checked on each call, so the answer changes once the zip is unpacked.
        return new File(getPath(), "config.xml").exists();
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setmProgress(long mProgress) {
        this.mProgress = mProgress;
    }
}
