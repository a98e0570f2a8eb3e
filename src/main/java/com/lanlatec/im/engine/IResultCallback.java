package com.lanlatec.im.engine;

/**
 * The answer of a one-off engine call: success with its result, or fail with why.
 */
public interface IResultCallback<S, F> {

    void success(S result);

    void fail(F failInfo);
}
