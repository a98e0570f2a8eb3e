package com.solsavan.controller;

import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.SelvonoCallback;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.ChangeDisturbStateParam;
import com.solsavan.entity.ChangeDisturbStateResult;
import com.solsavan.entity.CollectionsEntity;
import com.solsavan.entity.CollectionsResult;
import com.solsavan.entity.DeleteCollectResult;
import com.solsavan.entity.DeleteCollectionEntity;
import com.solsavan.entity.GetCollectionEntity;
import com.solsavan.entity.GetCollectionResult;
import com.solsavan.entity.GetHisMsgParamNew;
import com.solsavan.entity.GroupMemberDetail;
import com.solsavan.entity.HisResult;
import com.solsavan.entity.IMSendResult;
import com.solsavan.entity.MsgRequestEntity;
import com.solsavan.entity.RequestGetMembersParam;
import com.solsavan.httpApi.MchlApiService;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The IM service's calls: messages, group members, favourites and do-not-disturb.
 */
public class IMController extends BusinessController {

    protected IMController(BusinessController business) {
        super(business);
    }

    private MchlApiService mchl() {
        return LogicEngine.getInstance().getMchlClient();
    }

    public void changeDisturbState(ChangeDisturbStateParam param, Callback<ChangeDisturbStateResult> callback) {
        mchl().changeDisturbState(param).enqueue(callback);
    }

    public void getHisMsg(GetHisMsgParamNew param, Callback<HisResult> callback) {
        mchl().getHisMsg(param).enqueue(callback);
    }

    public void addToFavourites(CollectionsEntity entity, Callback<CollectionsResult> callback) {
        mchl().addToFavourites(entity).enqueue(callback);
    }

    public void getForFavourites(GetCollectionEntity entity, Callback<GetCollectionResult> callback) {
        mchl().getForFavourites(entity).enqueue(callback);
    }

    public void deleteCollection(DeleteCollectionEntity entity, Callback<DeleteCollectResult> callback) {
        mchl().deleteCollection(entity).enqueue(callback);
    }

    public void getGroupMembers(RequestGetMembersParam param, XCallback<List<GroupMemberDetail>, ErrorResult> callback) {
        mchl().getGroupMembers(param).enqueue(answer(callback));
    }

    public void sendMsg(MsgRequestEntity entity, final BusinessHandler<IMSendResult> handler) {
        mchl().sendMsg(entity).enqueue(new Callback<IMSendResult>() {
            @Override
            public void onResponse(Call<IMSendResult> call, Response<IMSendResult> response) {
                if (response.isSuccessful()) {
                    handler.onSuccess(response.body(), response.code());
                } else {
                    handler.onFail(response.code());
                }
            }

            @Override
            public void onFailure(Call<IMSendResult> call, Throwable t) {
                handler.onFail(-1);
            }
        });
    }
}
