package com.solsavan.controller.callback;

/**
 * 异步回调: answers a controller call with its result or its error.
 */
public interface XCallback<T, E extends ErrorResult> {

    void onSuccess(T result);

    void onFail(E error);
}
