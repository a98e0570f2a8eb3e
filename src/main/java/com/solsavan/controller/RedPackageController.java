/*
 * Forwards red-packet requests to the inherited API service. Each public method picks one endpoint
 * and passes the request entity unchanged. It then enqueues the call with answer(callback), which
 * turns the caller's XCallback into the Retrofit Callback that enqueue needs. Nothing is stored
 * here, and results reach the caller's callback asynchronously.
 */
package com.solsavan.controller;

import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.entity.AlipayAuthInfo;
import com.solsavan.entity.MxmBindAlipayEntity;
import com.solsavan.entity.MxmQueryMyRedPackEntity;
import com.solsavan.entity.MxmReceivedListResult;
import com.solsavan.entity.MxmRedDetailEntity;
import com.solsavan.entity.MxmRedDetailsResult;
import com.solsavan.entity.MxmSendRedPageResult;
import com.solsavan.entity.SendRedPackParam;
import com.solsavan.entity.SendRedPackResult;
import com.solsavan.entity.UserInfo;

/**
 * Red packets at the main API: the user's Alipay binding, sending, and the lists and details.
 */
public class RedPackageController extends BusinessController {

    /**
     * The constructor is protected, so instances are made only within this package or by
     * subclasses; the given controller goes straight to the superclass constructor.
     */
    protected RedPackageController(BusinessController business) {
        super(business);
    }

    public void getUseInfo(XCallback<UserInfo, ErrorResult> callback) {
        mMxmApiService.getUseInfo().enqueue(answer(callback));
    }

    public void getAlipayAuty(XCallback<AlipayAuthInfo, ErrorResult> callback) {
        mMxmApiService.getAlipayAuty().enqueue(answer(callback));
    }

    /**
     * Despite the get prefix, this sends the binding entity and changes state at the server. The
     * success value is typed only as Object.
     */
    public void getBindAlipay(MxmBindAlipayEntity entity, XCallback<Object, ErrorResult> callback) {
        mMxmApiService.bindAlipay(entity).enqueue(answer(callback));
    }

    public void getUnBindAlipay(XCallback<Object, ErrorResult> callback) {
        mMxmApiService.unBindAlipay().enqueue(answer(callback));
    }

    public void sendRedPack(SendRedPackParam param, XCallback<SendRedPackResult, ErrorResult> callback) {
        mMxmApiService.sendRedPack(param).enqueue(answer(callback));
    }

    public void getQueryRedDetail(MxmRedDetailEntity entity, XCallback<MxmRedDetailsResult, ErrorResult> callback) {
        mMxmApiService.getQueryRedDetail(entity).enqueue(answer(callback));
    }

    /**
     * This query and queryReceivedMyRedPack take the same entity type but call different
     * endpoints: one for packets the user sent, one for packets received.
     */
    public void querySendRedPack(MxmQueryMyRedPackEntity entity, XCallback<MxmSendRedPageResult, ErrorResult> callback) {
        mMxmApiService.queryMySendRedPack(entity).enqueue(answer(callback));
    }

    public void queryReceivedMyRedPack(MxmQueryMyRedPackEntity entity, XCallback<MxmReceivedListResult, ErrorResult> callback) {
        mMxmApiService.queryMyReceivedRedPack(entity).enqueue(answer(callback));
    }
}
