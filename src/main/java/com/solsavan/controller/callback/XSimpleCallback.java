package com.solsavan.controller.callback;

/**
 * XCallback whose error is an ErrorResult.
 */
public interface XSimpleCallback<T> extends XCallback<T, ErrorResult> {
}
