package com.solsavan.controller.callback;

/**
 * 缓存回调: the cached result comes first through onLoaderCache, then the network answer.
 */
public interface XCacheCallback<T> extends XCallback<T, ErrorResult> {

    void onLoaderCache(T cache);
}
