package cor.com.moduleWorking.controller;

import cor.com.module.AsyncUtil.Marker;
import cor.com.moduleWorking.entitiy.CommonFuntion;
import cor.com.moduleWorking.entitiy.DownloadCommonItem;

import java.util.List;

/**
 * Marks the downloads of a batch of common apps as they end; result stays true while every one
 * succeeds.
 */
public abstract class DownloadCommonMarker extends Marker<DownloadCommonItem<CommonFuntion>> {
    public boolean result = true;

    public DownloadCommonMarker(List<DownloadCommonItem<CommonFuntion>> items) {
        super(items);
    }
}
