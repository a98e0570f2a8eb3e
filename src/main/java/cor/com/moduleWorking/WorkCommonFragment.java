/*
 * Builds the workspace tab: a banner of server-provided ads, a grid of up to eight common apps,
 * and an embedded web page loaded from a locally unzipped news-flash bundle. initView binds the
 * views, registers the fragment on the default EventBus, then calls initData, which fetches the
 * common apps and the banner. A successful app fetch rebuilds the grid, starts downloading each
 * app's business zip and, if the news-flash index file is already on disk, loads it in a
 * WebControl after a delay. Main-thread subscribers reload the app list, load the web page when
 * the public package event arrives, resize the web area and redraw the user icon. One modal
 * progress dialog, created before any request, is shown for the banner request and hidden by
 * failure paths and the web-related events.
 */
package cor.com.moduleWorking;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.signature.StringSignature;
import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.selvono.access.entity.WebViewHightEvent;
import com.selvono.corweengine.engine.universalex.CorUtil;
import com.selvono.xsimple.ImageDisplayUtil;
import com.solsavan.ConfigUtil;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.controller.callback.XSimpleCallback;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.MxmBennerEntity;
import com.solsavan.entity.MxmBennerResult;
import com.solsavan.event.UpdateUseImageEvent;

import cor.com.module.CoracleSdk;
import cor.com.module.ui.fragment.TabFragment;
import cor.com.module.util.FilePathUtils;
import cor.com.module.views.TitleBar;
import cor.com.module.widget.ProgressDialog;
import cor.com.module.widget.SlantedTextView;
import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter;
import cor.com.module.widget.recycleview.adapter.BaseSectionQuickAdapter;
import cor.com.module.widget.recycleview.adapter.BaseViewHolder;
import cor.com.moduleWorking.banner.Banner;
import cor.com.moduleWorking.banner.GlideImageLoader;
import cor.com.moduleWorking.banner.listener.OnBannerListener;
import cor.com.moduleWorking.controller.CommonFunctionDownloadListener;
import cor.com.moduleWorking.controller.WorkspaceLogic;
import cor.com.moduleWorking.entitiy.CommonFunctionGroup;
import cor.com.moduleWorking.entitiy.CommonFuntion;
import cor.com.moduleWorking.entitiy.DownloadCommonItem;
import cor.com.moduleWorking.eventbus.PublicFunctionListEvent;
import cor.com.moduleWorking.eventbus.RefreshCommonFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import photosdk.utils.LittleUtil;

import xsimple.moduleExpression.widget.CircleTextImageView;
import xsimple.web.WebControl;
import xsimple.web.WebEngine;

public class WorkCommonFragment extends TabFragment {
    //加入顶部类型
    private String WORK_TYPE = "URL";

    /**
     * Handed to WebControl as its root view, so the news-flash page is rendered inside this
     * container.
     */
    FrameLayout mLyWebLayout;
    /**
     * mLyWebPattern is given to WebControl as its pattern view; mLyWebPatternBg is only looked up
     * in initView.
     */
    FrameLayout mLyWebPattern,mLyWebPatternBg;
    /**
     * Wrapper around the web area whose layout params are replaced whenever a WebViewHightEvent
     * reports the page height.
     */
    LinearLayout mLinearLayout;
    private ModelCommonGridAdapter mModelGridAdapter;
    /**
     * Backing list shared with the adapter (setNewData receives this same list) and with click
     * handling, so a click position indexes it directly; it is cleared and refilled on each
     * successful app fetch.
     */
    List<CommonFunctionGroup> mFunctions = new ArrayList<>();

    private WebControl mWebControl;
    private RecyclerView mRecyclerView;
    private CircleTextImageView useIcon;
    private Banner banner;
    private CardView cardView;
    /**
     * Created once in initData before either request starts; it cannot be closed by back press or
     * outside touch.
     */
    private ProgressDialog progressView;
    private TitleBar titleBar;

    @Override
    public String getTabTitle() {
        // Uses the configured tab text at index 2 when it is non-empty, otherwise the localized
        // work_workspace string from the SDK context.
        return !ConfigUtil.getTabContent(2).isEmpty() ? ConfigUtil.getTabContent(2) : CoracleSdk.getSelvonoSdk().getContext().getResources().getString(R.string.work_workspace);
    }

    @Override
    public int getTabSelectIcon() {
        return R.drawable.ic_tab_working_select;
    }

    @Override
    public int getTabUnselectIcon() {
        return R.drawable.ic_tab_working_default;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_work;
    }

    @Override
    protected void initView(View mContentView) {
        // Registered here and unregistered in onDestroy; the @Subscribe methods below only receive
        // events between those two calls.
        EventBus.getDefault().register(this);
        banner = (Banner) mContentView.findViewById(R.id.cycle_viewpager);
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.rv_web_apps);
        mLyWebLayout = (FrameLayout) mContentView.findViewById(R.id.ly_web_layout);
        mLyWebPattern = (FrameLayout) mContentView.findViewById(R.id.ly_web_pattern_view);
        mLyWebPatternBg = (FrameLayout) mContentView.findViewById(R.id.ly_web_pattern_view_bg);
        mLinearLayout = (LinearLayout) mContentView.findViewById(R.id.ll_web_view);
        useIcon = (CircleTextImageView) mContentView.findViewById(R.id.iv_user_icon);
        cardView = (CardView) mContentView.findViewById(R.id.card_view);
        titleBar = mContentView.findViewById(R.id.ly_title_bar);
        titleBar.setOnRightTextClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the role list needs the current user's role ID; when it is null only a
                // toast is shown.
                if (LogicEngine.getInstance().getRoleId() != null) {
                    RoleListActivity.Companion.startMe(CorUtil.mContext,LogicEngine.getInstance().getRoleId());
                }else{
                    showToast("用户的角色ID为空");
                }
            }
        });
        useIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the action_open_left broadcast; nothing is opened by this fragment itself.
                getContext().sendBroadcast(new Intent("action_open_left"));
            }
        });
        // When ConfigUtil.isShowMeFragment() is true the avatar is hidden; otherwise it is shown
        // and drawn from the current user's ID and name.
        if(ConfigUtil.isShowMeFragment()){
            useIcon.setVisibility(View.GONE);
        }else{
            useIcon.setVisibility(View.VISIBLE);
            ImageDisplayUtil.setUserIcon(useIcon, LogicEngine.getInstance().getUser().getId(), LogicEngine.getInstance().getUser().getUserName());
        }

        // Requests start only after every view reference above is set, since their callbacks write
        // to the grid, banner and card.
        initData();
    }

    private void initData() {
        // Must come first: getBanner calls progressView.show() right away, and the failure
        // callbacks call hide().
        initProgressDialog();
        // Passes forceRefresh true, as the RefreshCommonFragment handler does too.
        getCommonApp(true);
        getBanner();
    }

    private void getBanner() {
        // The dialog stays up after a successful banner load; it is hidden on banner failure, on
        // the public package event or a web height event, and dismissed in onPause.
        progressView.show();
        MxmBennerEntity mxmBennerEntity = new MxmBennerEntity();
        mxmBennerEntity.setAppkey(ConfigUtil.getAppKey());
        LogicEngine.getInstance().getSystemController().getBannerList(mxmBennerEntity, new XCallback<List<MxmBennerResult>, ErrorResult>() {

            @Override
            public void onSuccess(final List<MxmBennerResult> data) {
                // A null list leaves the banner untouched; any non-null list, even an empty one,
                // is handed to the banner and started.
                if (data != null) {
                    /**
                     * 首页广告加载
                     */
                    banner.setImageData(data)
                            .setImageLoader(new GlideImageLoader()).start();
                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(List<MxmBennerResult> data, int position) {
                            // Entries whose type equals WORK_TYPE ("URL") open their code as a web
                            // address; every other type treats the code as an application key for
                            // the work router.
                            if (data.get(position).getType().equals(WORK_TYPE)) {
                               startWeb(data.get(position).getCode());
                            } else {
                               startFunction(data.get(position).getCode());
                            }
                            }
                    });
                }
            }

            @Override
            public void onFail(ErrorResult error) {
                progressView.hide();
            }

        });
    }

    private void startWeb(String url) {
        // Routes through CorRouter to the home component's startWeb activity, passing the address
        // as HTML_URL; the callback ignores the result.
        String uri = "CorComponentHome://activity/startWeb?HTML_URL="+url;
        CorRouter.getCorRouter().getmClient().invoke(this, new CorUri(uri), new RouterCallback() {
            @Override
            public void callback(Result result) {
            }
        });
    }

    private void initRecycle() {
        // Four columns in a vertical staggered grid; this method runs on every successful refresh,
        // so each refresh brings a new layout manager, adapter and click listener.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        mModelGridAdapter = new ModelCommonGridAdapter(
                R.layout.fragment_working_function_grid_item, R.layout.fragment_working_function_item_subfield);
        mRecyclerView.setAdapter(mModelGridAdapter);
        mModelGridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onFunctionItemClick(position);
            }
        });
    }


    /**
     * 应用打开
     */
    private void onFunctionItemClick(int position) {
        CommonFunctionGroup dataGroup = mFunctions.get(position);
        // The last entry of mFunctions opens the full WorkSpaceActivity instead of an app; with 5
        // entries, position 4 opens it and positions 0 to 3 call WorkspaceLogic.startApp.
        if (mFunctions.size() - 1 == position) {
            Intent intent=new Intent(getContext(), WorkSpaceActivity.class);
            startActivity(intent);
        } else {
            WorkspaceLogic.getInstance(getContext()).startApp(getContext(), dataGroup);
        }
        // Rebinds the clicked tile afterwards so convert re-reads its function's current state.
        mModelGridAdapter.notifyItemChanged(position);
    }

    /**
     * 加载网络图片
     *
     * @param iconUrl
     */
    private void loadImgToModelAdapter(ImageView funImg, String iconUrl) {
        // No headers are added; the empty LazyHeaders only wraps the URL in a GlideUrl.
        LazyHeaders.Builder builder = new LazyHeaders.Builder();
        // iconUrl is a path appended to the server base from LogicEngine.getMxmUrl(); base B with
        // path /i.png gives B/i.png.
        String url = String.format("%s%s", LogicEngine.getMxmUrl(), iconUrl);
        GlideUrl glideUrl = new GlideUrl(url, builder.build());
        Glide.with(CorUtil.mContext)
                .load(glideUrl)
                .error(R.drawable.ic_app_load)
                .placeholder(R.drawable.ic_app_load)
                .signature(new StringSignature(iconUrl))//通过StringSignature,防止图片刷新
                .dontAnimate().into(funImg);
    }

    /**
     * 获取常用应用数据
     *
     * @param forceRefresh
     */
    private void getCommonApp(boolean forceRefresh) {
        // Results arrive only through the callbacks: success feeds onRefreshSuccess, failure feeds
        // onRefreshFail.
        WorkspaceLogic.getInstance(getContext()).getCommonApps(forceRefresh, new XSimpleCallback<List<CommonFunctionGroup>>() {
            @Override
            public void onSuccess(List<CommonFunctionGroup> data) {
                onRefreshSuccess(data);
            }

            @Override
            public void onFail(ErrorResult error) {
                onRefreshFail(error);
            }
        });
    }

    private void onRefreshFail(ErrorResult errorResult) {
        progressView.hide();
        // Shows the server's error message; the grid is not touched, so tiles from an earlier
        // fetch stay as they were.
        Toast.makeText(getContext(), errorResult.getMessage(), Toast.LENGTH_SHORT).show();
    }

    private void onRefreshSuccess(List<CommonFunctionGroup> result) {
        // Rebuilds layout manager and adapter before filling, so the grid never keeps an adapter
        // from an earlier fetch.
        initRecycle();
        // Clears and copies into the shared list rather than replacing the reference, because the
        // adapter and click handler both read mFunctions.
        mFunctions.clear();
        mFunctions.addAll(result);
        mModelGridAdapter.setNewData(mFunctions);

        // The card holding the grid is made visible here; no other path in this class changes it.
        cardView.setVisibility(View.VISIBLE);
        //下载所有应用
        downloadAllBusinessZip(result);

        // Path of the news-flash page inside the default unzip directory; if it is already there
        // it loads now, otherwise the page waits for PublicFunctionListEvent, which loads the same
        // path.
        String filePath = String.format("%s%s", FilePathUtils.getDefaultUnzipFile(), "/news-flash/index.html");
        File targetFile = new File(filePath);
        if (targetFile.exists()) {
            initWeb(Uri.fromFile(new File(filePath)).toString());
        }
    }

    /**
     * 初始化所有模块下载包
     */
    private void downloadAllBusinessZip(List<CommonFunctionGroup> functions) {
        // Each successful single download redraws the whole grid so that tile's progress overlay
        // goes away, since convert shows it only while the zip file is missing.
        WorkspaceLogic.getInstance(getContext()).downloadBusinessZip(functions, new CommonFunctionDownloadListener() {
            @Override
            public void oneCommonDownload(DownloadCommonItem<CommonFuntion> item, boolean isSuccess) {
                if (isSuccess) {
                    mModelGridAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void allCommonDownload(boolean isComplete) {

            }


        });
    }

    /**
     * Finds the grid index whose download item's function has the same applicationId as function;
     * returns -1 for null input, when either ID is null or when nothing matches, and the first
     * match wins on duplicates.
     */
    private int getFunctionIndex(CommonFuntion function) {
        if (function == null)
            return -1;
        for (int i = 0; i < mFunctions.size(); i++) {
            CommonFunctionGroup dataGroup = mFunctions.get(i);
            DownloadCommonItem downloadCommonItem = dataGroup.getDownloadItem();
            if (downloadCommonItem != null && downloadCommonItem.getFunction() != null && downloadCommonItem.getFunction().getApplicationId() != null && function.getApplicationId() != null) {
                if (downloadCommonItem.getFunction().getApplicationId().equals(function.getApplicationId())) {
                    return i;
                }
            }
        }
        return -1;

    }

    /**
     * 初始化Web
     *
     * @param url
     */
    private void initWeb(final String url) {
        // Renders into mLyWebLayout with mLyWebPattern as pattern view, an empty engine choice and
        // page params, no native callback and a URL-change listener that does nothing.
        mWebControl = new WebControl.Build() {
            @Override
            public FrameLayout setWebRootView() {
                return mLyWebLayout;
            }

            @Override
            public String chooseEngine() {
                return "";
            }

            @Override
            public WebControl.CorNativeCallBack setCorNativeCallBack() {
                return null;
            }

            @Override
            public FrameLayout setWebPatternView() {
                return mLyWebPattern;
            }

            @Override
            public WebEngine.PageUrlChangeListener setPageUrlChangeListener() {
                return new WebEngine.PageUrlChangeListener() {
                    @Override
                    public void onPageUrlChange(boolean canGoBack, String url) {

                    }
                };
            }

            @Override
            public Context setContext() {
                return getContext();
            }

            @Override
            public String setWebPagerParams() {
                return "";
            }
        }.build();

        /**
         * 延时1秒加载页面
         */
        Handler handler = new Handler();
        // The Handler is bound to the calling thread's looper; the runnable reads mWebControl when
        // it runs, so if initWeb runs twice within the second, both loads go to the newest
        // control.
        handler.postDelayed(new Runnable() {
            public void run() {
                mWebControl.loadUrl(url);
            }
        }, 1000);
    }


    @Override
    public void onResume() {
        super.onResume();
        // back from another screen: the tiles show what changed meanwhile (an app's badge set in all apps)
        if (mModelGridAdapter != null) {
            mModelGridAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView; after this no event method of this fragment runs.
        EventBus.getDefault().unregister(this);
    }

    private class ModelCommonGridAdapter extends BaseSectionQuickAdapter<CommonFunctionGroup, BaseViewHolder> {
        /**
         * Edit-mode flag read by performAnimation: when true, tiles shake and non-system apps show
         * a delete button.
         */
        boolean isStartShakeAnim = false;

        ModelCommonGridAdapter(int layoutResId, int sectionHeadResId) {
            // Starts with no data; onRefreshSuccess supplies the list through setNewData.
            super(layoutResId, sectionHeadResId, null);

        }

        @Override
        protected void convertHead(BaseViewHolder helper, CommonFunctionGroup item) {
            // Section headers are bound, but their title view is hidden.
            helper.setVisible(R.id.tv_header, false);
        }

        @Override
        public int getItemCount() {
            // Caps the grid at eight tiles: a list of 12 shows 8, a list of 5 shows 5.
            return getData().size() <= 8 ? getData().size() : 8;
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, CommonFunctionGroup dataGroup) {
            DownloadCommonItem downloadItem = dataGroup.t;
            String zipUrl = downloadItem.getFunction().getZipUrl();
            boolean isShowProgressBar = false;
            // The progress overlay shows only when the app has a zip URL and its local file is
            // missing; an app with an empty zipUrl never shows it.
            if (!TextUtils.isEmpty(zipUrl) && !downloadItem.getFile().exists()) {//如果插件的下载文件不存在,展示进度
                isShowProgressBar = true;
            }
            String newText = downloadItem.getFunction().getNewText();
            // The badge text is first set to the message count and then overwritten by newText; it
            // is visible if the count is positive or newText is non-empty and not "0", so count 0
            // with newText "3" shows "3".
            viewHolder.setText(R.id.tv_model_name, downloadItem.getFunction().getApplicationName())//应用名称
                    .setText(R.id.tv_message_number, String.valueOf(downloadItem.getFunction().getNewMsgCount()))//新消息数
                    .setVisible(R.id.tv_message_number, ((downloadItem.getFunction().getNewMsgCount() > 0) ||
                            (!TextUtils.isEmpty(newText) && !TextUtils.equals("0", newText))) ? true : false)
                    .setText(R.id.tv_message_number, newText)
                    .setTag(R.id.func_item_progressbar, "progressBar" + zipUrl)
                    .setTag(R.id.fun_item_progress_rlayout, "relativeLayout" + zipUrl)
                    .addOnClickListener(R.id.iv_webapp_delete)//删除
                    .setVisible(R.id.tv_new_label, false)// 更新标签(首先隐藏它)
                    .setVisible(R.id.fun_item_progress_rlayout, isShowProgressBar)//下载进度
                    .setVisible(R.id.function_action_icon, false);//添加View(动态加载不需要)

            //更新标签
            SlantedTextView labelTextView = viewHolder.getView(R.id.tv_new_label);
            // The label gets the function's text but stays hidden, unless the app is disabled;
            // then it shows the work_disable_app text on the disable_app_color background.
            labelTextView.setText(downloadItem.getFunction().getLabelText());
            if (downloadItem.getFunction().getDisabled()) {
                labelTextView.setText(getString(R.string.work_disable_app)).setVisibility(View.VISIBLE);
                labelTextView.setSlantedBackgroundColor(getResources().getColor(R.color.disable_app_color));
            }


            //是否显示删除
            performAnimation(viewHolder, downloadItem.getFunction());

            // An empty icon path falls back to the built-in all-functions drawable; any other path
            // goes through loadImgToModelAdapter.
            String applicationIocn = downloadItem.getFunction().getApplicationIocn();
            if (TextUtils.isEmpty(applicationIocn)) {
                viewHolder.setImageResource(R.id.iv_webapp_icon, R.drawable.ic_all_fuction);
            } else {
                loadImgToModelAdapter((ImageView) viewHolder.getConvertView().findViewById(R.id.iv_webapp_icon), applicationIocn);
            }
        }


        /**
         * 是否开始晃动
         *
         * @return
         */
        boolean isStartShakeAnim() {
            return isStartShakeAnim;
        }

        /**
         * 执行开始动画
         */
        private void performAnimation(BaseViewHolder baseViewHolder, CommonFuntion groupItem) {
            // animView is the view that shakes; recycled holders may already carry an animation,
            // which is why both branches check or clear it.
            View animView = baseViewHolder.getView(R.id.ly_anim);
            if (isStartShakeAnim()) {
                //非系统内置应用都可以删除
                baseViewHolder.setVisible(R.id.iv_webapp_delete, !groupItem.getAppType().equals("SYSTEM_BUILT"));
                //是否存在,不存在加载动画
                if (animView.getAnimation() == null) {
                    Animation shakeAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_webapp_shake);
                    animView.startAnimation(shakeAnim);
                }
            } else {
                // Leaving shake mode hides the delete button and clears any animation left on a
                // recycled view.
                baseViewHolder.setVisible(R.id.iv_webapp_delete, false);
                animView.clearAnimation();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshWorkspace(RefreshCommonFragment event) {
        // Any non-null event reloads with forceRefresh true, which through onRefreshSuccess
        // rebuilds the grid and restarts the zip downloads.
        if (event == null)
            return;
        getCommonApp(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void publicFunctionListEvent(PublicFunctionListEvent event) {
        // The dialog is hidden whether or not an event arrives; a real event then loads the
        // news-flash page from the unzip directory.
        if (event == null) {
            progressView.hide();
            return;
        }
        progressView.hide();
        Log.e("Tag++", "公共包下载完成");
        String filePath = String.format("%s%s", FilePathUtils.getDefaultUnzipFile(), "/news-flash/index.html");
        Uri uri = Uri.fromFile(new File(filePath));
        initWeb(uri.toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshWebViewHeight(WebViewHightEvent event) {
        if (event == null) {
            progressView.hide();
            return;
        }
        // The event height is a decimal string in dp, converted to pixels at full width; "300"
        // gives a 300 dp tall wrapper, and Integer.parseInt throws NumberFormatException on
        // non-numeric text.
        mLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LittleUtil.getPixelsFromDp(getActivity(), Integer.parseInt(event.getHeight()))));
        progressView.hide();

    }

    private void startFunction(String applicationKey) {
        String uri = "CorComponentWork://method/startApp?" + "key=" + applicationKey + "&name=&url=";

        CorRouter.getCorRouter().getmClient().invoke(getContext(), new CorUri(uri),
                new RouterCallback() {
                    @Override
                    public void callback(Result result) {
                    }
                });
    }

    //更新用户的头像
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUseImageEvent(UpdateUseImageEvent event) {
        // Redraws the avatar from the current user even when the avatar view is hidden.
        ImageDisplayUtil.setUserIcon(useIcon, LogicEngine.getInstance().getUser().getId(), LogicEngine.getInstance().getUser().getUserName());
    }

    private void initProgressDialog() {
        // Neither back nor outside touches close it, so only the hide and dismiss calls in this
        // class do.
        progressView = ProgressDialog.createDialog(getContext(), null, false);
        progressView.setCanceledOnTouchOutside(false);
        progressView.setCancelable(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissed on pause so the dialog window does not stay up while the fragment is off
        // screen.
        if(progressView!=null) {
            progressView.dismiss();
        }

    }
}
