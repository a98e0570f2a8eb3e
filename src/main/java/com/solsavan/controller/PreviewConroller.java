/*
 * Fetches a document preview asynchronously. getPreViewHtml builds a Retrofit service for the base
 * URL from LogicEngine and enqueues the request with the given parameters. Each Retrofit outcome
 * then becomes one call on the caller's IPreviewConroller.
 */
package com.solsavan.controller;

import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.PreviewResult;
import com.solsavan.httpApi.Api;
import com.solsavan.httpApi.PreviewApiService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server for an office document's HTML preview; answers its address.
 */
public class PreviewConroller {

    public interface IPreviewConroller {
        void onSuccess(String filePath);

        void onFail(String msg);
    }

    public void getPreViewHtml(Map<String, String> params, final IPreviewConroller callback) {
        Api.retrofit(LogicEngine.getMxmUrl()).create(PreviewApiService.class).getPreviewResult(params)
                .enqueue(new Callback<PreviewResult>() {
                    @Override
                    public void onResponse(Call<PreviewResult> call, Response<PreviewResult> response) {
                        PreviewResult result = response.body();
                        // A non-2xx status and a 2xx reply without a body both count as failure,
                        // and onFail gets the HTTP reason phrase.
                        if (response.isSuccessful() && result != null) {
                            callback.onSuccess(result.getUrl());
                        } else {
                            callback.onFail(response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<PreviewResult> call, Throwable t) {
                        // For transport errors such as no connection or a timeout, onFail gets the
                        // throwable's message, which can be null.
                        callback.onFail(t.getMessage());
                    }
                });
    }
}
