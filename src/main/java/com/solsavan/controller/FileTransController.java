package com.solsavan.controller;

import com.solsavan.engine.LogicEngine;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * File downloads: a file of the file service by its sha, or any URL (synchronous calls, made from
 * the transfer tasks' threads).
 */
public class FileTransController extends BusinessController {

    protected FileTransController(BusinessController business) {
        super(business);
    }

    /** The file service's file named by the parameters ({sha}). */
    public ResponseBody download(Map<String, String> parameter) throws IOException {
        return LogicEngine.getInstance().getMchlClient().download(parameter).execute().body();
    }

    public ResponseBody downloads(String url) throws IOException {
        return mMxmApiService.doDownLoadGet(url).execute().body();
    }
}
