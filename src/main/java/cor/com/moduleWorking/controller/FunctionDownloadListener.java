package cor.com.moduleWorking.controller;

import cor.com.moduleWorking.entitiy.DownloadItem;
import cor.com.moduleWorking.entitiy.Function;

/**
 * Hears the package downloads of workspace apps: each one as it ends, then all of them (true when
 * every one succeeded).
 */
public interface FunctionDownloadListener {
    void oneCommonDownload(DownloadItem<Function> data, boolean result);

    void allCommonDownload(boolean result);
}
