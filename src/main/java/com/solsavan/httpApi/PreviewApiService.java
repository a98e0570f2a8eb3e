/*
 * Retrofit interface whose single call posts its parameters in the query string and decodes
 * PreviewResult.
 */
package com.solsavan.httpApi;

import com.solsavan.entity.PreviewResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface PreviewApiService {

    /**
     * 获取预览地址
     * @param params
     * @return
     */
    @POST("office/doc2Html")
    Call<PreviewResult> getPreviewResult(@QueryMap Map<String, String> params);

}
