package com.solsavan.httpApi;

import com.solsavan.entity.BaseResult;
import com.solsavan.entity.ChangeDisturbStateParam;
import com.solsavan.entity.ChangeDisturbStateResult;
import com.solsavan.entity.CollectionsEntity;
import com.solsavan.entity.CollectionsResult;
import com.solsavan.entity.DeleteCollectResult;
import com.solsavan.entity.DeleteCollectionEntity;
import com.solsavan.entity.ChatSetResult;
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
import com.solsavan.entity.RetraceMsgEntity;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;

/**
 * The IM and file service (LogicEngine.getMchlUrl()): messages, groups, favourites, do-not-disturb
 * and files by sha.
 */
public interface MchlApiService {

    @POST("im/v1/disturb/get")
    Call<DisturbStateEntity> getDisturbState(@Body RequestDisturbStateParam param);

    @POST("im/v1/disturb/set")
    Call<ChangeDisturbStateResult> changeDisturbState(@Body ChangeDisturbStateParam param);

    @POST("im/v1/message/send")
    Call<IMSendResult> sendMsg(@Body MsgRequestEntity entity);

    @POST("im/v1/message/retract")
    Call<BaseResult<Object>> retractMsg(@Body RetraceMsgEntity entity);

    @POST("im/v1/message/history")
    Call<HisResult> getHisMsg(@Body GetHisMsgParamNew param);

    /** Body: virtualMsgId; answers the receivers who read the message ("read") and who did not ("unread"). */
    @POST("im/v1/message/readers")
    Call<BaseResult<Map<String, List<GroupMemberDetail>>>> getReaders(@Body Map<String, Object> body);

    @POST("im/v1/group/members")
    Call<BaseResult<List<GroupMemberDetail>>> getGroupMembers(@Body RequestGetMembersParam param);

    /** Body: userList, the members besides the user (ResultUser). */
    @POST("im/v1/group/create")
    Call<BaseResult<ResultGroup>> createGroup(@Body Map<String, Object> body);

    @POST("im/v1/group/join")
    Call<BaseResult<ResultGroup>> joinGroup(@Body RequestGetMembersParam param);

    /** A chat's setting, op top, read or delete; body: sessionType, sessionId, flag. */
    @POST("im/v1/session/{op}")
    Call<BaseResult<ChatSetResult>> setSession(@Path("op") String op, @Body Map<String, Object> body);

    @POST("im/v1/favorites/add")
    Call<CollectionsResult> addToFavourites(@Body CollectionsEntity entity);

    @POST("im/v1/favorites/list")
    Call<GetCollectionResult> getForFavourites(@Body GetCollectionEntity entity);

    @POST("im/v1/favorites/delete")
    Call<DeleteCollectResult> deleteCollection(@Body DeleteCollectionEntity entity);

    /** Uploads the body as the file of the name; the file service answers it with its sha. */
    @POST("file/upload")
    Call<BaseResult<FileInfo>> upload(@Query("name") String name, @Body RequestBody body);

    @Streaming
    @GET("file/download")
    Call<ResponseBody> download(@QueryMap Map<String, String> params);
}
