/*
 * Shows the stored light-app notices for one function key, newest-first or as laid out by the
 * adapter, and fetches history from the server when the local store is empty or holds fewer rows
 * than the caller's unread count. startMe packs the title, key and unread count into the intent,
 * and init reads them back and chooses between showing local rows and calling
 * getLightAppMessageHis. Fetched messages are written to the database and then re-read, so the
 * list is built from getAllLightMessage. initDataBindView wires the settings action and marks the
 * session read. NewLightMsgEvent rebuilds the adapter, and onDestroy undoes the EventBus
 * registration and the isBackground flag set in init.
 */
package com.lanlatec.im.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.selvono.xsimple.HtmlTagHandler;
import com.solsavan.ConfigUtil;
import com.solsavan.Constants;
import com.solsavan.entity.GetHisMsgParamNew;
import com.solsavan.entity.GetMsgsEntity;
import com.solsavan.entity.HisResult;
import com.lanlatec.im.R;
import com.lanlatec.im.R2;
import com.lanlatec.im.db.DbManager;
import com.lanlatec.im.db.datatable.LightAppMessage;
import com.lanlatec.im.engine.IMEngine;
import com.lanlatec.im.event.NewLightMsgEvent;
import com.lanlatec.im.utils.DateUtil;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.util.SharedPrefsHelper;
import cor.com.module.views.TitleBar;
import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter;
import cor.com.module.widget.recycleview.adapter.BaseViewHolder;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LightAppMessageActivity extends BaseActivity {

    @BindView(R2.id.title_bar)
    TitleBar titleBar;
    @BindView(R2.id.rv_messages)
    RecyclerView mRecyclerView;
    private LightAppMessageAdapter mAdapter;
    List<LightAppMessage> mData;
    private IMEngine mIMEngine;
    /**
     * Intent extra keys written by startMe and read in init.
     */
    public static String FUN_TITLE = "title";
    public static String FUN_KEY = "funKey";
    public static String UNREAD_COUNT = "unreadCont";
    private String funKey;
    /**
     * Unread count passed in by the caller, or 0 when the extra is absent.
     */
    private int mUnreadCont;
    /**
     * The last row of mData, captured so that the settings click opens details for it.
     */
    private LightAppMessage lightAppMessage;

    public static void startMe(Context context, String title, String functionId, int unreadCont) {
        Intent intent = new Intent(context, LightAppMessageActivity.class);
        intent.putExtra(FUN_TITLE, title);
        intent.putExtra(FUN_KEY, functionId);
        intent.putExtra(UNREAD_COUNT ,unreadCont);
        context.startActivity(intent);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_light_app_message);
    }


    @Override
    protected void init() {
        // Set for the lifetime of this screen and reset in onDestroy.
        Constants.isBackground = true;
        // Registration here is matched by the unregister call in onDestroy; without that call the
        // bus would keep a reference to a destroyed activity.
        EventBus.getDefault().register(this);
        mData = new ArrayList<>();
        String title = getIntent().getStringExtra(FUN_TITLE);
        funKey = getIntent().getStringExtra(FUN_KEY);
        mUnreadCont = getIntent().getIntExtra(UNREAD_COUNT ,0);
        mIMEngine = IMEngine.getInstance(getContext());
        titleBar.setTitle(title);
        titleBar.setRightActionDrawable(R.drawable.ic_light_setting);

        // Example: 5 stored rows with unread 8 fetches 8 - 5 = 3 messages; 5 stored rows with
        // unread 3 shows the local rows without a request; 0 stored rows fetches a default page of
        // 20.
        mData = mIMEngine.getAllLightMessage(funKey);
        if (mData == null || mData.isEmpty()){
            getLightAppMessageHis();
        }else {
            if (mUnreadCont > mData.size()){
                int needCount = mUnreadCont - mData.size();
                getLightAppMessageHis(needCount);
            }else {
                initDataBindView();
            }
        }
    }

    private void initDataBindView() {
        // Takes the last stored row for the settings action, so mData must be non-empty; every
        // caller checks this first.
        lightAppMessage = mData.get(mData.size() - 1);
        titleBar.setOnRightImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LightAppMsgDetailActivity.startMe(getContext(),
                        lightAppMessage.getFuncName(),
                        lightAppMessage.getFuncIcon(),
                        lightAppMessage.getFunkey(),
                        "");
            }
        });
        // The adapter is built before the session is marked read.
        initMessage();
        //重置为已读
        mIMEngine.markRead("funcNotice",funKey, true , null);
    }

    /***
     * 获取网络历史消息
     */
    private void getLightAppMessageHis(int needCount) {
        // Requests page 1 with needCount as the page size, so needCount 3 sends pageSize "3". The
        // session id is the function key.
        GetHisMsgParamNew param = new GetHisMsgParamNew();
        param.setType("funcNotice");
        param.setPageNo("1");
        param.setPageSize(needCount + "");
        param.setSessionId(funKey);
        // On Android, Retrofit delivers these callbacks on the main thread, and the view updates
        // below rely on that.
        mIMEngine.getIMController().getHisMsg(param, new Callback<HisResult>() {
            @Override
            public void onResponse(Call<HisResult> call, Response<HisResult> response) {
                // Unsuccessful, empty-body and no-data calls return without binding, so the list
                // and settings action stay unset.
                if (response == null || !response.isSuccessful()) {
                    return;
                }
                HisResult result = response.body();
                if (result == null) {
                    return;
                }
                HisResult.Data data = result.getData();
                if (data == null) {
                    return;
                }
                saveTranLightMsgs(data.getMsgs());
                // Re-reading after saving shows the fetched rows together with those already
                // stored, not only the response.
                mData = mIMEngine.getAllLightMessage(funKey);
                if (mData == null || mData.isEmpty()){
                    return;
                }
                initDataBindView();
            }

            @Override
            public void onFailure(Call<HisResult> call, Throwable t) {
                // On failure, falls back to whatever was stored. With nothing stored it still
                // builds the adapter, so the empty-holder view can appear.
                if (mData != null && !mData.isEmpty()) {
                    initDataBindView();
                } else {
                    initMessage();
                }
            }
        });
    }

    /***
     * 获取网络历史消息
     */
    private void getLightAppMessageHis() {
        // Default page size used when nothing is stored locally.
        getLightAppMessageHis(20);
    }

    /***
     * 保存消息到数据库
     */
    private void saveTranLightMsgs(List<GetMsgsEntity> msgs) {
        // A null or empty list is a no-op, and null entries are skipped one by one.
        if (msgs == null || msgs.isEmpty()) {
            return;
        }
        for (GetMsgsEntity getMsgsEntity : msgs) {
            if (getMsgsEntity == null) {
                continue;
            }
            saveTranLightMsg(getMsgsEntity);
        }
    }

    /**
     * 保存消息到数据库
     *
     * @param getMsgsEntity 接口返回基本实体
     */
    private void saveTranLightMsg(GetMsgsEntity getMsgsEntity) {
        // Copies the fields of the nested message content into a new row owned by the current
        // user.
        LightAppMessage lightAppMessage = new LightAppMessage();
        lightAppMessage.setFunkey(getMsgsEntity.getMsgContent().getFuncKey());
        lightAppMessage.setFuncIcon(getMsgsEntity.getMsgContent().getFuncIcon());
        lightAppMessage.setMsgContent(getMsgsEntity.getMsgContent().getMsgContent());
        // The URL arrives encoded and is stored decoded.
        lightAppMessage.setUrl(URLDecoder.decode(getMsgsEntity.getMsgContent().getUrl()));
        lightAppMessage.setMsgIcon(getMsgsEntity.getMsgContent().getMsgIcon());
        lightAppMessage.setMsgTitle(getMsgsEntity.getMsgContent().getMsgTitle());
        lightAppMessage.setFuncName(getMsgsEntity.getMsgContent().getFuncName());
        // sendTime must be a numeric string; Long.parseLong throws NumberFormatException
        // otherwise, which ends the loop in saveTranLightMsgs.
        lightAppMessage.setReceivedTimer(Long.parseLong(getMsgsEntity.getParam().getSendTime()));
        lightAppMessage.setType(getMsgsEntity.getMsgContent().getType());
        lightAppMessage.setCurrUserId(IMEngine.getInstance(this).getMyId());
        lightAppMessage.setMsgType(getMsgsEntity.getMsgContent().getMsgType());
        // Saved as read because these rows are shown on this screen.
        lightAppMessage.setIsRead(true);
        DbManager.getInstance(this).addOrUpdateFunMsgToChat(lightAppMessage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedFunMessage(NewLightMsgEvent event) {
        // Replaces the whole list and adapter instead of inserting the new row. It runs on the
        // main thread because of the MAIN thread mode.
        mData = mIMEngine.getAllLightMessage(funKey);
        initMessage();
    }

    private void initMessage() {
        // Inflated without a parent; the adapter shows it in place of rows when mData is empty.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.im_layout_list_empty_holder, null);
        mAdapter = new LightAppMessageAdapter(getContext(), mData);

        mAdapter.setEmptyView(layout);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A row with a null or empty funKey ignores the click; any other row opens through
                // startWeb.
                if (mData.get(position).getFunkey() == null || mData.get(position).getFunkey().isEmpty()) {
                } else {
                    startWeb(mData.get(position).getFunkey(), mData.get(position).getFuncName(), mData.get(position).getUrl());
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // reverseLayout puts position 0 at the far end of the list, and stackFromEnd chooses which
        // edge the rows are anchored to when they do not fill the screen.
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Binds one notice per row: receive time, title, type, icon and HTML content, which may be
     * replaced by an image.
     */
    class LightAppMessageAdapter extends BaseQuickAdapter<LightAppMessage, BaseViewHolder> {
        private LightAppMessageAdapter(Context context, @Nullable List<LightAppMessage> data) {
            super(R.layout.activity_light_app_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, LightAppMessage item) {
            String date = DateUtil.getFormatDate(new Date(item.getReceivedTimer()));
            ImageView imageView = (ImageView) helper.getView(R.id.img_light_icon);
            TextView tvContent = (TextView) helper.getView(R.id.tv_content);
            ImageView imageContent = (ImageView) helper.getView(R.id.img_content);
            // The first bind for a funKey stores the current time in shared preferences under that
            // key, and later binds keep the stored value.
            if ("".equals(SharedPrefsHelper.get(funKey, ""))) {
                SharedPrefsHelper.put(funKey, System.currentTimeMillis() + "");
            }
            // Uses the message icon, or the function icon when the message icon is empty; both are
            // paths appended to ConfigUtil.getMxmHost(). getMsgIcon must not be null.
            String imgUrl = item.getMsgIcon().isEmpty() ? item.getFuncIcon() : item.getMsgIcon();
            // For an http image tag in the content, loads the image into imageContent and hides
            // the text view. It returns null rather than a drawable, so the picture appears in the
            // separate view instead of inline.
            Html.ImageGetter imgGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String url) {
                    Drawable drawable = null;
                    if (!url.isEmpty()) {
                        if (url.startsWith("http")) {
                            Glide.with(LightAppMessageActivity.this.getContext()).load(url).asBitmap().fitCenter().into(imageContent);
                            imageContent.setVisibility(View.VISIBLE);
                            tvContent.setVisibility(View.GONE);
                        }
                    }
                    return drawable;
                }
            };
            // Views are recycled, so visibility is reset to text-only before fromHtml runs; the
            // getter called from fromHtml may switch it back to the image.
            imageContent.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
            Glide.with(LightAppMessageActivity.this.getContext()).load(ConfigUtil.getMxmHost() + imgUrl).asBitmap().fitCenter().into(imageView);
            helper.setText(R.id.tv_receive_time, date).setText(R.id.tv_title, item.getMsgTitle());
            helper.setText(R.id.tv_msg_type, item.getMsgType());
            tvContent.setText(Html.fromHtml(item.getMsgContent(), imgGetter, new HtmlTagHandler(mContext, tvContent.getTextColors())));
        }
    }

    private void startWeb(String key, String name, String url) {
        // Asks the router to call startApp on CorComponentWork with the key, name and url. The
        // callback only logs, whatever the result.
        CorUri uri = new CorUri("CorComponentWork", CorUri.Patten.ENUM.method, "startApp",
                new CorUri.Param("key", key),
                new CorUri.Param("name", name),
                new CorUri.Param("url", url));
        CorRouter.getCorRouter().getmClient().invoke(this, uri, new RouterCallback() {
            @Override
            public void callback(RouterCallback.Result result) {
                Log.d("startApp", "yes");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constants.isBackground = false;
        EventBus.getDefault().unregister(this);
    }
}
