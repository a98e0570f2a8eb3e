/*
 * Declares the back end's HTTP endpoints as a Retrofit service interface. Retrofit generates the
 * implementation, and every method returns a Call that the caller executes or enqueues. Fixed
 * paths are resolved against the base URL of the Retrofit instance that builds the service.
 * Methods taking an @Url argument address a caller-supplied URL instead. Requests go out as form
 * fields, query-string maps or converter-serialized body objects. Responses come back either as
 * raw strings for the caller to parse or as typed objects, most of them wrapped in BaseResult.
 */
package com.solsavan.httpApi;

import com.solsavan.database.table.Member;
import com.solsavan.entity.AlipayAuthInfo;
import com.solsavan.entity.AppInfoEntity;
import com.solsavan.entity.BannerResult;
import com.solsavan.entity.BaseResult;
import com.solsavan.entity.DMSEquipMentNumEntity;
import com.solsavan.entity.DeciceStatusResult;
import com.solsavan.entity.EquipMentDataEntity;
import com.solsavan.entity.EquipMentEntity;
import com.solsavan.entity.EquipMentListEntity;
import com.solsavan.entity.EquipMentNumEntity;
import com.solsavan.entity.EquipMentSearchEntity;
import com.solsavan.entity.EquipMentWarnEntity;
import com.solsavan.entity.EquipMentWarnNumEntity;
import com.solsavan.entity.GetTodoListResult;
import com.solsavan.entity.IMOpenRPParam;
import com.solsavan.entity.IMOpenRPResult;
import com.solsavan.entity.MxmAddressBookListEntity;
import com.solsavan.entity.MxmAddressBookListResult;
import com.solsavan.entity.MxmAddressBookListSizeEntity;
import com.solsavan.entity.MxmBennerEntity;
import com.solsavan.entity.MxmBennerResult;
import com.solsavan.entity.MxmBindAlipayEntity;
import com.solsavan.entity.MxmBindDeviceEntity;
import com.solsavan.entity.MxmBindDeviceResult;
import com.solsavan.entity.MxmBorcanScan;
import com.solsavan.entity.MxmCancelApplicationSubscriptionEntity;
import com.solsavan.entity.MxmCheckVersionEntity;
import com.solsavan.entity.MxmCheckVersionResult;
import com.solsavan.entity.MxmCommonAppWorkResult;
import com.solsavan.entity.MxmCommonEntity;
import com.solsavan.entity.MxmCustomerAttributeResult;
import com.solsavan.entity.MxmEmpDetailsEntity;
import com.solsavan.entity.MxmEquipDataResult;
import com.solsavan.entity.MxmEquipOrgDataResult;
import com.solsavan.entity.MxmEquipOrgListDataResult;
import com.solsavan.entity.MxmFeedBackDetailEntity;
import com.solsavan.entity.MxmFeedBackDetailResult;
import com.solsavan.entity.MxmFeedBackListResult;
import com.solsavan.entity.MxmFindEmoticonResult;
import com.solsavan.entity.MxmForgetPwdResult;
import com.solsavan.entity.MxmGetCodeEntity;
import com.solsavan.entity.MxmInitConfingEntity;
import com.solsavan.entity.MxmInitConfingResult;
import com.solsavan.entity.MxmInitEntity;
import com.solsavan.entity.MxmInitResult;
import com.solsavan.entity.MxmLoadCloudMemberResult;
import com.solsavan.entity.MxmLoadMemberEntity;
import com.solsavan.entity.MxmLoadMemberResult;
import com.solsavan.entity.MxmLoginEntity;
import com.solsavan.entity.MxmLoginPcEntity;
import com.solsavan.entity.MxmLoginoutEntity;
import com.solsavan.entity.MxmPagingEntity;
import com.solsavan.entity.MxmQueryMyRedPackEntity;
import com.solsavan.entity.MxmReceivedListResult;
import com.solsavan.entity.MxmRedDetailEntity;
import com.solsavan.entity.MxmRedDetailsResult;
import com.solsavan.entity.MxmRegisEntity;
import com.solsavan.entity.MxmRoleListEntity;
import com.solsavan.entity.MxmSaveCommonAppEntity;
import com.solsavan.entity.MxmSaveFeedbackEntity;
import com.solsavan.entity.MxmSendLoctionEntity;
import com.solsavan.entity.MxmSendRedPageResult;
import com.solsavan.entity.MxmSetfrequentlyContactEntity;
import com.solsavan.entity.MxmShareCodeEntity;
import com.solsavan.entity.MxmShareCodeResult;
import com.solsavan.entity.MxmSkinDetailEntity;
import com.solsavan.entity.MxmSkinDetailResult;
import com.solsavan.entity.MxmSsoLoginEntity;
import com.solsavan.entity.MxmSsoLoginResult;
import com.solsavan.entity.MxmUpateEmpHeadsEntity;
import com.solsavan.entity.MxmUpateEmpHeadsResult;
import com.solsavan.entity.MxmUpdateEmpInfoEntity;
import com.solsavan.entity.MxmUpdatePasswordEntity;
import com.solsavan.entity.MxmUpdatePwdEntity;
import com.solsavan.entity.MxmWorkSpaceEntity;
import com.solsavan.entity.MxmWorkSpaceResult;
import com.solsavan.entity.OffLinePersonEntity;
import com.solsavan.entity.PersonHisMapEntity;
import com.solsavan.entity.PersonMapEntity;
import com.solsavan.entity.RequestTaskNumParam;
import com.solsavan.entity.RoleListResult;
import com.solsavan.entity.SearchPersionEntity;
import com.solsavan.entity.SendRedPackParam;
import com.solsavan.entity.SendRedPackResult;
import com.solsavan.entity.UserInfo;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import xsimple.amap.android_place_choose.entity.EquipTitleEntity;

/**
 * Holds no state; each call builds a fresh request from its annotations and arguments, and a
 * returned Call can be executed only once, so a retry needs call.clone().
 */
public interface MxmApiService {

    /**
     * Generic form POST to any URL: each header map entry becomes a request header and each
     * parMaps entry one url-encoded field, e.g. {"a":"1","b":"2"} gives the body a=1&b=2; Retrofit
     * rejects a null key or value in either map with IllegalArgumentException.
     */
    @FormUrlEncoded
    @POST
    Call<String> doFormPost(@Url String path, @HeaderMap Map<String, String> maps, @FieldMap Map<String, String> parMaps);

    /**
     * formGet方式上传数据
     * @param path
     * @param maps
     * @return
     */
    @GET
    Call<String> doFormGet(@Url String path, @HeaderMap Map<String, String> maps, @QueryMap Map<String, String> parMaps);

    /**
     *会话时上传数据
     */
    @POST
    Call<String> fetchData(@Url String path, @QueryMap Map<String, String> params);

    /**
     * Sends MxmRegisEntity as the converter-serialized body to a path under "uc/" rather than
     * "api/".
     */
    @POST("uc/user/v6/regist")
    Call<String> registerLogin(@Body MxmRegisEntity params);


    @FormUrlEncoded
    @POST("api/v1/feedback")
    Call<String> feedback(@Field("appId") String appId,
                          @Field("fromSys") String fromSys,
                          @Field("linkPerop") String linkPerop,
                          @Field("phone") String phone,
                          @Field("content") String content,
                          @Field("packageName") String packageName);

    /**
     * 检查token是否可用
     * @param keyId -- sign key
     * @param token -- token
     * @return
     */
    @FormUrlEncoded
    @POST("api/v1/device/check-device")
    Call<DeciceStatusResult> checkDeviceStatus(@Field("key") String keyId, @Field("token") String token);

    /**
     * Sends only the key field and decodes the response straight into AppInfoEntity, with no
     * BaseResult envelope.
     */
    @FormUrlEncoded
    @POST("api/v1/app/info")
    Call<AppInfoEntity> getAppInfo(@Field("key") String keyId);

    /**
     * The userCode, code and pwd arguments become three form fields; the reply is returned as raw
     * text.
     */
    @FormUrlEncoded
    @POST("api/v1/common/forgetPwd")
    Call<String> forgetPwd(@Field("userCode") String userCode,
                           @Field("code") String code,
                           @Field("pwd") String pwd);

    /**
     * Single-field form POST; a null userCode is left out of the body.
     */
    @FormUrlEncoded
    @POST("api/v1/common/userCode")
    Call<String> userCode(@Field("userCode") String userCode);


    /**
     * Posts phone and code as form fields and returns the raw reply text.
     */
    @FormUrlEncoded
    @POST("api/v1/common/register")
    Call<String> register(@Field("phone") String phone,
                          @Field("code") String code);

    /**
     * An int[] field repeats its name once per element: width 300, height 150 and code {1,2}
     * encode as width=300&height=150&code=1&code=2, and an empty array adds no code field.
     */
    @FormUrlEncoded
    @POST("api/v1/dvc/getDVC")
    Call<String> getDVC(@Field("width") int width, @Field("height") int height, @Field("code") int[] code);

    /**
     * Uses the same repeated-field encoding as getDVC, with only code sent.
     */
    @FormUrlEncoded
    @POST("api/v1/dvc/checkDVC")
    Call<String> checkDVC(@Field("code") int[] code);

    @POST("api/v1/weChat/orderPayment")
    Call<String> getOrderPayment(@QueryMap Map<String,String> param);

    /**
     * Like getOrderPayment but to a caller-supplied URL; an absolute url replaces the base URL,
     * while a relative one is resolved against it.
     */
    @POST
    Call<String> verifySign(@Url String path,@QueryMap Map<String,String> param);

    /**
     * Sends phone and type as form fields and returns raw text.
     */
    @FormUrlEncoded
    @POST("api/v1/common/mongateSend")
    Call<String> mongateSend(@Field("phone") String phone,  @Field("type") String type);


    /**
     * Takes only the URL, so Retrofit sends an empty POST body.
     */
    @POST
    Call<String> getSing(@Url String url);
    /**
     * GET counterpart of getSing: same single URL argument, no request body.
     */
    @GET
    Call<String> getSign(@Url String url);



    @Streaming
    @GET
    Call<ResponseBody> doDownLoadGet(@Url String url);


    /**
     * Parameterless GET on a fixed path; the count comes back as raw text.
     */
    @GET("api/v1/app/qsnr/countNotFeedBack")
    Call<String> getQuestNum();


    /**
     * Shares its path with getBanner1; this variant returns the unparsed text.
     */
    @GET("api/v1/banner/list")
    Call<String> getBanner();

    /**
     * Same request as getBanner(), but the converter decodes the reply into BannerResult.
     */
    @GET("api/v1/banner/list")
    Call<BannerResult> getBanner1();


    /**
     * Posts RequestTaskNumParam as the body and returns raw text.
     */
    @POST("api/v1/oa/send")
    Call<String> getTaskNum(@Body RequestTaskNumParam body);



    /**
     * jsonString travels as one url-encoded form field, not as a JSON body.
     */
    @FormUrlEncoded
    @POST("api/v1/prase/json2xml")
    Call<String> json2xml(@Field("jsonString") String jsonString);


    /**
     * Mirror of json2xml, sending the xmlString form field.
     */
    @FormUrlEncoded
    @POST("api/v1/prase/xml2json")
    Call<String> xml2json(@Field("xmlString") String xmlString);

    /**
     * Takes a prebuilt OkHttp RequestBody, such as a multipart body, and sends its content type
     * and bytes as-is, bypassing the converter.
     */
    @POST
    Call<String> uploadFiles(@Url String url,@Body RequestBody body);

    /**
     * Serializes OffLinePersonEntity through the converter and posts it to the caller's URL.
     */
    @POST
    Call<String> getOffLinepData(@Url String url,@Body OffLinePersonEntity offLineparams);

    /*****************MXM (app_store) start  **************************/

    @POST("api/v4/app_store/cancel_subscription")
    Call<BaseResult<Object>> cancelSubscription(@Body MxmCancelApplicationSubscriptionEntity mxmCancelApplicationSubscriptionEntity);
    /*****************MXM end**************************/


    /*****************MXM (init) start  **************************/

    @POST("api/v4/init")
    Call<BaseResult<MxmInitResult>> mxmInit(@Body MxmInitEntity mxmInitEntity);

    /**
     * Payload type T inside BaseResult<T> is what the converter decodes into, here
     * MxmInitConfingResult.
     */
    @POST("api/v4/init_config")
    Call<BaseResult<MxmInitConfingResult>> mxmInitConfig(@Body MxmInitConfingEntity mxmInitConfingEntity);

    /**
     * Sends the MxmCheckVersionEntity body; the reply is decoded as
     * BaseResult<MxmCheckVersionResult>.
     */
    @POST("api/v4/check_version")
    Call<BaseResult<MxmCheckVersionResult>> checkUpdate(@Body MxmCheckVersionEntity mxmCheckVersionEntity);

    /**
     * No parameters, so an empty body is posted to the fixed path.
     */
    @POST("api/v4/forget_password")
    Call<BaseResult<MxmForgetPwdResult>> forgetPassword();

    /**
     * addr carries the full address; PersonHisMapEntity is the body and the reply stays raw text.
     */
    @POST
    Call<String> getPersionHisMapData(@Url String addr, @Body PersonHisMapEntity mxmPersonHisMapEntity);

    /**
     * GET with only an address, so any query parameters must already be part of addr.
     */
    @GET
    Call<String> getPersionTrackData(@Url String addr);

    /**
     * Decodes into BaseResult<EquipTitleEntity>, the same payload type getEquipNum uses.
     */
    @POST
    Call<BaseResult<EquipTitleEntity>> getDMSEquipNum(@Url String addr, @Body DMSEquipMentNumEntity dmsEquipMentNumEntity);

    /**
     * The payload is a list, so the converter needs the full generic type
     * BaseResult<List<MxmEquipDataResult>>.
     */
    @POST
    Call<BaseResult<List<MxmEquipDataResult>>> getEquipData(@Url String addr, @Body EquipMentEntity equipMentEntity);

    /**
     * GET returning a single MxmEquipDataResult; only the address is sent.
     */
    @GET
    Call<BaseResult<MxmEquipDataResult>> getAllEquipMentDetail(@Url String addr);

    /**
     * Posts MxmSendLoctionEntity to the caller's address and returns raw text.
     */
    @POST
    Call<String> sendLocation(@Url String addr, @Body MxmSendLoctionEntity mxmSendLoctionEntity);


    /**
     * PersonMapEntity body; reply left as text.
     */
    @POST
    Call<String> getPersonMapData(@Url String addr, @Body PersonMapEntity mxmPersonMapEntity);

    /**
     * No body argument, so the POST is sent empty.
     */
    @POST
    Call<String> getPersonMapNumData(@Url String addr);


    /**
     * Shares its body type with getProductListName and getEquipSearchMentData but returns raw
     * text.
     */
    @POST
    Call<String> getProductName(@Url String addr,@Body EquipMentSearchEntity equipMentEntity );

    /**
     * Decodes straight into EquipTitleEntity, without the BaseResult wrapper that getEquipNum
     * uses.
     */
    @POST
    Call<EquipTitleEntity> getProductListName(@Url String addr,@Body EquipMentSearchEntity equipMentEntity );

    /**
     * EquipMentSearchEntity body; the response is returned unparsed.
     */
    @POST
    Call<String> getEquipSearchMentData(@Url String addr,@Body EquipMentSearchEntity equipMentSearchEntity );
    /**
     * Has the same signature and result type as getEquipMentOrgListData; only the caller's addr
     * decides which endpoint answers.
     */
    @POST
    Call<BaseResult<List<MxmEquipOrgListDataResult>>> getEquipMentEmpListData(@Url String addr, @Body EquipMentListEntity equipMentListEntity);

    /**
     * Same types as getEquipMentEmpListData; the addr argument selects the endpoint.
     */
    @POST
    Call<BaseResult<List<MxmEquipOrgListDataResult>>> getEquipMentOrgListData(@Url String addr, @Body EquipMentListEntity equipMentListEntity);

    /**
     * Takes the list request body but decodes a list of MxmEquipDataResult.
     */
    @POST
    Call<BaseResult<List<MxmEquipDataResult>>> getEquipmentListData(@Url String addr, @Body EquipMentListEntity equipMentListEntity);
    /**
     * Posts EquipMentDataEntity and decodes a list of MxmEquipDataResult.
     */
    @POST
    Call<BaseResult<List<MxmEquipDataResult>>> getAllEquipMentData(@Url String addr, @Body EquipMentDataEntity equipMentDataEntity);

    /**
     * Takes EquipMentNumEntity, unlike getDMSEquipNum, which has the same result type.
     */
    @POST
    Call<BaseResult<EquipTitleEntity>> getEquipNum(@Url String addr, @Body EquipMentNumEntity equipMentNumEntity);

    /**
     * Same body type as getEquipNum, but the reply stays raw text.
     */
    @POST
    Call<String> getEquipMentNumSearchData(@Url String addr, @Body EquipMentNumEntity equipMentNumEntity);


    /**
     * Posts DMSEquipMentNumEntity and decodes a MxmEquipOrgDataResult payload.
     */
    @POST
    Call<BaseResult<MxmEquipOrgDataResult>> getEquipMentOrgNumData(@Url String addr, @Body DMSEquipMentNumEntity equipMentNumEntity);

    /**
     * SearchPersionEntity body; text reply.
     */
    @POST
    Call<String> getSearchPersionData(@Url String addr, @Body SearchPersionEntity searchPersionEntity);



    /**
     * Same body type as getEquipData, but the reply is returned as text rather than a decoded
     * list.
     */
    @POST
    Call<String> getEquipMentData(@Url String addr, @Body EquipMentEntity equipMentEntity);

    /**
     * Posts EquipMentWarnNumEntity; text reply.
     */
    @POST
    Call<String> getEquipMentWarnNumData(@Url String addr, @Body EquipMentWarnNumEntity equipMentWarnNumEntity);

    /**
     * Posts EquipMentWarnEntity; text reply.
     */
    @POST
    Call<String> getEquipMentWarnData(@Url String addr, @Body EquipMentWarnEntity equipMentWarnEntity);


    /**
     * Bodyless POST to the caller's address.
     */
    @POST
    Call<String> getEquipMentNumData(@Url String addr);


    /**
     * Bodyless POST that decodes the same MxmInitResult payload type as mxmInit.
     */
    @POST("api/v4/emp/app_setting")
    Call<BaseResult<MxmInitResult>> appSetting();

    /**
     * searchEmp and searchOrgEmp take the same request and result types; only the path differs.
     */
    @POST("api/v4/center/addressBook/searchEmp")
    Call<BaseResult<MxmLoadCloudMemberResult>> getCloudList(@Body MxmLoadMemberEntity mxmLoadMemberEntity);

    /**
     * Organization-scoped counterpart of getCloudList.
     */
    @POST("api/v4/center/addressBook/searchOrgEmp")
    Call<BaseResult<MxmLoadCloudMemberResult>> getCloudOrgList(@Body MxmLoadMemberEntity mxmLoadMemberEntity);


    /**
     * Posts MxmLoadMemberEntity and decodes MxmLoadMemberResult.
     */
    @POST("api/v4/center/addressBook/list")
    Call<BaseResult<MxmLoadMemberResult>> getOrgList(@Body MxmLoadMemberEntity mxmLoadMemberListEntity);

    /**
     * Overloads getBanner() by taking a body; this overload posts to a different path and decodes
     * a list of MxmBennerResult.
     */
    @POST("api/v4/propaganda/get_propaganda_list")
    Call<BaseResult<List<MxmBennerResult>>> getBanner(@Body MxmBennerEntity mxmBennerEntity);


    /**
     * Same path and body as mxmLogin, with the payload left as a generic Object.
     */
    @POST("uc/userAPI/v6/api/login")
    Call<BaseResult<Object>> useLogin(@Body MxmLoginEntity mxmLoginEntity);


    /**
     * Same request as useLogin, with the payload decoded into Member.
     */
    @POST("uc/userAPI/v6/api/login")
    Call<BaseResult<Member>> mxmLogin(@Body MxmLoginEntity mxmLoginEntity);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, so a base URL path
     * such as /app/ is dropped, unlike the other relative paths here.
     */
    @POST("/uc/userAPI/v6/api/getUserMessage")
    Call<BaseResult<Object>> getCode(@Body MxmGetCodeEntity mxmGetCodeEntity);

    /**
     * Decodes the role payload into RoleListResult.
     */
    @POST("uc/userAPI/v6/api/getUserRole")
    Call<BaseResult<RoleListResult>> getRoleList(@Body MxmRoleListEntity mxmRoleListEntity);


    /**
     * Takes the same MxmRoleListEntity body as getRoleList, but posts under "uc/user/v6" rather
     * than "uc/userAPI/v6".
     */
    @POST("uc/user/v6/setUserRole")
    Call<BaseResult<Object>> setUserRole(@Body MxmRoleListEntity mxmRoleListEntity);


    /**
     * Takes MxmUpdatePasswordEntity, a different body type and path from updatePwd.
     */
    @POST("uc/userAPI/v6/api/setUserPwd")
    Call<BaseResult<Object>> upDatePassWord(@Body MxmUpdatePasswordEntity mxmUpdatePwdEntity);

    /**
     * Takes MxmUpdatePwdEntity; separate from upDatePassWord.
     */
    @POST("uc/userAPI/v6/updatePwd")
    Call<BaseResult<Object>> updatePwd(@Body MxmUpdatePwdEntity mxmUpdatePwdEntity);

    /**
     * Payload decoded as a generic Object.
     */
    @POST("api/v4/emp/update_info")
    Call<BaseResult<Object>> updateEmpInfo(@Body MxmUpdateEmpInfoEntity mxmUpdateEmpInfoEntity);

    /**
     * Payload is decoded as a boxed Integer count.
     */
    @POST("api/v4/address_book/list_size")
    Call<BaseResult<Integer>> getContactSize(@Body MxmAddressBookListSizeEntity mxmAddressBookListEntity);

    /**
     * Decodes into MxmAddressBookListResult.
     */
    @POST("api/v4/address_book/list")
    Call<BaseResult<MxmAddressBookListResult>> getContactList(@Body MxmAddressBookListEntity mxmAddressBookListEntity);

    /**
     * Payload is a Member, the class mxmLogin and getFrequentContacts also decode into.
     */
    @POST("api/v4/address_book/emp_details")
    Call<BaseResult<Member>> getEmpDetails(@Body MxmEmpDetailsEntity mxmAddressBookListEntity);

    /**
     * Caller supplies URL and headers; MxmBorcanScan is serialized as the body and the reply stays
     * text.
     */
    @POST
    Call<String> bcardScan(@Url String url, @HeaderMap Map<String, String> maps, @Body MxmBorcanScan mxmBorcanScan);

    /**
     * MxmPagingEntity body, shared with getFrequentContacts and getFeedBackList.
     */
    @POST("api/v4/emoticon/get_emoticon_list")
    Call<BaseResult<MxmFindEmoticonResult>> findEmoticonList(@Body MxmPagingEntity mxmPagingEntity);

    /**
     * Posts MxmShareCodeEntity and decodes MxmShareCodeResult.
     */
    @POST("api/v4/emp/share_code")
    Call<BaseResult<MxmShareCodeResult>> getShareCode(@Body MxmShareCodeEntity mxmShareCodeEntity);

    /**
     * Posts MxmUpateEmpHeadsEntity and decodes MxmUpateEmpHeadsResult.
     */
    @POST("api/v4/address_book/find_update_head_emp")
    Call<BaseResult<MxmUpateEmpHeadsResult>> upateEmpHeads(@Body MxmUpateEmpHeadsEntity mxmUpateEmpHeadsEntity);

    /**
     * Decodes a list of Member.
     */
    @POST("api/v4/contact/query_final_contact_list")
    Call<BaseResult<List<Member>>> getFrequentContacts(@Body MxmPagingEntity mxmPagingEntity);

    /**
     * Write call whose payload is read as Object.
     */
    @POST("api/v4/contact/set_final_contact")
    Call<BaseResult<Object>> setfrequentlyContact(@Body MxmSetfrequentlyContactEntity mxmSetfrequentlyContactEntity);

    /**
     * Decodes MxmWorkSpaceResult.
     */
    @POST("api/v4/workspace/list")
    Call<BaseResult<MxmWorkSpaceResult>> getWebApplication(@Body MxmWorkSpaceEntity mxmWorkSpaceEntity);

    /**
     * Reads the preference list that saveCommonApp writes.
     */
    @POST("api/v4/workspace/preference_list")
    Call<BaseResult<MxmCommonAppWorkResult>> getCommonApp(@Body MxmCommonEntity mxmCommonEntity);

    /**
     * Writes the list that getCommonApp reads.
     */
    @POST("api/v4/workspace/save_preference_list")
    Call<BaseResult<Object>> saveCommonApp(@Body MxmSaveCommonAppEntity mxmSaveCommonAppEntity);

    /**
     * Paged list decoded as List<MxmFeedBackListResult>.
     */
    @POST("api/v4/feedback/get_feedback_list")
    Call<BaseResult<List<MxmFeedBackListResult>>> getFeedBackList(@Body MxmPagingEntity mxmPagingEntity);

    /**
     * Posts MxmFeedBackDetailEntity and decodes one MxmFeedBackDetailResult.
     */
    @POST("api/v4/feedback/get_feedback_detail")
    Call<BaseResult<MxmFeedBackDetailResult>> getFeedBackDetail(@Body MxmFeedBackDetailEntity mxmSaveFeedbackEntity);

    /**
     * JSON-body save under api/v4, distinct from the form-field feedback call.
     */
    @POST("api/v4/feedback/save_feedback")
    Call<BaseResult<Object>> saveFeedBack(@Body MxmSaveFeedbackEntity mxmSaveFeedbackEntity);


    /**
     * Posts MxmLoginPcEntity; payload read as Object.
     */
    @POST("api/v4/qrcode/scan")
    Call<BaseResult<Object>> scanQrCodeLoginPC(@Body MxmLoginPcEntity mxmLoginPcEntity);

    /**
     * Takes a filter body, whereas getSkinList takes none.
     */
    @POST("api/v4/skin/get_holiday_skin_list")
    Call<BaseResult<List<MxmSkinDetailResult>>> getHolidaySkinList(@Body MxmSkinDetailEntity mxmSkinDetailEntity);

    /**
     * Bodyless POST returning a list of skins.
     */
    @POST("api/v4/skin/get_standard_skin_list")
    Call<BaseResult<List<MxmSkinDetailResult>>> getSkinList();

    /**
     * Shares its path with queryMyReceivedRedPack; URL and headers are identical, so only the body
     * can differ, and this method decodes MxmSendRedPageResult.
     */
    @POST("api/v4/redpack/show_all_redpack")
    Call<BaseResult<MxmSendRedPageResult>> queryMySendRedPack(@Body MxmQueryMyRedPackEntity mxmQueryMyRedPackEntity);

    /**
     * Same path as queryMySendRedPack, decoded into MxmReceivedListResult.
     */
    @POST("api/v4/redpack/show_all_redpack")
    Call<BaseResult<MxmReceivedListResult>> queryMyReceivedRedPack(@Body MxmQueryMyRedPackEntity mxmQueryMyReceivedRedPackEntity);

    /**
     * Posts MxmRedDetailEntity and decodes MxmRedDetailsResult.
     */
    @POST("api/v4/redpack/show_redpack")
    Call<BaseResult<MxmRedDetailsResult>> getQueryRedDetail(@Body MxmRedDetailEntity mxmRedDetailEntity);

    /**
     * Bodyless POST decoding UserInfo.
     */
    @POST("api/v4/redpack/getUserInfo")
    Call<BaseResult<UserInfo>> getUseInfo();

    /**
     * Posts SendRedPackParam and decodes SendRedPackResult.
     */
    @POST("api/v4/redpack/sendRedPack")
    Call<BaseResult<SendRedPackResult>> sendRedPack(@Body SendRedPackParam sendRedpackParam);

    /**
     * Bodyless POST decoding AlipayAuthInfo.
     */
    @POST("api/v4/redpack/getAlipayAuth")
    Call<BaseResult<AlipayAuthInfo>> getAlipayAuty();

    /**
     * Bodyless POST.
     */
    @POST("api/v4/redpack/unBindAlipay")
    Call<BaseResult<Object>> unBindAlipay();

    /**
     * Posts MxmBindAlipayEntity; payload read as Object.
     */
    @POST("api/v4/redpack/bindingAlipay")
    Call<BaseResult<Object>> bindAlipay(@Body MxmBindAlipayEntity mxmBindAlipayEntity);

    /**
     * Decodes straight into IMOpenRPResult, with no BaseResult wrapper.
     */
    @POST("api/v4/redpack/receiveRedPack")
    Call<IMOpenRPResult> receiveRedPack(@Body IMOpenRPParam ReceiveRedPackParam);

    /**
     * Bodyless POST decoding MxmCustomerAttributeResult.
     */
    @POST("api/v4/custom/custom_attribute")
    Call<BaseResult<MxmCustomerAttributeResult>> getCustomAttribute();

    /**
     * GET to the caller's address; raw text.
     */
    @GET
    Call<String> getCustomerData(@Url String addr);

    /*****************MXM end**************************/


    @POST("api/v4/bind_device")
    Call<BaseResult<MxmBindDeviceResult>> bindDevice(@Body MxmBindDeviceEntity mxmBindDeviceEntity);

    /**
     * URL comes from the caller; decodes BaseResult<MxmSsoLoginResult>.
     */
    @POST
    Call<BaseResult<MxmSsoLoginResult>> mxmSsoLogin(@Url String url, @Body MxmSsoLoginEntity mxmSsoLoginResult);

    /**
     * Uses the raw BaseResult type, leaving the payload type unspecified.
     */
    @POST
    Call<BaseResult> logout(@Url String url, @Body MxmLoginoutEntity mxmLoginoutEntity);

    /**
     * Sends id and type as form fields and decodes GetTodoListResult.
     */
    @FormUrlEncoded
    @POST("api/v1/message/category")
    Call<GetTodoListResult> getTodoList(@Field("id") String id, @Field("type") String type);
}
