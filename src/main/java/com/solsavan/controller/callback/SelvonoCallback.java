/*
 * Turns Retrofit's callback for BaseResult-wrapped replies into two abstract hooks. Subclasses
 * receive the unwrapped data in onSuccess or an ErrorResult in onFailed, exactly one of them per
 * call.
 */
package com.solsavan.controller.callback;

import com.solsavan.entity.BaseResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @Description: 异步回调
 */
public abstract class SelvonoCallback<T> implements Callback<BaseResult<T>> {

    public abstract void onSuccess(T data);

    public abstract void onFailed(ErrorResult error);

    @Override
    public void onResponse(Call<BaseResult<T>> call, Response<BaseResult<T>> response) {
        if (response == null) {
            onFailed(ErrorResult.error(2));
            return;
        }

        if (!response.isSuccessful()) {
            onFailed(ErrorResult.error(2));
            return;
        }

        BaseResult<T> body = response.body();
        if (body == null) {
            onFailed(ErrorResult.error(1));
            return;
        }

        // A reply fails only when res is 0 and code is not 200. Every other mix, including any
        // non-zero res, counts as success, and the data passed on may be null.
        if (body.getRes() == 0 && body.getCode() != 200) {
            onFailed(ErrorResult.error(4097, body.getMsg()));
            return;
        } else {
            onSuccess(body.getData());
        }
    }

    @Override
    public void onFailure(Call<BaseResult<T>> call, Throwable t) {
        onFailed(ErrorResult.error(t));
    }
}
