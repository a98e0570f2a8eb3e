/*
 * Asks the favourites service for the user's favourites of kind "file", 20 per page from page 1.
 * Each becomes a MyFileItem with the file's sha, name and size, no local path and time 0. The
 * answer comes asynchronously through a Retrofit callback. mPage advances only when a page
 * arrives, so after a failure the next call asks for the same page again.
 */
package com.lanlatec.im.activity.fragment.myfile.model;

import android.content.Context;

import com.lanlatec.im.engine.IMEngine;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.GetCollectContent;
import com.solsavan.entity.GetCollectionEntity;
import com.solsavan.entity.GetCollectionResult;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The user's favourite files, from the favourites service (on the file service by their sha). */
public class MyFileFavoriteModel implements IMyFileModel {

    private static final int PAGE_SIZE = 20;

    /**
     * Pages count from 1 here, while the chat models' offsets count from 0.
     */
    private int mPage = 1;

    public MyFileFavoriteModel(Context context) {
    }

    @Override
    public void loadIMFile(final IMEngine.IMCallback<List<MyFileItem>, String> callback) {
        LogicEngine.getInstance().getIMController().getForFavourites(new GetCollectionEntity("file", "", PAGE_SIZE, "", mPage),
                new Callback<GetCollectionResult>() {
                    @Override
                    public void onResponse(Call<GetCollectionResult> call, Response<GetCollectionResult> response) {
                        // An HTTP error or a missing body is reported as the status code's text.
                        if (!response.isSuccessful() || response.body() == null) {
                            callback.sendFail(String.valueOf(response.code()));
                            return;
                        }
                        List<MyFileItem> items = new ArrayList<>();
                        List<GetCollectContent> list = response.body().getData().getList();
                        // A missing list is read as an empty page.
                        for (GetCollectContent favourite : list == null ? new ArrayList<GetCollectContent>() : list) {
                            String size = favourite.getContent().getFileSize();
                            items.add(new MyFileItem(favourite.getContent().getSha(), null, favourite.getContent().getFileName(),
                                    size == null || size.isEmpty() ? 0 : Long.parseLong(size), 0));
                        }
                        mPage++;
                        callback.sendSuccess(items);
                    }

                    @Override
                    public void onFailure(Call<GetCollectionResult> call, Throwable t) {
                        // A network failure reports the exception's message; String.valueOf turns
                        // a null message into "null".
                        callback.sendFail(String.valueOf(t.getMessage()));
                    }
                });
    }

    @Override
    public int getPagerSize() {
        return PAGE_SIZE;
    }
}
