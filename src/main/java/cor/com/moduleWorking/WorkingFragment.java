/*
 * Shows the workspace tab: a sectioned grid of web apps with a header strip of common apps, and
 * keeps both in step with events from elsewhere in the app. The app list comes from
 * WorkspaceLogic, is held in mFunctions and fed to the grid adapter, and then each app's business
 * zip is downloaded and its cell redrawn. Broadcasts and EventBus events change badges, disabled
 * flags and rows, or trigger reloads, by matching keys in mFunctions. An edit mode adds to,
 * removes from and drag-reorders mCommonFunctionGroups and saves it to the server. When a manifest
 * flag allows, a draggable button connects to an IDE over Wi-Fi and syncs files.
 */
package cor.com.moduleWorking;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.feng.skin.manager.loader.SkinManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.signature.StringSignature;
import com.selvono.access.util.Util;
import com.selvono.coragent.CORAgent;
import com.selvono.corweengine.base.WeWebSocket;
import com.selvono.corweengine.engine.CorWeEngine;
import com.selvono.corweengine.engine.universalex.CorUtil;
import com.selvono.corweengine.ide.CommandCallback;
import com.selvono.corweengine.ide.WebAppManager;
import com.selvono.corweengine.ide.WifiSyncListener;
import com.selvono.corweengine.ide.command.ReceiveCommand;
import com.selvono.corweengine.ide.entity.SyncEntity;
import com.solsavan.ConfigUtil;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.controller.callback.XSimpleCallback;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.BaseResult;
import com.solsavan.entity.CheckApprovalResult;
import com.solsavan.entity.CheckSignResult;
import com.solsavan.entity.MxmSaveCommonAppEntity;
import com.solsavan.entity.MxmSaveCommonItemEntity;
import com.solsavan.httpApi.Api;

import cor.com.module.CoracleSdk;
import cor.com.module.ui.fragment.TabFragment;
import cor.com.module.util.ColorChangeUtil;
import cor.com.module.util.FilePathUtils;
import cor.com.module.util.LogUtil;
import cor.com.module.views.TitleBar;
import cor.com.module.widget.MaterialBadgeTextView;
import cor.com.module.widget.ProgressView;
import cor.com.module.widget.SlantedTextView;
import cor.com.module.widget.SwipeMenuLayout;
import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter;
import cor.com.module.widget.recycleview.adapter.BaseSectionQuickAdapter;
import cor.com.module.widget.recycleview.adapter.BaseViewHolder;
import cor.com.module.widget.recycleview.decoration.PinnedHeaderItemDecoration;
import cor.com.moduleWorking.controller.FunctionDownloadListener;
import cor.com.moduleWorking.controller.WorkspaceLogic;
import cor.com.moduleWorking.database.table.SpaceApplication;
import cor.com.moduleWorking.entitiy.CommonFunctionGroup;
import cor.com.moduleWorking.entitiy.CommonFuntion;
import cor.com.moduleWorking.entitiy.DownloadCommonItem;
import cor.com.moduleWorking.entitiy.DownloadItem;
import cor.com.moduleWorking.entitiy.Function;
import cor.com.moduleWorking.entitiy.FunctionGroup;
import cor.com.moduleWorking.eventbus.OnRefreshWorkspaceEvent;
import cor.com.moduleWorking.eventbus.RefreshCommonFragment;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for the title bar and the app-store entry; edit mode of the
 * common strip swaps other title-bar listeners in for a while and puts this one back when it ends.
 */
public class WorkingFragment extends TabFragment implements View.OnClickListener {

    private final String CHECK_SIGN = LogicEngine.getOAUrl() + "/api/v1/process/findSignStatus";
    private final String CHECK_APPROVAL = LogicEngine.getOAUrl() + "/api/v1/process/findCount";

    private final String WORKING_HOURS_KEY = "workhours-self";
    private final String CRM_SIGN_KEY = "crm-sign";
    private final String HOLIDAY_MANAGER_KEY = "holiday-approve";
    private final String EXSPENSE_KEY = "reimburseaApprove";

    TitleBar mTitleBarLy;
    ModelGridAdapter mModelGridAdapter;
    /**
     * Main list; it hosts mModelGridAdapter with a four-column staggered grid in GRID mode, or
     * mModelListAdapter with a linear layout in LIST mode, and every index translation below
     * depends on which one is attached.
     */
    RecyclerView mRecycleView;
    ModelListAdapter mModelListAdapter;
    ProgressView mLoadingLy;
    View mAppStoreLy;
    /**
     * Broadcast carrying EXTRA_FUNC_KEY and EXTRA_BADGE_NUM; the receiver writes the count onto
     * the function with that key.
     */
    public static final String ACTION_UPDATE_MESSAGE = "selvono.intent.action.UPDETE_MESSGAE_NUMBER";

    private MaterialBadgeTextView porpLable;

    /**
     * Flat list of section header rows and app rows in display order. Data index i is adapter
     * position i plus the header-view count in the grid, and i itself in the list. Refreshes
     * refill this same object instead of replacing it.
     */
    List<FunctionGroup> mFunctions = new ArrayList<>();
    /**
     * Common apps in display order. getCommonApp replaces this reference, so adapters are handed
     * the new list each time; removals, drags and the save all work on whichever list is current.
     */
    List<CommonFunctionGroup> mCommonFunctionGroups=new ArrayList<>();

    public static final String EXTRA_BADGE_NUM = "badgeNum";
    public static final String EXTRA_FUNC_KEY = "funkey";
    /**
     * Registered in registerReceiver and unregistered in onDestroy; the null check there covers a
     * fragment whose view setup never reached registration.
     */
    BroadcastReceiver mReceiver;
    public static final String ACTION_DISABLE_FUNCTION = "selvono.intent.action.ACTION_DISABLE_FUNCTION";
    public static final String ACTION_UNINSTALL_FUNCTION = "selvono.intent.action.ACTION_UNINSTALL_FUNCTION";
    /**
     * Extra read by the disable broadcast; only the value "discontinuation" marks the app
     * disabled, any other value enables it.
     */
    public static final String EXTRA_FUNC_DISABLED_STATUS = "diable_status";
    public static final String ACTION_REFRESH_WORKSAPCE = "selvono.intent.action.REFRESH_WORKSPACE";
    public static final String ACTION_REFRESH_CRM_SIGN = "selvono.intent.action.REFRESH_CRM_SIGN";
    public static final String ACTION_REFRESH_WORKING_HOURS = "selvono.intent.action.REFRESH_WORKING_HOURS";
    public static final String ACTION_START_H5 = "selvono.intent.action.ACTION_START_H5";
    public static final String ACTION_REFRESH_EXSPENSE="selvono.intent.action.ACTION_REFRESH_EXSPENSE";
    public static final String ACTION_REFRESH_HOLIDAY_MANAGE="selvono.intent.action.ACTION_HOLIDAY_MANAGE";


    /**
     * 是否为网格布局
     */
    ArrangeType mArrangeType = ArrangeType.GRID;

    /**
     * IDE 调试连接按钮
     */
    Button mWifiBt;

    /**
     * Lazily created by getSharedPrefs; go through that method, since the field stays null until
     * first needed.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * WifiBt拖动布局区域
     */
    FrameLayout mMainLayout;
    /**
     * Singleton that owns the IDE connection; initView points its web-app root at the default
     * unzip folder before any connection is attempted.
     */
    WebAppManager mWebAppManager;

    /**
     * Shared by the socket listener and the IDE sync listener. showProgressDialog creates it and
     * also rebinds tvProgressNum and tvProgressPath, so those two views are only usable after it
     * has run.
     */
    private AlertDialog mProgressDialog;
    private TextView tvProgressNum;
    private TextView tvProgressPath;

    private EditText etIp;
    private EditText etPort;

    /**
     * Set when the IDE requests a sync and read later in onSyncStart to build the launch path;
     * empty until the first request.
     */
    private String currentAppId = "";

    /**
     * Preference keys in the "we_shared" file whose values prefill the IDE address dialog.
     */
    public static final String IDE_WIFI_DEBUG_HOST = "IDE_WIFI_DEBUG_HOST";
    public static final String IDE_WIFI_DEBUG_PORT = "IDE_WIFI_DEBUG_PORT";

    /**
     * Bundle entry put into the start bundle when onSyncStart launches a synced app through
     * CorWeEngine.
     */
    public static final String START_TYPE = "startType";
    public static final String START_TYPE_APP_RUNNER = "appRunner";

    /**
     * Header check box whose checked state is the edit mode of the common apps; adapters read
     * isChecked() while binding, so every adapter must be notified after it changes.
     */
    CheckBox editController;
    /**
     * Editable grid of common apps, visible only in edit mode.
     */
    RecyclerView mCommonRecycle;
    View header;
    /**
     * Icon row of common apps, visible outside edit mode.
     */
    RecyclerView mCommonImageRecycle;
    CommonModelGridAdapter mCommonModelGridAdapter;
    CommonModelImageGridAdapter mCommonModelImageGridAdapter;

    /**
     * Created in commonFunctionSort and attached in initCommonRecycleView, so it must exist before
     * that attach call.
     */
    ItemTouchHelper mItemTouchHelper;

    /**
     * Time of the last delete tap, read and written only by isFastDoubleClick.
     */
    private long lastClickTime;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_working;
    }

    /**
     * Wires every view and adapter, loads the cached common apps and starts the workspace refresh;
     * the receiver is registered last, so broadcasts only arrive once the adapters exist.
     */
    @Override
    protected void initView(View view) {
        mWifiBt = (Button) view.findViewById(R.id.home_fragment_btn_wifi);
        mMainLayout = (FrameLayout) view.findViewById(R.id.ly_work);

        // The header is inflated without a parent and given to the grid adapter as a header view,
        // which is why grid notifications add getHeaderLayoutCount() to data indexes.
        header = LayoutInflater.from(getContext()).inflate(R.layout.header_working, null);
        editController = (CheckBox) header.findViewById(R.id.edit_controller);
        mCommonRecycle = (RecyclerView) header.findViewById(R.id.common_function);
        mCommonImageRecycle = (RecyclerView) header.findViewById(R.id.common_function_image);
        // Order matters: commonFunctionSort builds mItemTouchHelper, initCommonRecycleView
        // attaches it and creates the common adapters, and getCommonApp needs the image adapter to
        // exist already.
        commonFunctionSort();
        initCommonRecycleView();
        getCommonApp();

        mLoadingLy = (ProgressView) view.findViewById(R.id.ly_loading);
        mTitleBarLy = (TitleBar) view.findViewById(R.id.ly_title_bar);
        // The right text action stays hidden until delete mode or edit mode shows it.
        mTitleBarLy.getRightTextView().setVisibility(View.GONE);
        porpLable = (MaterialBadgeTextView) view.findViewById(R.id.tv_prompt_label);
        mTitleBarLy.setOnRightTextClick(this);
        mTitleBarLy.setOnLeftImageClick(this);
        mTitleBarLy.setOnRightImageClick(this);

        mAppStoreLy = view.findViewById(R.id.ly_app_store);
        mAppStoreLy.setOnClickListener(this);

        mRecycleView = (RecyclerView) view.findViewById(R.id.rv_web_apps);

        // Both adapters take an item layout and a section-header layout.
        mModelGridAdapter = new ModelGridAdapter(R.layout.fragment_working_function_grid_item, R.layout.fragment_working_function_item_subfield);
        mModelGridAdapter.addHeaderView(header);
        mModelGridAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Delete taps go through isFastDoubleClick, which returns true only when at least
                // 1000 ms have passed since the previous tap, so removeItem runs only for
                // spaced-out taps.
                if (view.getId() == R.id.iv_webapp_delete) {
                    if (isFastDoubleClick()) {
                        removeItem(position);
                    }
                }
            }
        });

        mModelGridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onFunctionItemClick(position);
            }
        });

        // A long press on an app row enters delete mode: the shake starts and the right text
        // action, whose click leads to cancelDeleteState, replaces the right image. Header rows
        // and presses while already shaking do nothing, and the press is always consumed.
        mModelGridAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                FunctionGroup item = mModelGridAdapter.getItem(position);
                if (item.isHeader) {
                } else {
                    if (mModelGridAdapter.isStartShakeAnim()) {

                    } else {
                        mModelGridAdapter.startShakeAnim();

                        mTitleBarLy.getRightTextView().setVisibility(View.VISIBLE);
                        mTitleBarLy.getRightImageView().setVisibility(View.GONE);
                    }
                }
                return true;
            }
        });

        // Four columns; the grid adapter with the header is attached first because mArrangeType
        // starts as GRID.
        mRecycleView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        mRecycleView.addItemDecoration(new PinnedHeaderItemDecoration.Builder(1092).create());
        mRecycleView.setAdapter(mModelGridAdapter);


        // The list rows expose two child targets: the cancel button deletes with the same tap
        // throttle as the grid, and the content container opens the app like a grid item click.
        mModelListAdapter = new ModelListAdapter(R.layout.fragment_working_function_list_item, R.layout.fragment_working_function_item_subfield);
        mModelListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.tv_cancel_subscriber) {
                    if (isFastDoubleClick()) {
                        removeItem(position);
                    }
                } else if (id == R.id.ly_content_container) {
                    onFunctionItemClick(position);
                }

            }
        });

        mWebAppManager = WebAppManager.getInstance(getContext());
        // onSyncStart later launches synced apps from the same default unzip folder plus the app
        // id, so the two paths must stay aligned.
        mWebAppManager.setmWebAppRootDir(new File(FilePathUtils.getDefaultUnzipFile() + File.separator));

        // The debug button only appears when the manifest meta-data flag enables it.
        if (isDebug()) {
            addDebugButton();
        }

        // The refresh broadcast calls this same method with true.
        getWebAppsInfo(false);

        registerReceiver();
    }

    /**
     * Sets up both views of the common strip: mCommonRecycle is the editable four-column grid with
     * drag support, shown only in edit mode, and mCommonImageRecycle is the icon row shown
     * otherwise.
     */
    private void initCommonRecycleView() {
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        mCommonRecycle.setLayoutManager(manager);

        // Seven columns, matching the limit of seven common apps that onFunctionItemClick
        // enforces.
        mCommonImageRecycle.setLayoutManager(new StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL));
        mCommonImageRecycle.addItemDecoration(new PinnedHeaderItemDecoration.Builder(1092).create());
        mCommonModelGridAdapter = new CommonModelGridAdapter(R.layout.fragment_working_common_function_grid_item, R.layout.fragment_working_function_item_subfield);
        mCommonModelImageGridAdapter = new CommonModelImageGridAdapter(R.layout.fragment_working_common_function_item_image, R.layout.fragment_working_common_function_item_image);

        mItemTouchHelper.attachToRecyclerView(mCommonRecycle);
        // Every change rebinds both grids so their check boxes follow isChecked(). Turning it on
        // shows the editable grid and replaces the title bar actions with cancel and done. Both
        // handlers call setChecked(false), which re-enters this listener with false and only
        // triggers the rebinds, and both put the fragment back as the right text listener.
        editController.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                buttonView.setText("编辑");
                mModelGridAdapter.notifyDataSetChanged();
                mCommonModelGridAdapter.notifyDataSetChanged();
                if (isChecked) {
                    buttonView.setVisibility(View.GONE);
                    mCommonRecycle.setVisibility(View.VISIBLE);
                    // The editable grid is bound to the current common list, so removals and drags
                    // change that list directly.
                    mCommonModelGridAdapter.setNewData(mCommonFunctionGroups);
                    mCommonRecycle.setAdapter(mCommonModelGridAdapter);
                    mCommonImageRecycle.setVisibility(View.GONE);
                    mTitleBarLy.getRightImageView().setVisibility(View.GONE);
                    mTitleBarLy.getLeftImageView().setVisibility(View.GONE);
                    mTitleBarLy.getRightTextView().setVisibility(View.VISIBLE);
                    mTitleBarLy.setLeftActionText("取消");
                    mTitleBarLy.setRightActionText("完成");
                    mTitleBarLy.setTitle("常用应用编辑");
                    // Done restores the normal title bar and strip, then saves the edited list
                    // through updetaCommonApps.
                    mTitleBarLy.setOnRightTextClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            buttonView.setVisibility(View.VISIBLE);
                            buttonView.setText("编辑");
                            mTitleBarLy.setTitle("全部应用");
                            buttonView.setChecked(false);
                            updetaCommonApps();
                            mTitleBarLy.setOnRightTextClick(WorkingFragment.this);
                            mTitleBarLy.getRightImageView().setVisibility(View.VISIBLE);
                            mTitleBarLy.getLeftImageView().setVisibility(View.VISIBLE);
                            mTitleBarLy.getLeftTextView().setVisibility(View.GONE);
                            mTitleBarLy.getRightTextView().setVisibility(View.GONE);
                            mCommonRecycle.setVisibility(View.GONE);
                            mCommonImageRecycle.setVisibility(View.VISIBLE);
                            mCommonModelGridAdapter.notifyDataSetChanged();
                            mCommonModelImageGridAdapter.notifyDataSetChanged();

                        }
                    });
                    // Cancel restores the same views as done but reloads the list instead of
                    // saving it.
                    mTitleBarLy.setOnLeftTextClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            buttonView.setVisibility(View.VISIBLE);
                            buttonView.setChecked(false);
                            buttonView.setText("编辑");
                            mTitleBarLy.setTitle("全部应用");
                            mCommonRecycle.setVisibility(View.GONE);
                            mCommonImageRecycle.setVisibility(View.VISIBLE);
                            mTitleBarLy.getLeftImageView().setVisibility(View.VISIBLE);
                            mTitleBarLy.getLeftTextView().setVisibility(View.GONE);
                            mTitleBarLy.getRightTextView().setVisibility(View.GONE);
                            mTitleBarLy.getRightImageView().setVisibility(View.VISIBLE);
                            // the edits were made on the list itself: the saved common apps come back from the store
                            mTitleBarLy.setOnRightTextClick(WorkingFragment.this);
                            getCommonApp();
                            mCommonModelGridAdapter.notifyDataSetChanged();
                            mCommonModelImageGridAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        // Tapping an item's rv_common view removes it from the common list unless it is the last
        // one; both grids are rebound so the main grid's check boxes follow.
        mCommonModelGridAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.rv_common) {
                    if (mCommonFunctionGroups.size() <= 1) {
                        Toast.makeText(getContext(), "至少保留一个常用应用", Toast.LENGTH_SHORT).show();
                    } else {
                        mCommonFunctionGroups.remove(position);

                    }
                    mCommonModelGridAdapter.notifyDataSetChanged();
                    mModelGridAdapter.notifyDataSetChanged();
                }
            }
        });

        // Outside edit mode, tapping an icon starts the app at the same index in the current
        // common list.
        mCommonModelImageGridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CommonFunctionGroup functionItem =mCommonFunctionGroups.get(position);
                WorkspaceLogic.getInstance(getContext()).startApp(getContext(), functionItem);
            }
        });
    }

    /**
     * Reads the application meta-data key "package_start_config"; only the exact string "1" turns
     * the debug button on.
     */
    private boolean isDebug() {
        ApplicationInfo appInfo = null;
        try {
            appInfo = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String debug = appInfo.metaData.getString("package_start_config");
        if ("1".equals(debug))
            return true;
        return false;
    }


    /**
     * Shows the loading overlay; called at the start of every fetch, from getWebAppsInfo and from
     * the START_REFRESH event.
     */
    private void onStattRefresh() {
        mLoadingLy.show();
    }

    /**
     * Copies the new groups into the existing mFunctions object, so everything already holding
     * mFunctions sees the new rows, then starts the zip downloads for the same groups.
     */
    private void onRefreshSuccess(List<FunctionGroup> list) {
        mLoadingLy.hide();
        mFunctions.clear();
        mFunctions.addAll(list);
        mModelGridAdapter.setNewData(mFunctions);
        downloadAllBusinessZip(list);
    }

    /**
     * On failure the grid rows are cleared and the loader hidden; the error itself is not shown.
     */
    private void onRefreshFail(ErrorResult errorResult) {
        mModelGridAdapter.getData().clear();
        mModelGridAdapter.notifyDataSetChanged();
        mLoadingLy.hide();
    }

    /**
     * EventBus delivers on the main thread, so adapters can be touched directly. The type string
     * picks the step; a null event or an unknown type does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshWorkspace(OnRefreshWorkspaceEvent event) {
        if (event == null) {
            return;
        }

        if ("START_REFRESH".equals(event.getType())) {
            onStattRefresh();
        } else if ("REFRESH_SUCCESS".equals(event.getType())) {
            onRefreshSuccess(event.getFunctionGroup());
        } else if ("REFRESH_FAIL".equals(event.getType())) {
            onRefreshFail(event.getErrorResult());
        } else if ("notifyItemChanged".equals(event.getType())) {
            notifyItemChanged();
        }

    }


    /**
     * Shows the loader and asks WorkspaceLogic for the groups; the callback ends in
     * onRefreshSuccess or onRefreshFail, the same steps the OnRefreshWorkspaceEvent path uses.
     */
    private void getWebAppsInfo(boolean isRefresh) {
        onStattRefresh();
        WorkspaceLogic.getInstance(getContext()).getWebApps(isRefresh, new XSimpleCallback<List<FunctionGroup>>() {
            @Override
            public void onSuccess(List<FunctionGroup> webAppList) {
                onRefreshSuccess(webAppList);

            }

            @Override
            public void onFail(ErrorResult errorResult) {
                onRefreshFail(errorResult);
            }

        });
    }
    /**
     * Loads the locally kept common apps and rebinds the icon row; the field now refers to the
     * list WorkspaceLogic returned, which the image adapter and its click handler both read.
     */
    private void getCommonApp(){
        mCommonFunctionGroups=WorkspaceLogic.getInstance(getContext()).getCommonAppFunction();
        mCommonModelImageGridAdapter.setNewData(mCommonFunctionGroups);
        mCommonImageRecycle.setAdapter(mCommonModelImageGridAdapter);
        mCommonModelImageGridAdapter.notifyDataSetChanged();
    }

    /**
     * Registers for EventBus events and for each action below on the same receiver; onDestroy
     * undoes both registrations.
     */
    private void registerReceiver() {
        EventBus.getDefault().register(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_UPDATE_MESSAGE);
        intentFilter.addAction(ACTION_DISABLE_FUNCTION);
        intentFilter.addAction(ACTION_UNINSTALL_FUNCTION);
        intentFilter.addAction(ACTION_REFRESH_WORKSAPCE);
        intentFilter.addAction(ACTION_REFRESH_CRM_SIGN);
        intentFilter.addAction(ACTION_REFRESH_WORKING_HOURS);
        intentFilter.addAction(ACTION_START_H5);
        intentFilter.addAction(ACTION_REFRESH_EXSPENSE);
        intentFilter.addAction(ACTION_REFRESH_HOLIDAY_MANAGE);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {

                    // Key and count are passed on as strings; setWebAppBadgeNumber validates the
                    // count.
                    case ACTION_UPDATE_MESSAGE: {
                        String funckey = intent.getStringExtra(EXTRA_FUNC_KEY);
                        String badgeNum = intent.getStringExtra(EXTRA_BADGE_NUM);
                        setWebAppBadgeNumber(funckey, badgeNum);
                    }
                    break;
                    // The disable broadcast is matched by light app id, not by key, in
                    // changeDisableStatus.
                    case ACTION_DISABLE_FUNCTION: {
                        String funckey = intent.getStringExtra(EXTRA_FUNC_KEY);
                        String disableStatus = intent.getStringExtra(EXTRA_FUNC_DISABLED_STATUS);
                        changeDisableStatus(funckey, disableStatus);
                    }
                    break;
                    case ACTION_UNINSTALL_FUNCTION: {
                        String funcKey = intent.getStringExtra(EXTRA_FUNC_KEY);
                        uninstallFunc(funcKey);
                    }
                    break;
                    // Reloads the whole workspace with isRefresh set to true.
                    case ACTION_REFRESH_WORKSAPCE: {
                        getWebAppsInfo(true);
                    }
                    break;
                    // Opens the app with the given key in the web browser.
                    case ACTION_START_H5: {
                        String funcKey = intent.getStringExtra(EXTRA_FUNC_KEY);
                        startAppFromServer(funcKey);
                    }
                    break;
                    case ACTION_REFRESH_EXSPENSE:
                    case ACTION_REFRESH_HOLIDAY_MANAGE:
                    default:
                        break;

                }

            }
        };
        getContext().registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Finds the first app row whose function key equals funKey ignoring case and, if badgeNum is a
     * non-empty digit string, stores it as the message count, persists it with update() and
     * redraws that row. Example: "12" sets 12, while "" or "-3" leaves the count alone. The loop
     * stops at the first match either way.
     */
    private void setWebAppBadgeNumber(String funKey, String badgeNum) {

        if (mFunctions == null || mFunctions.isEmpty()) {
            return;
        }

        for (int i = 0; i < mFunctions.size(); i++) {
            FunctionGroup item = mFunctions.get(i);
            if (item.isHeader) {
                continue;
            }

            Function function = item.getDownloadItem().getFunction();

            if (funKey.equalsIgnoreCase(function.getKey())) {
                if (!TextUtils.isEmpty(badgeNum) && TextUtils.isDigitsOnly(badgeNum)) {
                    function.setNewMsgCount(Integer.parseInt(badgeNum));
                    function.update();
                    // Grid positions include the header view and list positions do not; with one
                    // header, data index 4 is grid position 5.
                    if (mArrangeType == ArrangeType.GRID) {
                        mModelGridAdapter.notifyItemChanged(i + mModelGridAdapter.getHeaderLayoutCount());
                    } else {
                        mModelListAdapter.notifyItemChanged(i);
                    }
                }
                break;
            }
        }
    }

    /**
     * Leaves delete mode: brings back the right image, hides the right text and stops the shake,
     * which rebinds the grid so delete icons hide.
     */
    private void cancelDeleteState() {
        mTitleBarLy.getRightImageView().setVisibility(View.VISIBLE);
        mTitleBarLy.getRightTextView().setVisibility(View.GONE);
        mModelGridAdapter.stopShakeAnim();
    }

    private void changeArrange() {
        List<FunctionGroup> functionGroups = mFunctions;

        if (functionGroups == null || functionGroups.isEmpty()) {
            return;
        }

        if (mArrangeType == ArrangeType.LIST) {
            mArrangeType = ArrangeType.GRID;
            mRecycleView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
            mRecycleView.setAdapter(mModelGridAdapter);
            mModelGridAdapter.setNewData(mFunctions);
        } else {

            //正在删除
            if (mModelGridAdapter.isStartShakeAnim()) {
                cancelDeleteState();
            }

            mArrangeType = ArrangeType.LIST;
            mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecycleView.setAdapter(mModelListAdapter);
            mModelListAdapter.setNewData(mFunctions);
        }

    }


    /**
     * 如果不全是系统功能 则开始删除动画
     */
    private boolean startShakeAnimationIfNotAllFixPackage(FunctionGroup item) {
        if (item.isHeader) {
            return true;

        }
        for (FunctionGroup webApp : mModelGridAdapter.getData()) {
            DownloadItem downloadItem = webApp.getDownloadItem();

            if (downloadItem == null) {
                continue;
            }

            if (downloadItem.getFunction().getAppType().equals("SYSTEM_BUILT")) {
                continue;
            }

            if (!mModelGridAdapter.isStartShakeAnim()) {
                mModelGridAdapter.startShakeAnim();
                mTitleBarLy.getRightImageView().setVisibility(View.GONE);
                mTitleBarLy.getRightTextView().setVisibility(View.VISIBLE);
            }
        }
        return true;
    }

    /**
     * Reads the row from whichever adapter is attached, asks WorkspaceLogic to delete its function
     * and removes the row only on success. Failures show the server message.
     */
    private void removeItem(int position) {
        FunctionGroup item = null;
        if (mArrangeType == ArrangeType.LIST) {
            item = mModelListAdapter.getItem(position);
        } else {
            item = mModelGridAdapter.getItem(position);
        }

        if (item == null) {
            return;
        }
        Function function = item.getDownloadItem().getFunction();
        FunctionGroup finalItem = item;
        WorkspaceLogic.getInstance(getContext()).deleteWebApp(function, new XCallback<Boolean, ErrorResult>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (mArrangeType == ArrangeType.LIST) {
                    mModelListAdapter.remove(position);
                } else {
                    mModelGridAdapter.remove(position);
                }

                FunctionGroup parentFunctionGroup;
                // If the removed row was the last child of its section, the section header row
                // goes too; it is found by indexOf after the child is gone, so its index is
                // current.
                if ((parentFunctionGroup = finalItem.getParentFunctionGroup()) != null) {
                    parentFunctionGroup.removeSunFunctionGroup(finalItem);
                    if (parentFunctionGroup.getSunFunctionGroup().isEmpty()) {
                        if (mArrangeType == ArrangeType.LIST) {
                            int index = mModelListAdapter.getData().indexOf(parentFunctionGroup);
                            mModelListAdapter.remove(index);

                        } else {
                            int index = mModelGridAdapter.getData().indexOf(parentFunctionGroup);
                            mModelGridAdapter.remove(index);
                        }
                    }
                }
            }

            @Override
            public void onFail(ErrorResult errorResult) {
                showToast(errorResult.getMessage());
            }
        });
    }

    /**
     * Starts downloading the zips for the listed groups. Each finished item is logged as an
     * analytics event, its local path is stored on its SpaceApplication and saved, and its row is
     * redrawn so the progress overlay, which depends on the file existing, updates.
     */
    private void downloadAllBusinessZip(List<FunctionGroup> functionGroups) {
        WorkspaceLogic.getInstance(getContext()).downloadBusinessZip(functionGroups, new FunctionDownloadListener() {
            @Override
            public void oneCommonDownload(DownloadItem<Function> functionDownloadItem, boolean success) {
                LogUtil.e("downloadBusinessZip oneCommonDownload");
                if (functionDownloadItem != null && functionDownloadItem.getFunction() != null) {
                    CORAgent.onEvent("731bbc09", functionDownloadItem.getFunction().getKey(), functionDownloadItem.getFunction().getApplicationName());

                }
                // An item without a function is dropped here, after the analytics step has already
                // skipped it.
                if (functionDownloadItem == null || functionDownloadItem.getFunction() == null) {
                    return;
                }
                SpaceApplication spaceApplication = functionDownloadItem.getFunction().getSpaceApplication();
                if (spaceApplication != null) {
                    spaceApplication.setLocalPath(functionDownloadItem.getPath());
                    WorkspaceLogic.getInstance(getContext()).insertOrReplaceSpaceApplication(spaceApplication);
                }
                if (mArrangeType == ArrangeType.GRID) {
                    // getFunctionIndex returns the data index in mFunctions; the header count is
                    // added for grid positions.
                    mModelGridAdapter.notifyItemChanged(getFunctionIndex(functionDownloadItem.getFunction()) + mModelGridAdapter.getHeaderLayoutCount());
                } else {
                    mModelListAdapter.notifyItemChanged(getFunctionIndex(functionDownloadItem.getFunction()));
                }

            }

            @Override
            public void allCommonDownload(boolean success) {
                LogUtil.e("downloadBusinessZip allCommonDownload");

            }
        });
    }

    /**
     * Linear search of mFunctions by application id; rows without a download item or function are
     * passed over. Returns -1 for a null argument or when no row matches.
     */
    private int getFunctionIndex(Function function) {
        if (function == null) {
            return -1;
        }
        for (int i = 0; i < mFunctions.size(); i++) {
            DownloadItem downloadItem = mFunctions.get(i).getDownloadItem();
            if (downloadItem != null && downloadItem.getFunction() != null && downloadItem.getFunction().getApplicationId().equals(function.getApplicationId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Right text ends delete mode, left image closes the host activity, and both the app-store
     * entry and the right image open the app store.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_right_action_text) {
            cancelDeleteState();
        } else if (id == R.id.iv_left_action_img) {
            getActivity().finish();
        } else if (id == R.id.ly_app_store) {
            WorkspaceLogic.getInstance(getContext()).startAppStore(getActivity());
        } else if (id == R.id.iv_right_action_img) {
            WorkspaceLogic.getInstance(getContext()).startAppStore(getActivity());
        }
    }

    @Override
    public String getTabTitle() {
        return CoracleSdk.getSelvonoSdk().getContext().getResources().getString(R.string.work_workspace);
    }

    @Override
    public int getTabSelectIcon() {
        return R.drawable.ic_tab_working_select;
    }

    @Override
    public int getTabUnselectIcon() {
        return R.drawable.ic_tab_working_default;
    }

    /**
     * Undoes both registrations from registerReceiver and clears the function data held by
     * WorkspaceLogic.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        WorkspaceLogic.getInstance(getContext()).clearFunctions();
        if (mReceiver != null) {
            getContext().unregisterReceiver(mReceiver);
        }

    }

    /**
     * Reads from mFunctions, not the adapter, and ignores header rows and rows without a function.
     * In edit mode a tap adds the app to the common list if it is not there yet; tapping an app
     * that is already common only redraws. Outside edit mode the app starts and its row is
     * redrawn.
     */
    private void onFunctionItemClick(final int position) {
        FunctionGroup item = mFunctions.get(position);
        if (item == null || item.getDownloadItem() == null || item.getDownloadItem().getFunction() == null || item.isHeader) {
            return;
        }
        if (editController.isChecked()) {
            if (isCommonFunction(item) == -1) {
                // Example: with seven common apps already, adding another shows the limit toast
                // and returns before anything is added.
                if (mCommonFunctionGroups.size() >= 7) {
                    Toast.makeText(getActivity(), "最多只能添加7个常用模块", Toast.LENGTH_SHORT).show();
                    return;
                }
                CommonFunctionGroup commonItem = WorkspaceLogic.getInstance(getContext()).getCommonFunctionGroup(item);
                mCommonFunctionGroups.add(commonItem);
            }
            mCommonModelGridAdapter.notifyDataSetChanged();
            mModelGridAdapter.notifyDataSetChanged();
        } else {
            WorkspaceLogic.getInstance(getContext()).startApp(getContext(), item);
            notifyItemChanged(position);
        }
    }

    /**
     * Converts a data index to an adapter position; the header count is added in grid mode only.
     */
    private void notifyItemChanged(int position) {
        if (mArrangeType == ArrangeType.GRID) {
            mModelGridAdapter.notifyItemChanged(position + mModelGridAdapter.getHeaderLayoutCount());
        } else {
            mModelListAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Full redraw of whichever adapter is attached, used by the notifyItemChanged event.
     */
    private void notifyItemChanged() {
        if (mArrangeType == ArrangeType.GRID) {
            mModelGridAdapter.notifyDataSetChanged();
        } else {
            mModelListAdapter.notifyDataSetChanged();
        }
    }

    private boolean isBadFunction(FunctionGroup functionGroup) {
        File unZipRoot = functionGroup.getDownloadItem().getFile();
        Log.e("workspace", " unZipDir : " + unZipRoot.getPath() + " , file exists : " + unZipRoot.exists() + " , is dir : " + unZipRoot.isDirectory());
        if (unZipRoot.exists()) {
            Log.e("workspace", " indexPath : " + functionGroup.getDownloadItem().getIndexPath());
            return true;
        }
        return false;
    }

    /**
     * Opens the row's start URI through WorkspaceLogic's web browser.
     */
    private void startH5(FunctionGroup item) {
        WorkspaceLogic.getInstance(getContext()).startWebBrowser(getContext(), item.getDownloadItem().getStartUri());
    }

    private void checkSign() {
        HashMap<String, String> params = new HashMap<>();
        Api.customApiService().checkSign(CHECK_SIGN, params).enqueue(new Callback<CheckSignResult>() {
            @Override
            public void onResponse(Call<CheckSignResult> call, Response<CheckSignResult> response) {
                if (response.isSuccessful()) {
                    CheckSignResult checkSignResult = response.body();
                    String SIGN_SUBIT = checkSignResult.getDetail().getSIGN_SUBIT();//是否签到
                    String WORKHOURS_SUBIT = checkSignResult.getDetail().getWORKHOURS_SUBIT();//是否编辑工时
                    WorkspaceLogic.getInstance(getContext()).updateNewText(CRM_SIGN_KEY,TextUtils.equals(SIGN_SUBIT,"N")?" ": "");
                    for (FunctionGroup functionGroup : mFunctions) {
                        if (functionGroup.isHeader) {
                            continue;
                        }
                        if (TextUtils.equals(functionGroup.t.getFunction().getKey(),CRM_SIGN_KEY)) {
                            functionGroup.t.getFunction().setNewText(TextUtils.equals(SIGN_SUBIT,"N")?" ": "");
                            functionGroup.t.getFunction().update();
                            break;
                        }
                    }
                    WorkspaceLogic.getInstance(getContext()).updateNewText(WORKING_HOURS_KEY,TextUtils.equals(WORKHOURS_SUBIT,"N")?" ":"");
                    for (FunctionGroup functionGroup : mFunctions) {
                        if (functionGroup.isHeader) {
                            continue;
                        }
                        if (TextUtils.equals(functionGroup.t.getFunction().getKey(),WORKING_HOURS_KEY)) {
                            functionGroup.t.getFunction().setNewText(TextUtils.equals(WORKHOURS_SUBIT,"N")?" ": "");
                            functionGroup.t.getFunction().update();
                            break;
                        }
                    }
                    mModelGridAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<CheckSignResult> call, Throwable t) {
                Log.d("xxx", "faild");
            }
        });
    }

    private void checkApproval() {

        HashMap<String, String> params = new HashMap<>();
        Api.customApiService().checkApproval(CHECK_APPROVAL, params).enqueue(new Callback<CheckApprovalResult>() {
            @Override
            public void onResponse(Call<CheckApprovalResult> call, Response<CheckApprovalResult> response) {
                if (response != null && response.isSuccessful()) {
                    CheckApprovalResult checkApprovalResult = response.body();
                    boolean status = checkApprovalResult.getStatus();
                    if (status) {
                        WorkspaceLogic.getInstance(getContext()).updateNewText(HOLIDAY_MANAGER_KEY, checkApprovalResult.getDetail().getECM_XJSP() + "");//休假管理未读数
                        WorkspaceLogic.getInstance(getContext()).updateNewText(EXSPENSE_KEY, checkApprovalResult.getDetail().getYZ_FYSP() + "");//费用管理未读数

                        for (FunctionGroup functionGroup : mFunctions) {
                            if (functionGroup.isHeader) {
                                continue;
                            }
                            if (TextUtils.equals(functionGroup.t.getFunction().getKey(),HOLIDAY_MANAGER_KEY)) {
                                functionGroup.t.getFunction().setNewText(checkApprovalResult.getDetail().getECM_XJSP() + "");
                                functionGroup.t.getFunction().update();
                            }
                            if (TextUtils.equals(functionGroup.t.getFunction().getKey(),EXSPENSE_KEY)) {
                                functionGroup.t.getFunction().setNewText(checkApprovalResult.getDetail().getYZ_FYSP() + "");
                                functionGroup.t.getFunction().update();
                            }
                        }
                        mModelGridAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getContext(), checkApprovalResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<CheckApprovalResult> call, Throwable t) {
                if (t != null && t.getMessage() != null)
                    Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showAllFile(FunctionGroup functionGroup) {
        File unZipRoot = new File(functionGroup.getDownloadItem().getUnzipDir());

        Log.e("workspace", "==================start==================");
        Log.e("workspace", " unZip root : " + functionGroup.getDownloadItem().getUnzipDir());
        for (File file : unZipRoot.listFiles()) {
            Log.e("workspace", " unZip files : " + file.getPath() + ", exists : " + file.exists() + " , isDir : " + file.isDirectory());
        }
        Log.e("workspace", "===================end=================");

        File[] chs = functionGroup.getDownloadItem().getFile().listFiles();
        if (chs == null || chs.length == 0) {
            Log.e("workspace", " chs is null ");
        } else {
            for (File file : chs) {
                Log.e("workspace", " file1 path : " + file.getPath() + ", exists : " + file.exists());
            }
        }
    }

    /**
     * Builds the icon URL by joining the MXM base URL and the icon path, and sends the current
     * corTicket as a request header. The icon path is the Glide cache signature, so a changed path
     * forces a new load while the same path reuses the cache; dontAnimate avoids a fade each time
     * a recycled cell rebinds.
     */
    private void loadImgToModelAdapter(ImageView iv, String iocn) {
        LazyHeaders.Builder builder = new LazyHeaders.Builder();
        builder.addHeader("corTicket", LogicEngine.getInstance().getCorTicket());
        String imageUrl = String.format("%s%s", LogicEngine.getMxmUrl(), iocn);
        GlideUrl glideUrl = new GlideUrl(imageUrl, builder.build());
        Glide.with(CorUtil.mContext)
                .load(glideUrl)
                .error(R.drawable.ic_app_load)
                .placeholder(R.drawable.ic_app_load)
                .signature(new StringSignature(iocn))
                .dontAnimate()
                .into(iv);
    }

    /**
     * Row binder for the linear layout; it starts with null data and receives rows through
     * setNewData.
     */
    private class ModelListAdapter extends BaseSectionQuickAdapter<FunctionGroup, BaseViewHolder> {

        ModelListAdapter(int layoutResId, int sectionHeadResId) {
            super(layoutResId, sectionHeadResId, null);
        }

        @Override
        protected void convertHead(BaseViewHolder helper, FunctionGroup item) {
            helper.setText(R.id.tv_header, item.header);

        }

        @Override
        protected void convert(BaseViewHolder helper, FunctionGroup item) {

            DownloadItem downloadItem = item.t;
            String zupUrl = downloadItem.getFunction().getZipUrl();
            // The download overlay shows while a zip URL exists but the unzipped file does not;
            // the row redraw after the download hides it.
            boolean isNeedTagTpDownload = !TextUtils.isEmpty(zupUrl) && !downloadItem.getFile().exists();
            String newText = downloadItem.getFunction().getNewText();
            boolean isShowNewLabel = false;
            // The count is written first and then overwritten with newText, so the badge shows
            // newText. It is visible when the count is positive or newText is non-empty and not
            // "0". Example: count 0 with newText "3" shows "3"; count 0 with "0" hides it.
            helper.setText(R.id.tv_model_name, downloadItem.getFunction().getApplicationName())
                    .setText(R.id.tv_message_number, String.valueOf(downloadItem.getFunction().getNewMsgCount()))
                    .setVisible(R.id.tv_message_number, downloadItem.getFunction().getNewMsgCount() > 0 || !TextUtils.isEmpty(newText) && !TextUtils.equals("0", newText))
                    .setText(R.id.tv_message_number, downloadItem.getFunction().getNewText())
                    .setTag(R.id.func_item_progressbar, "progressBar" + zupUrl)
                    .setTag(R.id.fun_item_progress_rlayout, "relativeLayout" + zupUrl)
                    .setVisible(R.id.fun_item_progress_rlayout, isNeedTagTpDownload)
                    .setVisible(R.id.tv_new_label, isShowNewLabel)
                    .addOnClickListener(R.id.tv_cancel_subscriber)
                    .addOnClickListener(R.id.ly_content_container);
            SwipeMenuLayout swipeMenuLayout = helper.getView(R.id.ly_swipe_container);
            // SYSTEM_BUILT apps cannot be swiped, so their cancel button cannot be reached.
            swipeMenuLayout.setSwipeEnable(!downloadItem.getFunction().getAppType().equals("SYSTEM_BUILT"));

            SlantedTextView tvNewLabel = helper.getView(R.id.tv_new_label);
            tvNewLabel.setText(downloadItem.getFunction().getLabelText());
            // A disabled app gets the disabled label over its own label text, on the theme
            // background colour.
            if (downloadItem.getFunction().getDisabled()) {
                tvNewLabel.setText(getString(R.string.work_disable_app)).setVisibility(View.VISIBLE);
                tvNewLabel.setSlantedBackgroundColor(getResources().getColor(R.color.theme_backround_colors));
            }

            String iocn = downloadItem.getFunction().getApplicationIocn();
            if (TextUtils.isEmpty(iocn)) {
                helper.setImageResource(R.id.iv_webapp_icon, R.drawable.ic_app_load);
            } else {
                ImageView iv = (ImageView) helper.getConvertView().findViewById(R.id.iv_webapp_icon);
                loadImgToModelAdapter(iv, iocn);
            }
        }
    }


    /**
     * Cell binder for the grid; it also owns the delete-mode flag, and every change of that flag
     * rebinds all cells.
     */
    private class ModelGridAdapter extends BaseSectionQuickAdapter<FunctionGroup, BaseViewHolder> {

        boolean isStartShakeAnim = false;

        ModelGridAdapter(int layoutResId, int sectionHeadResId) {
            super(layoutResId, sectionHeadResId, null);
        }

        @Override
        protected void convertHead(BaseViewHolder helper, FunctionGroup item) {
            helper.setText(R.id.tv_header, item.header);
        }

        @Override
        protected void convert(final BaseViewHolder helper, FunctionGroup item) {
            CheckBox checkBox = helper.getView(R.id.function_action_icon);
            // In edit mode each cell shows a check box that is checked when the app is already in
            // the common list.
            if (editController.isChecked()) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(isCommonFunction(item) == -1 ? false : true);
            } else {
                checkBox.setVisibility(View.GONE);
            }
            LogUtil.e("convert item : " + item.getDownloadItem().getZipName());
            DownloadItem downloadItem = item.t;
            String zupUrl = downloadItem.getFunction().getZipUrl();
            // Same overlay and badge rules as the list rows.
            boolean isNeedTagTpDownload = !TextUtils.isEmpty(zupUrl) && !downloadItem.getFile().exists();
            String newText = downloadItem.getFunction().getNewText();
            boolean isShowNewLabel = false;
            helper.setText(R.id.tv_model_name, downloadItem.getFunction().getApplicationName())
                    .setText(R.id.tv_message_number, String.valueOf(downloadItem.getFunction().getNewMsgCount()))

                    .setVisible(R.id.tv_message_number, downloadItem.getFunction().getNewMsgCount() > 0 || !TextUtils.isEmpty(newText) && !TextUtils.equals("0", newText))
                    .setText(R.id.tv_message_number, newText)
                    .setTag(R.id.func_item_progressbar, "progressBar" + zupUrl)
                    .setTag(R.id.fun_item_progress_rlayout, "relativeLayout" + zupUrl)
                    .addOnClickListener(R.id.iv_webapp_delete)
                    .setVisible(R.id.tv_new_label, isShowNewLabel)
                    .setVisible(R.id.fun_item_progress_rlayout, isNeedTagTpDownload)
            ;
            SlantedTextView tvNewLabel = helper.getView(R.id.tv_new_label);
            tvNewLabel.setText(downloadItem.getFunction().getLabelText());
            if (downloadItem.getFunction().getDisabled()) {
                tvNewLabel.setText(getString(R.string.work_disable_app)).setVisibility(View.VISIBLE);
                // Grid and common cells use disable_app_color, unlike the list rows.
                tvNewLabel.setSlantedBackgroundColor(getResources().getColor(R.color.disable_app_color));
            }

            performAnimation(helper, downloadItem.getFunction());

            String iocn = downloadItem.getFunction().getApplicationIocn();
            if (TextUtils.isEmpty(iocn)) {
                helper.setImageResource(R.id.iv_webapp_icon, R.drawable.ic_app_load);
            } else {
                ImageView iv = (ImageView) helper.getConvertView().findViewById(R.id.iv_webapp_icon);
                loadImgToModelAdapter(iv, iocn);
            }

        }

        /**
         * Only a real change of state rebinds; calling it twice in a row does nothing the second
         * time.
         */
        void startShakeAnim() {
            if (!isStartShakeAnim()) {
                isStartShakeAnim = true;
                notifyDataSetChanged();
            }

        }


        void stopShakeAnim() {
            if (isStartShakeAnim()) {
                isStartShakeAnim = false;
                notifyDataSetChanged();
            }
        }

        boolean isStartShakeAnim() {
            return isStartShakeAnim;
        }

        /**
         * In delete mode the delete icon shows for every app except SYSTEM_BUILT ones, and the
         * shake starts only when no animation is running, so rebinding a cell does not restart it.
         * Outside delete mode the icon hides and any animation is cleared.
         */
        private void performAnimation(BaseViewHolder helper, Function function) {
            View animView = helper.getView(R.id.ly_anim);
            if (isStartShakeAnim()) {
                helper.setVisible(R.id.iv_webapp_delete, !function.getAppType().equals("SYSTEM_BUILT"));
                if (animView.getAnimation() == null) {
                    Animation animation = AnimationUtils.loadAnimation(WorkingFragment.this.getContext(), R.anim.anim_webapp_shake);
                    animView.startAnimation(animation);
                }
            } else {
                helper.setVisible(R.id.iv_webapp_delete, false);
                animView.clearAnimation();
            }
        }

    }

    /**
     * Editable grid of common apps shown in edit mode; its section header is hidden and its data
     * is mCommonFunctionGroups.
     */
    private class CommonModelGridAdapter extends BaseSectionQuickAdapter<CommonFunctionGroup, BaseViewHolder> {

        boolean isStartShakeAnim = false;

        CommonModelGridAdapter(int layoutResId, int sectionHeadResId) {
            super(layoutResId, sectionHeadResId, null);
        }

        @Override
        protected void convertHead(BaseViewHolder helper, CommonFunctionGroup item) {
            helper.setVisible(R.id.tv_header, false);
        }

        @Override
        public int getItemCount() {
            // Binds at most eight items; with ten entries only the first eight appear.
            return getData().size() <= 8 ? getData().size() : 8;
        }

        @Override
        protected void convert(final BaseViewHolder helper, CommonFunctionGroup item) {

            // A long press on the icon starts a drag through mItemTouchHelper; returning false
            // leaves the long click unconsumed.
            helper.getView(R.id.iv_webapp_icon).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mItemTouchHelper.startDrag(helper);
                    return false;
                }
            });
            CheckBox checkBox = helper.getView(R.id.function_action_icon);
            helper.addOnClickListener(R.id.rv_common);
            // Every entry here is common by definition, so in edit mode every check box is
            // checked.
            if (editController.isChecked()) {
                checkBox.setVisibility(View.VISIBLE);
                if (checkBox != null && mCommonFunctionGroups != null) {
                    checkBox.setChecked(true);
                }
            } else {
                checkBox.setVisibility(View.GONE);
            }
            DownloadCommonItem downloadItem = item.t;
            String zupUrl = downloadItem.getFunction().getZipUrl();
            boolean isNeedTagTpDownload = !TextUtils.isEmpty(zupUrl) && !downloadItem.getFile().exists();
            String newText = downloadItem.getFunction().getNewText();
            helper.setText(R.id.tv_model_name, downloadItem.getFunction().getApplicationName())
                    .setText(R.id.tv_message_number, String.valueOf(downloadItem.getFunction().getNewMsgCount()))
                    .setVisible(R.id.tv_message_number, downloadItem.getFunction().getNewMsgCount() > 0 || !TextUtils.isEmpty(newText) && !TextUtils.equals("0", newText))
                    .setText(R.id.tv_message_number, newText)
                    .setTag(R.id.func_item_progressbar, "progressBar" + zupUrl)
                    .setTag(R.id.fun_item_progress_rlayout, "relativeLayout" + zupUrl)
                    .addOnClickListener(R.id.iv_webapp_delete)
                    .setVisible(R.id.tv_new_label, false)
                    .setVisible(R.id.fun_item_progress_rlayout, isNeedTagTpDownload)
            ;
            SlantedTextView tvNewLabel = helper.getView(R.id.tv_new_label);
            tvNewLabel.setText(downloadItem.getFunction().getLabelText());
            if (downloadItem.getFunction().getDisabled()) {
                tvNewLabel.setText(getString(R.string.work_disable_app)).setVisibility(View.VISIBLE);
                tvNewLabel.setSlantedBackgroundColor(getResources().getColor(R.color.disable_app_color));
            }

            performAnimation(helper, downloadItem.getFunction());

            String iocn = downloadItem.getFunction().getApplicationIocn();
            if (TextUtils.isEmpty(iocn)) {
                helper.setImageResource(R.id.iv_webapp_icon, R.drawable.ic_app_load);
            } else {
                ImageView iv = (ImageView) helper.getConvertView().findViewById(R.id.iv_webapp_icon);
                loadImgToModelAdapter(iv, iocn);
            }

        }

        boolean isStartShakeAnim() {
            return isStartShakeAnim;
        }

        private void performAnimation(BaseViewHolder helper, CommonFuntion function) {
            View animView = helper.getView(R.id.ly_anim);
            if (isStartShakeAnim()) {
                helper.setVisible(R.id.iv_webapp_delete, !function.getAppType().equals("SYSTEM_BUILT"));
                if (animView.getAnimation() == null) {
                    Animation animation = AnimationUtils.loadAnimation(WorkingFragment.this.getContext(), R.anim.anim_webapp_shake);
                    animView.startAnimation(animation);
                }
            } else {
                helper.setVisible(R.id.iv_webapp_delete, false);
                animView.clearAnimation();
            }
        }

    }

    /**
     * Icon-only row of common apps shown outside edit mode; at most eight are bound, and an empty
     * icon path falls back to the default icon.
     */
    private class CommonModelImageGridAdapter extends BaseSectionQuickAdapter<CommonFunctionGroup, BaseViewHolder> {

        CommonModelImageGridAdapter(int layoutResId, int sectionHeadResId) {
            super(layoutResId, sectionHeadResId, null);
        }

        @Override
        protected void convertHead(BaseViewHolder helper, CommonFunctionGroup item) {
            helper.setVisible(R.id.image_header, false);
        }

        @Override
        public int getItemCount() {
            return getData().size() <= 8 ? getData().size() : 8;
        }

        @Override
        protected void convert(final BaseViewHolder helper, CommonFunctionGroup item) {
            DownloadCommonItem downloadItem = item.t;
            String iocn = downloadItem.getFunction().getApplicationIocn();
            if (TextUtils.isEmpty(iocn)) {
                helper.setImageResource(R.id.image_header, R.drawable.ic_app_load);
            } else {
                ImageView iv = (ImageView) helper.getView(R.id.image_header);
                loadImgToModelAdapter(iv, iocn);
            }
        }

    }

    /**
     * Reports WebSocket connection events as toasts; onOpen also tints the debug button with the
     * theme colour.
     */
    private class MYWeWebSocketMessageListener implements WeWebSocket.WeWebSocketMessageListener {
        @Override
        public void onOpen(String s) {
            showToast(getString(R.string.work_connected));
            ColorChangeUtil.changButtonColor(mWifiBt, ColorChangeUtil.getThemeColor());
        }

        @Override
        public void onMessage(String s) {
            showToast("接收到一条新消息");
        }

        @Override
        public void onFragment(String s) {
            showToast(getString(R.string.work_received_fragment));
        }

        @Override
        public void onClose(String s) {
            showToast(getString(R.string.work_closed));
        }

        @Override
        public void onError(String s) {
            showToast(getString(R.string.work_connect_error));
        }

        /**
         * Builds the progress dialog on first use, shows it, and closes it when filesDownloaded
         * reaches totalFile. Example: 3 of 10 shows "已完成  3/10" with the current path; 10 of 10
         * dismisses it and toasts that 10 files were updated.
         */
        @Override
        public void onSynchronizeFiles(int filesDownloaded, int totalFile, String currentPath) {

            if (mProgressDialog == null) {
                showProgressDialog();
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }

            if (filesDownloaded == totalFile) {
                //下载完成
                mProgressDialog.dismiss();
                showToast("已更新" + totalFile + "个文件");
            } else {
                tvProgressNum.setText("已完成  " + filesDownloaded + "/" + totalFile);
                tvProgressNum.setTextColor(ColorChangeUtil.getThemeColor());
                tvProgressPath.setText("正在同步：" + currentPath);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-tints the debug button whenever the shared socket is open on return to the screen.
        if (WeWebSocket.getInstance() != null && WeWebSocket.getInstance().isOpen()) {
            ColorChangeUtil.changButtonColor(mWifiBt, ColorChangeUtil.getThemeColor());
        }
        // Redraws the app-store label border as a 0.5 dp stroke in the skin's text colour, so skin
        // changes apply on return; the label background must be a GradientDrawable for this cast.
        GradientDrawable gd = (GradientDrawable) mAppStoreLy.findViewById(R.id.app_name).getBackground();
        gd.setStroke(Util.dip2px(getContext(), 0.5f), SkinManager.getInstance().getColor(R.color.theme_text_colors));
    }

    /**
     * Matches on light app id and sets disabled only when status is "discontinuation"; any other
     * value, null included, re-enables the app. Only the first match is changed and redrawn.
     */
    private void changeDisableStatus(String functionKey, String status) {
        for (int i = 0; i < mFunctions.size(); i++) {
            FunctionGroup item = mFunctions.get(i);
            if (item.isHeader) {
                continue;
            }
            if (TextUtils.equals(mFunctions.get(i).t.getFunction().getLightAppId(), functionKey)) {
                mFunctions.get(i).t.getFunction().setDisabled(TextUtils.equals(status, "discontinuation"));
                if (mArrangeType == ArrangeType.GRID) {
                    mModelGridAdapter.notifyItemChanged(i + mModelGridAdapter.getHeaderLayoutCount());
                } else {
                    mModelListAdapter.notifyItemChanged(i);
                }
                break;
            }
        }
    }

    /**
     * Removes rows whose light app id matches through the attached adapter, then removes the
     * section header once its last child is gone, finding it by indexOf after the child removal.
     */
    private void uninstallFunc(String functionKey) {
        for (int i = 0; i < mFunctions.size(); i++) {
            FunctionGroup item = mFunctions.get(i);
            if (item.isHeader) {
                continue;
            }
            if (TextUtils.equals(mFunctions.get(i).t.getFunction().getLightAppId(), functionKey)) {
                FunctionGroup finalItem = mFunctions.get(i);
                if (mArrangeType == ArrangeType.LIST) {
                    mModelListAdapter.remove(i);
                } else {
                    mModelGridAdapter.remove(i);
                }

                FunctionGroup parentFunctionGroup;
                if ((parentFunctionGroup = finalItem.getParentFunctionGroup()) != null) {
                    parentFunctionGroup.removeSunFunctionGroup(finalItem);
                    if (parentFunctionGroup.getSunFunctionGroup().isEmpty()) {
                        if (mArrangeType == ArrangeType.LIST) {
                            int index = mModelListAdapter.getData().indexOf(parentFunctionGroup);
                            mModelListAdapter.remove(index);
                        } else {
                            int index = mModelGridAdapter.getData().indexOf(parentFunctionGroup);
                            mModelGridAdapter.remove(index);

                        }
                    }
                }
            }
        }
    }

    /**
     * Starts the first app row whose key equals functionKey in the browser; no match does nothing.
     */
    private void startAppFromServer(String functionKey) {
        for (int i = 0; i < mFunctions.size(); i++) {
            if (mFunctions.get(i).isHeader) {
                continue;
            }
            if (TextUtils.equals(mFunctions.get(i).t.getFunction().getKey(), functionKey)) {
                startH5(mFunctions.get(i));
                break;
            }
        }
    }


    /**
     * Shows the button tinted grey and makes it draggable inside mMainLayout; a touch shorter than
     * 100 ms from down to up counts as a tap and opens the IDE address dialog.
     */
    private void addDebugButton() {
        mWifiBt.setVisibility(View.VISIBLE);
        ColorChangeUtil.changButtonColor(mWifiBt, Color.GRAY);
        mWifiBt.setOnTouchListener(new View.OnTouchListener() {
            int lastX;
            int lastY;
            long downTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downTime = System.currentTimeMillis();
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves by the raw-coordinate delta since the last event and clamps each
                        // edge to mMainLayout. Example: a 100 px wide button at left 10 dragged 30
                        // px left gives left -20, clamped to left 0 and right 100.
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        int l = v.getLeft() + dx;
                        int b = v.getBottom() + dy;
                        int r = v.getRight() + dx;
                        int t = v.getTop() + dy;
                        if (l < 0) {
                            l = 0;
                            r = l + v.getWidth();
                        }
                        if (t < 0) {
                            t = 0;
                            b = t + v.getHeight();
                        }
                        if (r > mMainLayout.getWidth()) {
                            r = mMainLayout.getWidth();
                            l = r - v.getWidth();
                        }
                        if (b > mMainLayout.getHeight()) {
                            b = mMainLayout.getHeight();
                            t = b - v.getHeight();
                        }
                        v.layout(l, t, r, b);
                        // The reference point advances on each move, so deltas never add up twice.
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        v.postInvalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (System.currentTimeMillis() - downTime < 100) {
                            showAlertDialog();
                        }
                        break;

                }
                // Returns false so the button's own touch handling still receives the events.
                return false;
            }
        });
    }

    private void webService(final String webIp, final String webport) {

        WeWebSocket.init(new WeWebSocket.Build() {
            @Override
            public String getWebIp() {
                return webIp;
            }

            @Override
            public String getWebport() {
                return webport;
            }

            @Override
            public WeWebSocket.WeWebSocketMessageListener getWeWebSocketMessageListener() {
                return new MYWeWebSocketMessageListener();
            }

            @Override
            public boolean isWeDebug() {
                return false;
            }
        });
    }


    /**
     * The dialog is shown before the lookups because its content views only exist after show().
     * The fields are prefilled from the saved host and port. OK closes the dialog first, then
     * requires both fields and connects only when no IDE connection exists.
     */
    private void showAlertDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setView(LayoutInflater.from(getActivity()).inflate(R.layout.wifi_bt_alert_dialog, null));
        alertDialog.show();
        Button bt_cancel = (Button) alertDialog.findViewById(R.id.bt_cancel);
        Button bt_ok = (Button) alertDialog.findViewById(R.id.bt_ok);
        EditText et_ip = (EditText) alertDialog.findViewById(R.id.et_ip);
        EditText et_port = (EditText) alertDialog.findViewById(R.id.et_port);

        et_ip.setText(getSharedPrefs().getString(IDE_WIFI_DEBUG_HOST, ""));
        et_port.setText(getSharedPrefs().getString(IDE_WIFI_DEBUG_PORT, ""));

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (TextUtils.isEmpty(et_ip.getText().toString()) || TextUtils.isEmpty(et_port.getText().toString())) {
                    showToast("请输入ip地址和端口号");
                } else {
                    if (!mWebAppManager.isConnected()) {
                        connectIde(et_ip.getText().toString(), et_port.getText().toString());
                    } else {
                        showToast("已连接");
                    }
                }
            }
        });


    }

    /**
     * Returns the manager's result, or false when the address cannot form a valid URI.
     */
    private boolean connectIde(String webIp, String webPort) {
        try {
            return mWebAppManager.connectIde(webIp, webPort, getWifiSyncListener());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens the private preference file "we_shared" once and keeps it.
     */
    private SharedPreferences getSharedPrefs() {
        if (mSharedPreferences == null) {
            mSharedPreferences = getActivity().getSharedPreferences("we_shared", Context.MODE_PRIVATE);
        }
        return mSharedPreferences;
    }

    /**
     * Each call builds a new dialog and rebinds the two progress views to it.
     */
    private void showProgressDialog() {
        mProgressDialog = new AlertDialog.Builder(getActivity()).create();
        mProgressDialog.setView(LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_download_progress, null));
        mProgressDialog.show();
        tvProgressNum = (TextView) mProgressDialog.findViewById(R.id.tv_progress);
        tvProgressPath = (TextView) mProgressDialog.findViewById(R.id.tv_progress_path);
    }

    /**
     * SRC_IN keeps the background's shape and replaces its colour with the given one.
     */
    private void changButtonColor(Button button, int color) {
        ColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        button.getBackground().setColorFilter(colorFilter);
    }

    /**
     * Callbacks for the IDE sync protocol. Each UI change goes through runOnUiThread so it runs on
     * the main thread whatever thread calls back; the two Thread.sleep calls block the calling
     * thread, not the UI.
     */
    private WifiSyncListener getWifiSyncListener() {
        return new WifiSyncListener() {
            @Override
            public void onConnected(final ReceiveCommand receiveCommand) {
                Log.i("RunnerActivity ", "onConnected >>>已成功连接到IDE : " + receiveCommand.toString());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("已连接");
                        // The file port from the IDE's reply is handed to the manager before the
                        // button is tinted.
                        mWebAppManager.setFilePort(receiveCommand.getPort());
                        changButtonColor(mWifiBt, Color.parseColor("#da4654"));

                    }
                });
            }

            @Override
            public void onRequestSyncReceived(final ReceiveCommand receiveCommand, final CommandCallback commandCallback) {
                Log.i("RunnerActivity ", "onRequestSyncReceived >>>接同步请求 : " + receiveCommand.toString());

                // The app id is saved before confirming, so onSyncStart can build the launch path.
                currentAppId = receiveCommand.getAppid();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        commandCallback.confirm();
                    }
                });
            }

            @Override
            public void onSyncListReceived(ReceiveCommand receiveCommand, CommandCallback commandCallback) {
                Log.i("RunnerActivity ", "onSyncListReceived >>>成功获取到同步列表 : " + receiveCommand.toString());
            }

            @Override
            public void onSyncStart(List<SyncEntity> syncEntityList) {
                Log.i("RunnerActivity ", "onSyncStart >>>同步开始 : " + syncEntityList);
                // An empty sync list means nothing to copy: after two seconds the app in the unzip
                // folder named by currentAppId is launched as a custom widget. Otherwise the
                // progress dialog opens for the per-file updates.
                if (syncEntityList == null || syncEntityList.isEmpty()) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String appPath = FilePathUtils.getDefaultUnzipFile() + File.separator + currentAppId;
                            CorWeEngine.getInstance().setmIsCustom(true);
                            Bundle bundle = new Bundle();
                            CorWeEngine.getInstance().setWidgetSdk(true);
                            bundle.putString(START_TYPE, START_TYPE_APP_RUNNER);
                            CorWeEngine.getInstance().startCustomWidget(getActivity(), bundle, appPath);
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgressDialog();
                        }
                    });
                }
            }

            @Override
            public void onOneFileSyncCompleted(int resCode, final SyncEntity syncEntity, final int index, final int total) {
                Log.i("RunnerActivity ", "onOneFileSyncCompleted >>>一个文件同步完成 resCode : " + resCode + " file : " + syncEntity.getOutFile().getAbsolutePath());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Updates the progress text only while the dialog is showing; it relies on
                        // onSyncStart having created the dialog.
                        if (mProgressDialog.isShowing()) {
                            tvProgressPath.setText("正在同步：" + syncEntity.getOutFile());
                            tvProgressNum.setText("已完成  " + index + "/" + total);
                            tvProgressNum.setTextColor(Color.parseColor("#da4654"));

                        }
                    }
                });
            }

            @Override
            public void onSyncCompleted(int resCode, List<SyncEntity> syncEntityList) {
                Log.i("RunnerActivity ", "onSyncCompleted >>>一个文件同步完成 resCode : " + resCode + " file size  : " + syncEntityList.size());

                // Waits two seconds before closing the progress dialog.
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onLostConnect(int i, String s, boolean b) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("wifi连接失败，请检查ip和端口！");
                        // Connection loss and connect errors both toast and tint the button with
                        // the same colour.
                        changButtonColor(mWifiBt, Color.parseColor("#464634"));
                    }
                });
            }

            @Override
            public void onConnectError() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("wifi连接失败，请检查ip和端口！");
                        changButtonColor(mWifiBt, Color.parseColor("#464634"));
                    }
                });
            }

            @Override
            public boolean isEnable() {
                return true;
            }
        };
    }

    /**
     * Sends the current common list in its edited order, as pairs of download item id and space
     * application type, with the app key. A successful HTTP response posts RefreshCommonFragment
     * for other subscribers; any other status or a network failure toasts a save failure.
     */
    private void updetaCommonApps() {
        List<MxmSaveCommonItemEntity> mxmSaveCommonItemEntities = new ArrayList<>();
        for (CommonFunctionGroup item : mCommonFunctionGroups) {
            MxmSaveCommonItemEntity mxmSaveCommonItemEntity = new MxmSaveCommonItemEntity(item.getDownloadItem().getId(), item.getDownloadItem().getFunction().getSpaceApplication().getType());
            mxmSaveCommonItemEntities.add(mxmSaveCommonItemEntity);
        }
        MxmSaveCommonAppEntity mxmSaveCommonAppEntity = new MxmSaveCommonAppEntity();
        mxmSaveCommonAppEntity.setAppkey(ConfigUtil.getAppKey());
        mxmSaveCommonAppEntity.setFunctionList(mxmSaveCommonItemEntities);
        LogicEngine.getInstance().getNoLoginMxmClient(getContext()).saveCommonApp(mxmSaveCommonAppEntity).enqueue(new Callback<BaseResult<Object>>() {
            @Override
            public void onResponse(Call<BaseResult<Object>> call, Response<BaseResult<Object>> response) {
                if (response.isSuccessful()) {
                    EventBus.getDefault().post(new RefreshCommonFragment());
                } else {
                    showToast("保存失败");
                }
            }

            @Override
            public void onFailure(Call<BaseResult<Object>> call, Throwable t) {
                showToast("保存失败");
            }
        });
    }

    /**
     * Drag-only reordering for the editable common grid: all four directions may drag and swiping
     * is off.
     */
    private void commonFunctionSort() {
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // Adjacent swaps move the dragged item to its target and shift the ones between by
                // one place. Example: from 0 to 2 swaps 0 with 1, then 1 with 2, so [A,B,C]
                // becomes [B,C,A]; the adapter is told of the single move.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(mCommonFunctionGroups, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(mCommonFunctionGroups, i, i - 1);
                    }
                }
                mCommonModelGridAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // A dragged cell gets a transparent background; clearView resets it the same way
                // when the drag ends.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setBackgroundColor(0);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setBackgroundColor(0);

            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            }
        });
    }

    /**
     * Returns 1 when a common item has the same download item id as item, else -1, including for
     * null parts or an empty common list.
     */
    private int isCommonFunction(FunctionGroup item) {
        if (item == null || item.getDownloadItem() == null || item.getDownloadItem().getFunction() == null || item.getDownloadItem().getId() == null || mCommonFunctionGroups == null || mCommonFunctionGroups.isEmpty()) {
            return -1;
        }
        for (CommonFunctionGroup item1 : mCommonFunctionGroups) {
            if (item1.t.getId() != null && item1.t.getId().equals(item.getDownloadItem().getId())) {
                return 1;
            }
        }
        return -1;
    }

    /**
     * Returns true only when at least 1000 ms passed since the last call, and records the time
     * either way. Example: calls at 0, 500, 1200 and 2300 ms give true, false, false, true, since
     * each gap is measured from the call just before it.
     */
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 1000) {
            lastClickTime = time;
            return false;
        }
        lastClickTime = time;
        return true;
    }


    /**
     * Current layout of mRecycleView; it decides which adapter and which index offset each update
     * uses.
     */
    enum ArrangeType {
        GRID, LIST
    }
}
