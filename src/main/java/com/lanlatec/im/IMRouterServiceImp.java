/*
 * Carries out the IM router contract. Each method decodes its JSON arguments with Gson into
 * MemEntity or send-item lists. It then hands the work to the IMEngine singleton, a screen's
 * startMe, the IM DbManager or a forwarding dialog, and most methods report back through
 * RouterCallback.Result with code 0 for success. The class holds no state, and each call builds
 * its own Gson and looks up the engine. Order matters only in initCorComponentIM. There the engine
 * start-up receives a Member-to-IMUser adapter, and the full member list is fetched and pushed
 * into that adapter on a background thread only after the engine reports success.
 */
package com.lanlatec.im;

import android.content.Context;
import android.os.AsyncTask;

import com.cor.router.RouterCallback;
import com.cor.router.annotations.RouterImp;
import com.cor.router.annotations.RouterParam;
import com.cor.router.annotations.RouterUri;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solsavan.ConfigUtil;
import com.solsavan.Constants;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCacheCallback;
import com.solsavan.database.XDbManager;
import com.solsavan.database.table.Member;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.FunInfo;
import com.solsavan.entity.GetMsgsEntity;
import com.solsavan.entity.MemEntity;
import com.solsavan.entity.MemberListInfo;
import com.solsavan.media.MediaResource;
import com.lanlatec.im.activity.IMChatActivity;
import com.lanlatec.im.activity.IMGroupListActivity;
import com.lanlatec.im.activity.IMImageViewPagerActivity;
import com.lanlatec.im.activity.IMPhotoSelectorActivity;
import com.lanlatec.im.activity.IMSelectObjectActivity;
import com.lanlatec.im.activity.IMShareInActivity;
import com.lanlatec.im.db.DbManager;
import com.lanlatec.im.db.datatable.IMGroup;
import com.lanlatec.im.db.datatable.IMUser;
import com.lanlatec.im.db.datatable.LightAppMessage;
import com.lanlatec.im.engine.IMEngine;
import com.lanlatec.im.engine.IMProvider;
import com.lanlatec.im.engine.IResultCallback;
import com.lanlatec.im.engine.adapter.IMBaseAdapter;
import com.lanlatec.im.engine.adapter.IMUserAdapter;
import com.lanlatec.im.engine.protocol.IMCommand;
import com.lanlatec.im.event.NewLightMsgEvent;
import com.lanlatec.im.event.NewSysMsgEvent;
import com.lanlatec.im.widget.TransMsgDialog;
import com.lanlatec.redpacket.CorRpTool;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IMRouterServiceImp {

    /**
     * Always answers code 0 with empty text; a null callback is simply skipped.
     */
    public void exist(RouterCallback callback) {
        if (callback != null) {
            callback.callback(new RouterCallback.Result(0, "", ""));
        }
    }

    /**
     * No context is passed on this route, so the engine is looked up with the module Initializer's
     * context.
     */
    public void getNewMsgCount(RouterCallback callback) {
        IMEngine engine = IMEngine.getInstance(Initializer.getContext());
        callback.callback(new RouterCallback.Result(0, "", String.valueOf(engine.getUnreadMessageCount())));
    }

    public void startIMChat(@RouterParam("context") Context context, @RouterParam("target") MemEntity target,
                            @RouterParam("scrollToMsg") String scrollToMsg, RouterCallback callback) {
        IMChatActivity.startMe(context, target, scrollToMsg, callback);
    }

    public void startGroupList(@RouterParam("context") Context context, @RouterParam("type") int type,
                               @RouterParam("maxCount") int maxCount, @RouterParam("initUsers") String initUsers, RouterCallback callback) {
        // The explicit type token is needed because Gson cannot recover the generic element type
        // of ArrayList<MemEntity> on its own.
        IMGroupListActivity.startMe(context, type, maxCount,
                new Gson().<ArrayList<MemEntity>>fromJson(initUsers, new TypeToken<ArrayList<MemEntity>>(){}.getType()),
                null, callback);
    }

    public void selectIMObject(@RouterParam("context") Context context, @RouterParam("maxCount") int maxCount, RouterCallback callback) {
        IMSelectObjectActivity.startMe(context, maxCount, callback);
    }

    public void buildGroup(@RouterParam("context") Context context, @RouterParam("initUsers") String initUsers, final RouterCallback callback) {
        ArrayList<MemEntity> users = new Gson().fromJson(initUsers, new TypeToken<ArrayList<MemEntity>>(){}.getType());
        final IMEngine engine = IMEngine.getInstance(context);
        // Group creation completes asynchronously, so the callback fires later from the engine's
        // listener and not before buildGroup returns.
        engine.createDiscussGroup(users, new IMEngine.IMCallback<String, String>() {
            @Override
            public void sendSuccess(String groupId) {
                // Only the id comes back from the engine; the name and type are read from the
                // engine's group record to build the MemEntity returned as JSON.
                IMGroup group = engine.getIMGroup(groupId);
                if (callback != null) {
                    callback.callback(new RouterCallback.Result(0, "", new Gson().toJson(
                            new MemEntity(group.getId(), group.getName(), group.getType()))));
                }
            }

            @Override
            public void sendFail(String error) {
                if (callback != null) {
                    // Failure uses code 1 here, not the -1 used by initialisation failures, with
                    // the engine's error as the message.
                    callback.callback(new RouterCallback.Result(1, error, ""));
                }
            }
        });
    }

    public void sendTextMsg(@RouterParam("context") Context context, @RouterParam("targets") String targets,
                            @RouterParam("content") String content, final RouterCallback callback) {
        ArrayList<MemEntity> list = new Gson().fromJson(targets, new TypeToken<ArrayList<MemEntity>>(){}.getType());
        ArrayList<IMEngine.SendMsgItem> items = new ArrayList<>();
        // A single item with the raw text; the send outcome is whatever multipleSendMessage
        // reports to the caller's callback.
        items.add(new IMEngine.SendMsgItem("IM_txt", content));
        IMEngine engine = IMEngine.getInstance(context);
        engine.multipleSendMessage(context, list, items, true, callback);
    }

    public void sendImageMsg(@RouterParam("context") Context context, @RouterParam("targets") String targets,
                             @RouterParam("imagePath") String imagePath, final RouterCallback callback) {
        ArrayList<MemEntity> list = new Gson().fromJson(targets, new TypeToken<ArrayList<MemEntity>>(){}.getType());
        ArrayList<IMEngine.SendMsgItem> items = new ArrayList<>();
        items.add(new IMEngine.SendMsgItem("IM_img", imagePath));
        IMEngine engine = IMEngine.getInstance(context);
        engine.multipleSendMessage(context, list, items, true, callback);
    }

    public void sendFileMsg(@RouterParam("context") Context context, @RouterParam("targets") String targets,
                            @RouterParam("filePath") String filePath, final RouterCallback callback) {
        ArrayList<MemEntity> list = new Gson().fromJson(targets, new TypeToken<ArrayList<MemEntity>>(){}.getType());
        ArrayList<IMEngine.SendMsgItem> items = new ArrayList<>();
        items.add(new IMEngine.SendMsgItem("IM_file", filePath));
        IMEngine engine = IMEngine.getInstance(context);
        engine.multipleSendMessage(context, list, items, true, callback);
    }

    public void sendShareMsg(@RouterParam("context") Context context, @RouterParam("targets") String targets,
                             @RouterParam("key") String key, @RouterParam("icon") String icon, @RouterParam("name") String name,
                             @RouterParam("content") String content, @RouterParam("url") String url,
                             final RouterCallback callback) {
        ArrayList<MemEntity> list = new Gson().fromJson(targets, new TypeToken<ArrayList<MemEntity>>(){}.getType());
        // The share fields become one FunInfo, serialised to JSON, and sent as a single
        // "IM_function" item, so receivers get one card rather than five messages.
        FunInfo funInfo = new FunInfo(key, icon, name, content, url);
        ArrayList<IMEngine.SendMsgItem> items = new ArrayList<>();
        items.add(new IMEngine.SendMsgItem("IM_function", new Gson().toJson(funInfo)));
        IMEngine engine = IMEngine.getInstance(context);
        engine.multipleSendMessage(context, list, items, true, callback);
    }

    public void checkShareIn(@RouterParam("context") Context context, RouterCallback callback) {
        IMShareInActivity.share(context, callback);
    }

    public void saveLightAppMessage(@RouterParam("context") Context context, @RouterParam("lightMsg") GetMsgsEntity lightMsg,
                                    RouterCallback callback) {
        LightAppMessage message = new LightAppMessage();
        message.setFunkey(lightMsg.getMsgContent().getFuncKey());
        message.setFuncIcon(lightMsg.getMsgContent().getFuncIcon());
        message.setMsgContent(lightMsg.getMsgContent().getMsgContent());
        // The URL arrives percent-encoded and is decoded before storage, so "a%20b" is stored as
        // "a b".
        message.setUrl(URLDecoder.decode(lightMsg.getMsgContent().getUrl()));
        message.setMsgIcon(lightMsg.getMsgContent().getMsgIcon());
        message.setMsgTitle(lightMsg.getMsgContent().getMsgTitle());
        message.setFuncName(lightMsg.getMsgContent().getFuncName());
        // sendTime must be a numeric string; anything else makes Long.parseLong throw
        // NumberFormatException before the record is saved.
        message.setReceivedTimer(Long.parseLong(lightMsg.getParam().getSendTime()));
        message.setType(lightMsg.getMsgContent().getType());
        // Each record is tied to the current IM user id, which keeps stored messages separated by
        // account.
        message.setCurrUserId(IMEngine.getInstance(context).getMyId());
        message.setMsgType(lightMsg.getMsgContent().getMsgType());
        // When Constants.isBackground is set, the message is stored as already read.
        if (Constants.isBackground) {
            message.setIsRead(true);
        }

        // Both the IMCommand hand-off and the event happen only when the database reports the add
        // or update succeeded; a failed write posts nothing.
        if (DbManager.getInstance(context).addOrUpdateFunMsgToChat(message)) {
            new IMCommand().setLightAppMessage(message);
            // The event type depends on the same flag: NewLightMsgEvent when isBackground is set,
            // NewSysMsgEvent otherwise.
            if (Constants.isBackground) {
                EventBus.getDefault().post(new NewLightMsgEvent());
            } else {
                EventBus.getDefault().post(new NewSysMsgEvent());
            }
        }
    }

    public void startImageViewer(@RouterParam("context") Context context, @RouterParam("resources") String resources,
                                 @RouterParam("index") int index, RouterCallback callback) {
        // The JSON is turned into a media list before the viewer opens at the given index.
        IMImageViewPagerActivity.startMe(context, MediaResource.jsonToMediaResourceList(resources), false, index, callback);
    }

    public void selectImage(@RouterParam("context") Context context, RouterCallback callback) {
        IMPhotoSelectorActivity.startMe(context, callback);
    }

    /**
     * Two different Initializer classes appear here. The unqualified one in this package only
     * supplies the Context, and the fully qualified engine Initializer does the start-up with the
     * member converter.
     */
    public void initCorComponentIM(final RouterCallback callback) {
        try {
            final IMUserAdapter<Member> converter = getIMUserConverter();
            new com.lanlatec.im.engine.Initializer(Initializer.getInstance().getContext(), converter).init(LogicEngine.getInstance(), new IResultCallback<IMProvider,String>() {
                @Override
                public void success(IMProvider provider) {
                    // Success is reported before the member sync begins, so a caller's success
                    // does not mean contacts are already in the IM user table.
                    callback.callback(new RouterCallback.Result(0, "", ""));
                    // the organisation's members, once synced, become the IM's users (its search's contacts)
                    LogicEngine.getInstance().getContactController().getAllMember(new XCacheCallback<MemberListInfo>() {
                        // Cached member data is ignored; only a completed load triggers the sync.
                        public void onLoaderCache(MemberListInfo cache) {
                        }

                        public void onSuccess(MemberListInfo info) {
                            // The sync reads members from the local member table via XDbManager,
                            // not from info. Its result goes to a callback that does nothing, so
                            // sync errors reach no caller.
                            syncAllMemberToIM(new RouterCallback() {
                                public void callback(Result result) {
                                }
                            }, converter);
                        }

                        public void onFail(ErrorResult error) {
                        }
                    });
                }

                @Override
                public void fail(String failInfo) {
                    // The failure text is put in both the message and the data fields.
                    RouterCallback.Result result = new RouterCallback.Result(-1, failInfo, failInfo);
                    callback.callback(result);
                }
            });
        } catch (IMBaseAdapter.AdapterException e) {
            e.printStackTrace();
            // Adapter problems raised during start-up are passed to the caller with the
            // exception's own code and message.
            callback.callback(new RouterCallback.Result(e.getCode(), e.getMessage(), e.getMessage()));
        }
    }

    /**
     * The database query and adapter update run off the UI thread, and onPostExecute delivers the
     * result on the main thread. Using THREAD_POOL_EXECUTOR stops this task from queuing behind
     * other AsyncTasks on the default serial executor.
     */
    private void syncAllMemberToIM(final RouterCallback callback, final IMUserAdapter imUserAdapter) {
        new AsyncTask<String, String, RouterCallback.Result>() {
            @Override
            protected RouterCallback.Result doInBackground(String... params) {
                List<Member> list = XDbManager.getInstance(Initializer.getContext()).queryAllMemberList();
                try {
                    imUserAdapter.notifyDataSetChanged(list);
                    return new RouterCallback.Result(0, "","");
                } catch (IMBaseAdapter.AdapterException e) {
                    e.printStackTrace();
                }
                // A null result marks an adapter failure; onPostExecute turns it into code -1 with
                // a fixed "IM contact sync failed" message.
                return null;
            }

            @Override
            protected void onPostExecute(RouterCallback.Result result) {
                super.onPostExecute(result);
                if (result != null) {
                    callback.callback(result);
                } else {
                    callback.callback(new RouterCallback.Result(-1, "IM联系人同步失败", "IM联系人同步失败"));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds the bridge the IM engine uses to match organisation Member rows to IMUser records and
     * convert between them.
     */
    private IMUserAdapter<Member> getIMUserConverter() {
        return new IMUserAdapter<Member>() {
            /**
             * 用来匹配IMUser和类
             *
             * @param imUser     IMUser，用来进行用户数据库操作的类
             * @param bizDataObj 业务数据类
             * @return true表示数据一致
             */
            @Override
            public boolean matching(IMUser imUser, Member bizDataObj) {
                // Either side being null, or a Member without an id, counts as no match, so such
                // rows are never paired.
                if (imUser == null) {
                    return false;
                }

                if (bizDataObj == null || bizDataObj.getId() == null) {
                    return false;
                }

                return bizDataObj.getId().equals(imUser.getId());
            }

            /**
             * 用来将业务数据类转成IMUser类
             *
             * @param bizDataObj 业务数据类
             * @return IMUser
             */
            @Override
            public IMUser transform(Member bizDataObj) {
                if (bizDataObj == null) {
                    return null;
                }

                IMUser user = new IMUser();
                // The Member id is turned into a String because IMUser stores its id as text; the
                // other contact fields are copied one to one.
                user.setId(bizDataObj.getId() + "");
                user.setImg(bizDataObj.getImageAddress());
                user.setMail(bizDataObj.getEmail());
                user.setName(bizDataObj.getUserName());
                user.setLoginName(bizDataObj.getLoginName());
                user.setPhone(bizDataObj.getPhone());
                user.setTel(bizDataObj.getTelephone());

                return user;
            }

            /**
             * 用IMUser对象更改相应bizDataObj的属性, 不需要手动保存bizDataObj到数据库.
             *
             * @param userInfo IMUser
             * @return 业务数据类
             */
            @Override
            public Member transto(IMUser userInfo) {
                return null;
            }
        };
    }

    /**
     * The dialog does the sending, so the callback fires only once the dialog reports completion,
     * not when this method returns.
     */
    @RouterImp(impClass = IMRouterServiceImp.class)
    @RouterUri("method")
    public void transMsg(@RouterParam("context") Context context,  @RouterParam("targets") String targets,@RouterParam("msgs") String msgs,final RouterCallback callback){
        ArrayList<MemEntity> list = new Gson().fromJson(targets, new TypeToken<ArrayList<MemEntity>>(){}.getType());
        ArrayList<IMEngine.SendMsgItem> items =
                new Gson().fromJson(msgs, new TypeToken<ArrayList<IMEngine.SendMsgItem>>(){}.getType());
        TransMsgDialog dialog = new TransMsgDialog(context,list,items);
        dialog.setSendFinishListener(new TransMsgDialog.SendFinishListener() {
            @Override
            public void sent(RouterCallback.Result result) {
                if (callback != null) {

                    callback.callback(result);
                }
            }
        });
        dialog.show();
    }

    @RouterImp(impClass = IMRouterServiceImp.class)
    @RouterUri("method")
    public void transMsg2(@RouterParam("context") Context context, @RouterParam("targets") String targets, @RouterParam("msgs") String msgs,@RouterParam("isCollection") String isCollection, final RouterCallback callback){
        // Decodes targets and messages the same way as transMsg; the only difference is the
        // collection flag.
        ArrayList<MemEntity> list = new Gson().fromJson(targets, new TypeToken<ArrayList<MemEntity>>() {
        }.getType());
        ArrayList<IMEngine.SendMsgItem> items =
                new Gson().fromJson(msgs, new TypeToken<ArrayList<IMEngine.SendMsgItem>>() {
                }.getType());
        TransMsgDialog dialog = new TransMsgDialog(context, list, items);
        // Only the exact string "true" enables collection; "True", "1" or "yes" all give false.
        dialog.setCollection(isCollection.equals("true")?true:false);//是否收藏
        dialog.setSendFinishListener(new TransMsgDialog.SendFinishListener() {
            @Override
            public void sent(RouterCallback.Result result) {
                if (callback != null) {

                    callback.callback(result);
                }
            }
        });
        dialog.show();
    }

    //初始化红包工具
    public void initCorRpTool(Context context, @RouterParam("memEntity") MemEntity memEntity, final RouterCallback callback) {
        // Passes the member's user id, login name and user name, three empty strings and the app
        // key from ConfigUtil to the red-packet tool's init.
        CorRpTool.Companion.init(memEntity.getUserId(),memEntity.getLoginName(),memEntity.getUserName(),"","","", ConfigUtil.getAppKey());

    }
}
