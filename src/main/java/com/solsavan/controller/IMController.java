/*
 * Wraps the IM service's API for the controllers' callers. Each call fetches the service client
 * from LogicEngine at call time and sends the request. The answer comes back in one of three ways:
 * a raw Retrofit Callback, an XCallback fed through answer() from BusinessController, or, for
 * sendMsg, a BusinessHandler that is given the HTTP status. Every call except uploadFile runs
 * asynchronously through enqueue; uploadFile blocks the calling thread.
 */
package com.solsavan.controller;

import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.SelvonoCallback;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.BaseResult;
import com.solsavan.entity.ChangeDisturbStateParam;
import com.solsavan.entity.ChangeDisturbStateResult;
import com.solsavan.entity.ChatSetResult;
import com.solsavan.entity.CollectionsEntity;
import com.solsavan.entity.CollectionsResult;
import com.solsavan.entity.DeleteCollectResult;
import com.solsavan.entity.DeleteCollectionEntity;
import com.solsavan.entity.DisturbStateEntity;
import com.solsavan.entity.FileInfo;
import com.solsavan.entity.GetCollectionEntity;
import com.solsavan.entity.GetCollectionResult;
import com.solsavan.entity.GetHisMsgParamNew;
import com.solsavan.entity.GroupMemberDetail;
import com.solsavan.entity.HisResult;
import com.solsavan.entity.IMSendResult;
import com.solsavan.entity.MsgRequestEntity;
import com.solsavan.entity.RequestDisturbStateParam;
import com.solsavan.entity.RequestGetMembersParam;
import com.solsavan.entity.ResultGroup;
import com.solsavan.entity.ResultUser;
import com.solsavan.entity.RetraceMsgEntity;
import com.solsavan.httpApi.MchlApiService;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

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

    /**
     * The client is looked up on each call, unlike the main API client, which BusinessController
     * keeps in a field.
     */
    private MchlApiService mchl() {
        return LogicEngine.getInstance().getMchlClient();
    }

    /**
     * These calls pass the caller's Retrofit callback straight through, so it gets the response or
     * the failure as Retrofit reports them.
     */
    public void changeDisturbState(ChangeDisturbStateParam param, Callback<ChangeDisturbStateResult> callback) {
        mchl().changeDisturbState(param).enqueue(callback);
    }

    public void getDisturbState(RequestDisturbStateParam param, Callback<DisturbStateEntity> callback) {
        mchl().getDisturbState(param).enqueue(callback);
    }

    public void retractMsg(RetraceMsgEntity entity, XCallback<Object, ErrorResult> callback) {
        // answer() passes on the data on success and an ErrorResult otherwise, and skips both when
        // callback is null.
        mchl().retractMsg(entity).enqueue(answer(callback));
    }

    /** A discussion group of the user and the users. */
    public void createGroup(List<ResultUser> users, XCallback<ResultGroup, ErrorResult> callback) {
        // The body is a one-key map, so the request carries {userList: users}.
        Map<String, Object> body = new HashMap<>();
        body.put("userList", users);
        mchl().createGroup(body).enqueue(answer(callback));
    }

    public void joinGroup(RequestGetMembersParam param, XCallback<ResultGroup, ErrorResult> callback) {
        mchl().joinGroup(param).enqueue(answer(callback));
    }

    /** Sets a chat's flag: op top (pinned), read, or delete. */
    public void setSession(String op, String sessionType, String sessionId, boolean flag,
                           XCallback<ChatSetResult, ErrorResult> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("sessionType", sessionType);
        body.put("sessionId", sessionId);
        body.put("flag", flag);
        // op is sent apart from the body, which holds sessionType, sessionId and flag.
        mchl().setSession(op, body).enqueue(answer(callback));
    }

    /** Uploads a file (a synchronous call, from a transfer task's thread): its sha, or null. */
    public FileInfo uploadFile(String name, RequestBody body) throws IOException {
        // execute() runs on the calling thread and throws IOException when the request cannot be
        // made.
        BaseResult<FileInfo> result = mchl().upload(name, body).execute().body();
        // A missing body or any res other than 1 gives null, so callers treat null as a failed
        // upload.
        return result == null || result.getRes() != 1 ? null : result.getData();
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

    /** Who of the receivers of the user's message (vId) read it ("read") and who did not ("unread"). */
    public void getReaders(String vId, XCallback<Map<String, List<GroupMemberDetail>>, ErrorResult> callback) {
        // The body has the single key virtualMsgId, and singletonMap keeps it immutable.
        mchl().getReaders(Collections.<String, Object>singletonMap("virtualMsgId", vId)).enqueue(answer(callback));
    }

    public void getGroupMembers(RequestGetMembersParam param, XCallback<List<GroupMemberDetail>, ErrorResult> callback) {
        mchl().getGroupMembers(param).enqueue(answer(callback));
    }

    /**
     * handler is used without a null check, so one must be given.
     */
    public void sendMsg(MsgRequestEntity entity, final BusinessHandler<IMSendResult> handler) {
        mchl().sendMsg(entity).enqueue(new Callback<IMSendResult>() {
            @Override
            public void onResponse(Call<IMSendResult> call, Response<IMSendResult> response) {
                // A successful response has an HTTP status from 200 to 299, and its body is passed
                // on as is with that status; any other status, e.g. 500, goes to onFail with its
                // code.
                if (response.isSuccessful()) {
                    handler.onSuccess(response.body(), response.code());
                } else {
                    handler.onFail(response.code());
                }
            }

            @Override
            public void onFailure(Call<IMSendResult> call, Throwable t) {
                // -1 marks a failure with no HTTP status, such as a lost connection or a body that
                // could not be read.
                handler.onFail(-1);
            }
        });
    }
}
