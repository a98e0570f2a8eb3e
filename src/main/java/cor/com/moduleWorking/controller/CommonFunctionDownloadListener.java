package cor.com.moduleWorking.controller;

import cor.com.moduleWorking.entitiy.CommonFuntion;
import cor.com.moduleWorking.entitiy.DownloadCommonItem;

/**
 * Hears the package downloads of common apps: each one as it ends, then all of them (true when
 * every one succeeded).
 */
public interface CommonFunctionDownloadListener {
    void oneCommonDownload(DownloadCommonItem<CommonFuntion> data, boolean result);

    void allCommonDownload(boolean result);
}
