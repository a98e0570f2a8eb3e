/*
 * Keeps the callbacks that screens started from here report back to. choiceFile stores its
 * ChoiceFileCallBack and then starts AccessAgentActivity, which later fetches it through
 * getChoiceFileCallBack. openSign does the same for AccessCallBack with HandWriteActivity. Only
 * one callback of each kind is held, so a newer request replaces the earlier one, while choiceUser
 * hands its callback straight to the router reply.
 */
package com.talrodor.mportal;

import android.content.Context;
import android.content.Intent;

import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.selvono.access.entity.InitialUsersEntity;
import com.talrodor.mportal.activity.HandWriteActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solsavan.entity.MemEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Process-wide singleton. It keeps the Context of the latest getInstance call, so each call starts
 * its screen from the one that asks.
 */
public class AccessInstance {

    private static AccessInstance instance;
    public static AccessInstance getInstance(Context context){
        if(instance==null){
            instance = new AccessInstance(context);
        }
        instance.mContext = context;
        return instance;
    }

    private ChoiceFileCallBack mChoiceFileCallBack;
    private AccessCallBack mAccessCallBack=null;
    private SeleUsersCallBack mSeleUsersCallBack=null;
    private Context mContext;


    private AccessInstance(Context context){
        mContext = context;
    }

    public SeleUsersCallBack getSeleUsersCallBack(){
        return mSeleUsersCallBack;
    }
    public ChoiceFileCallBack getChoiceFileCallBack(){
        return mChoiceFileCallBack;
    }
    /**
     * 页面跳转
     * @param isMultiChoice
     * @param initUsers
     * @param callback
     */
    public void choiceUser(boolean isMultiChoice, ArrayList<InitialUsersEntity> initUsers, com.selvono.access.AccessInstance.SeleUsersCallBack callback){
        ArrayList<MemEntity> InitialUsers = new ArrayList<MemEntity>();
        for (InitialUsersEntity user : initUsers) {
            MemEntity memEntity = new MemEntity(user.getId(), user.getName(), 0);
            InitialUsers.add(memEntity);
        }

        StringBuilder path = new StringBuilder();
        path.append("CorComponentContact://method/startAddressBook")
                .append("?minCount=1")
                .append("&maxCount=" + (isMultiChoice ? -1 : 1))
                .append("&excludeUsers=[]")
                .append("&initUsers=").append(new Gson().toJson(InitialUsers));

        CorUri corUri = new CorUri(path.toString());
        // The current mContext starts the contact screen; on code 0 the JSON reply becomes a
        // MemEntity list for success, otherwise the router's message goes to error.
        CorRouter.getCorRouter().getmClient().invoke(mContext, corUri, new RouterCallback() {
            @Override
            public void callback(Result response) {
                if (response.getCode() == 0) {// 成功
                    Type listType = new TypeToken<ArrayList<MemEntity>>() {
                    }.getType();
                    ArrayList<MemEntity> memEntities = new Gson().fromJson(response.getData(), listType);
                    callback.success(memEntities);
                } else {// 失败
                    callback.error(response.getMsg());
                }
            }
        });
    }

    /**
     * 页面跳转
     * @param callBack
     */
    public void choiceFile(int maxSize, ChoiceFileCallBack callBack){
        // Stored before the activity starts so the callback is in place when AccessAgentActivity's
        // result handler reads it.
        mChoiceFileCallBack = callBack;
        Intent intent = new Intent(mContext, AccessAgentActivity.class);
        // Above 1 lets the picker return several files; AccessAgentActivity also caps the returned
        // paths at this count.
        intent.putExtra("maxSize",maxSize);
        intent.putExtra(AccessAgentActivity.ACTION_TYPE,AccessAgentActivity.ACTION_SELECT_FILE);
        mContext.startActivity(intent);
    }

    public AccessCallBack getAccessCallBack(){
        return mAccessCallBack;
    }
    /**
     * 页面跳转
     * @param callBack
     */
    public void openSign(AccessCallBack callBack){
        // Stored first, like choiceFile, so the started screen can fetch it through
        // getAccessCallBack.
        mAccessCallBack = callBack;
        Intent intent = new Intent(mContext, HandWriteActivity.class);
        mContext.startActivity(intent);
    }


    public interface  SeleUsersCallBack{
        void success(ArrayList<MemEntity> seledUsers);
        void error(String msg);
    }

    /**
     * AccessAgentActivity gives success only non-empty path strings; every failure, including a
     * cancel, reaches error with an empty message.
     */
    public interface  ChoiceFileCallBack{
        void success(ArrayList<String> paths);
        void error(String msg);
    }

    public interface AccessCallBack{
        void success(String path);
        void error(String msg);
    }

}
