package cor.com.moduleWorking.controller;

import cor.com.module.AsyncUtil.Marker;
import cor.com.moduleWorking.entitiy.DownloadItem;
import cor.com.moduleWorking.entitiy.Function;

import java.util.List;

/**
 * Marks the downloads of a batch as they end; result stays true while every one succeeds.
 */
public abstract class DownloadMarker extends Marker<DownloadItem<Function>> {
    public boolean result = true;

    public DownloadMarker(List<DownloadItem<Function>> items) {
        super(items);
    }
}
