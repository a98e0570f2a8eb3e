/*
 * Blocking counterpart of SelvonoCallback. execute runs the call on the caller's thread and
 * applies the same checks. It returns the data or null and records the outcome in a field that
 * callers read afterwards.
 */
package com.solsavan.controller.callback;

import com.solsavan.entity.BaseResult;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class SyncSelvonoCallback<T> {

    private ErrorResult mErrorResult;

    public ErrorResult getErrorResult() {
        return mErrorResult;
    }

    public void setErrorResult(ErrorResult errorResult) {
        mErrorResult = errorResult;
    }

    /**
     * Holds one error-result field, so a shared instance used from several threads can mix up
     * results.
     */
    public T execute(Call<BaseResult<T>> call) {
        try {
            Response<BaseResult<T>> response = call.execute();
            if (response == null) {
                setErrorResult(ErrorResult.error(2));
                return null;
            }

            if (!response.isSuccessful()) {
                setErrorResult(ErrorResult.error(2));
                return null;
            }

            BaseResult<T> body = response.body();
            if (body == null) {
                setErrorResult(ErrorResult.error(1));
                return null;
            }

            if (body.getRes() == 0 && body.getCode() != 200) {
                setErrorResult(ErrorResult.error(4097, body.getMsg()));
                return null;
            }

            // Success also stores an ErrorResult built from 4096 and the server message. After any
            // completed execute the field therefore describes this call, which is how a null
            // return with null data is told apart from a failure.
            setErrorResult(ErrorResult.error(4096, body.getMsg()));
            return body.getData();
        } catch (IOException e) {
            setErrorResult(ErrorResult.error(e));
            return null;
        }
    }
}
