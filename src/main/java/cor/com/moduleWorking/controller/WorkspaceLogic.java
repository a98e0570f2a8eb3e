/*
 * Keeps one shared workspace controller that loads the user's app lists from the server, mirrors
 * them into the local database and turns them into list rows: a header per module followed by its
 * apps, plus a flat list of common apps. Server JSON is parsed with Gson; public packets are
 * synced first and then modules, apps and categories are pruned, updated or inserted. Zip packages
 * go out as download handlers on the shared transfer control; each handler unzips, records the
 * download state and reports to a listener, with a marker grouping a batch. Launching picks the
 * first matching path: URL or route entries, installed or downloadable native apps, then zip apps
 * once every public library packet is present. The last lists built are cached in two fields that
 * later calls reuse unless a refresh is asked for.
 */
package cor.com.moduleWorking.controller;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.selvono.coragent.CORAgent;
import com.selvono.corweengine.engine.CorWeEngine;
import com.google.gson.Gson;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.controller.callback.XSimpleCallback;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.FileSubPackage;
import com.solsavan.entity.MxmCancelApplicationSubscriptionEntity;
import com.solsavan.networkutil.UpdateManager;
import com.solsavan.networkutil.interfaces.SingNetFileTransferListener;
import com.solsavan.networkutil.process.NetFileTransferControl;
import com.solsavan.networkutil.process.SingDownNetWorkTask;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cor.com.module.util.FilePathUtils;
import cor.com.module.util.LogUtil;
import cor.com.module.util.PhoneUtil;
import cor.com.module.util.SharedPrefsHelper;
import cor.com.module.views.PromptDialog;
import cor.com.module.widget.ProgressDialog;
import cor.com.moduleWorking.R;
import cor.com.moduleWorking.WorkRouterServiceImp;
import cor.com.moduleWorking.database.WorkingDBHelper;
import cor.com.moduleWorking.database.table.ApplicationCategory;
import cor.com.moduleWorking.database.table.JoinApplicationCategory;
import cor.com.moduleWorking.database.table.Module;
import cor.com.moduleWorking.database.table.SpaceApplication;
import cor.com.moduleWorking.database.table.SpaceCommonApplication;
import cor.com.moduleWorking.entitiy.CommonFunctionGroup;
import cor.com.moduleWorking.entitiy.CommonFuntion;
import cor.com.moduleWorking.entitiy.CommonModule;
import cor.com.moduleWorking.entitiy.DownloadCommonItem;
import cor.com.moduleWorking.entitiy.DownloadItem;
import cor.com.moduleWorking.entitiy.Function;
import cor.com.moduleWorking.entitiy.FunctionGroup;
import cor.com.moduleWorking.entitiy.WorkSpaceCommonResult;
import cor.com.moduleWorking.entitiy.WorkSpaceResult;
import cor.com.moduleWorking.eventbus.OnRefreshWorkspaceEvent;
import cor.com.moduleWorking.eventbus.PublicFunctionListEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import xsimple.amap.android_place_choose.CustomerMapActivity;
import xsimple.amap.android_place_choose.DMSEquipMapActivity;
import xsimple.amap.android_place_choose.EquipMentMapActivity;
import xsimple.amap.android_place_choose.PersonMapActivity;

/**
 * 用于处理工作空间的逻辑类
 */
public class WorkspaceLogic {

    /**
     * Volatile so that a thread taking the unsynchronized fast path in getInstance sees a fully
     * constructed instance once another thread has published it.
     */
    private static volatile WorkspaceLogic sInstance;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each building one. Only
     * the first caller's context is used; later contexts are ignored.
     */
    public static WorkspaceLogic getInstance(Context context) {
        if (null == sInstance) {
            synchronized (WorkspaceLogic.class) {
                if (null == sInstance) {
                    sInstance = new WorkspaceLogic(context);
                }
            }
        }

        // Every caller after the first gets this same object, so the caches below are shared by
        // all screens that use it.
        return sInstance;
    }

    /**
     * Database access used by every sync, lookup and launch step; taken once in the constructor
     * from the application context.
     */
    private WorkingDBHelper mDBHelper;

    /**
     * Queue that runs each download handler; downloadTask and downloadCommonTask hand their
     * handlers to it through onSingExecute.
     */
    private NetFileTransferControl netFileTransferControl;

    /**
     * Last workspace list built by getWebApps: module headers interleaved with their app rows.
     * Returned as is while non-empty and no refresh is asked for, emptied in place by
     * clearFunctions and walked by dbTest.
     */
    private List<FunctionGroup> mFunctions;

    /**
     * Last common-app list built by getCommonApps, reused the same way; clearFunctions leaves it
     * untouched.
     */
    private List<CommonFunctionGroup> mCommonFunctionGroup;

    /**
     * Keeps getApplicationContext rather than the given context, so the static singleton holds no
     * Activity alive; the helper and the transfer control come from their own shared getters.
     */
    private WorkspaceLogic(Context context) {
        mContext = context.getApplicationContext();
        mDBHelper = WorkingDBHelper.getWorkingDBHelper(mContext);
        netFileTransferControl = NetFileTransferControl.getFileTransferControl();

    }

    /**
     * 清空当前缓存的功能列表
     */
    public void clearFunctions() {
        // The list is cleared in place, so any caller still holding the list handed out by
        // getWebApps sees it empty too; the next getWebApps without refresh then goes back to the
        // server because the cache is empty.
        if (null != mFunctions) {
            mFunctions.clear();
        }
    }

    /**
     * Id of the user currently logged into LogicEngine; stamped on modules, apps, common apps and
     * public packets when they are inserted, so stored rows belong to whoever was logged in at
     * sync time.
     */
    public String getUsetId() {
        return LogicEngine.getInstance().getUser().getId();
    }

    /**
     * Queues zip downloads for the workspace rows that still need one. Headers, null rows, rows
     * without a download item or function, native apps, URL apps and rows with no zip URL are
     * skipped. All queued items share one marker, so the listener's allCommonDownload fires once
     * after the last of them; if nothing survives the filter no task is queued and the listener is
     * never called. Example: a header, a URL app and three zip apps of which one is present and
     * current gives two downloads and one final callback.
     */
    public void downloadBusinessZip(List<FunctionGroup> finalFunctions, FunctionDownloadListener listener) {
        if (null == finalFunctions || finalFunctions.isEmpty()) {
            return;
        }
        // Collects only the items that pass every filter; the marker is later built over exactly
        // this list.
        List<DownloadItem<Function>> list = new ArrayList<>();
        for (FunctionGroup functionGroup : finalFunctions) {
            if (null == functionGroup || functionGroup.isHeader) {
                continue;
            }

            DownloadItem<Function> downloadItem = functionGroup.getDownloadItem();
            if (null == downloadItem) {
                continue;
            }
            Function function = downloadItem.getFunction();
            // Native and URL apps open without a package, so they never get a download task.
            if (null == function || function.isNativeApp() || function.isUrlApp()) {
                continue;
            }

            if (TextUtils.isEmpty(function.getZipUrl())) {
                continue;
            }

            //本地存在的没必要进行下载
            File file = downloadItem.getFile();
            // A file already on disk is kept unless the function reports that it needs a new
            // download, such as after its download URL changed during sync.
            if (file.exists() && !function.needDownload()) {
                continue;
            }
            // A stale file is removed before queueing, so until the new copy lands, checks based
            // on getFile().exists() treat the app as not downloaded.
            if (file.exists()) {
                file.delete();
            }
            list.add(functionGroup.getDownloadItem());
        }

        // The marker matches finished items against this batch by id, so two rows with the same id
        // count as the same entry when the marker checks completion.
        DownloadMarker downloadMarker = new DownloadMarker(list) {
            @Override
            public boolean compare(DownloadItem<Function> a, DownloadItem<Function> b) {
                return a.getId().equals(b.getId());
            }
        };

        // One handler per item; all of them share the marker above, and each reports once per item
        // to the listener.
        for (DownloadItem downloadItem : list) {
            if (null == downloadItem) {
                continue;
            }
            downloadTask(downloadItem, listener, downloadMarker);
        }
    }

    /**
     * Same filtering and batching as the workspace overload, for common-app rows: common items, a
     * DownloadCommonMarker compared by id, and CommonAppDownHandler tasks through
     * downloadCommonTask. An empty result after filtering queues nothing and never calls the
     * listener.
     */
    public void downloadBusinessZip(List<CommonFunctionGroup> commonFunctionGroups, CommonFunctionDownloadListener listener) {
        if (null == commonFunctionGroups || commonFunctionGroups.isEmpty()) {
            return;
        }
        List<DownloadCommonItem<CommonFuntion>> list = new ArrayList<>();
        for (CommonFunctionGroup commonFunctionGroup : commonFunctionGroups) {
            if (null == commonFunctionGroup || commonFunctionGroup.isHeader) {
                continue;
            }

            DownloadCommonItem<CommonFuntion> downloadItem = commonFunctionGroup.getDownloadItem();
            if (null == downloadItem) {
                continue;
            }
            CommonFuntion function = downloadItem.getFunction();
            if (null == function || function.isNativeApp() || function.isUrlApp()) {
                continue;
            }

            if (TextUtils.isEmpty(function.getZipUrl())) {
                continue;
            }

            //本地存在的没必要进行下载
            File file = downloadItem.getFile();
            // As above, an existing common package is kept unless its function asks for a fresh
            // download.
            if (file.exists() && !function.needDownload()) {
                continue;
            }
            if (file.exists()) {
                file.delete();
            }
            list.add(commonFunctionGroup.getDownloadItem());
        }

        // Marker over the common batch; two items are treated as the same entry when their ids are
        // equal.
        DownloadCommonMarker downloadMarker = new DownloadCommonMarker(list) {
            @Override
            public boolean compare(DownloadCommonItem<CommonFuntion> a, DownloadCommonItem<CommonFuntion> b) {
                return a.getId().equals(b.getId());
            }
        };

        for (DownloadCommonItem downloadItem : list) {
            if (null == downloadItem) {
                continue;
            }
            downloadCommonTask(downloadItem, listener, downloadMarker);
        }
    }

    /**
     * 用于下载轻应用zip包
     *
     * @param listener     下载回调
     */
    public void downloadZip(final DownloadItem<Function> downloadItem, final FunctionDownloadListener listener) {
        // Wraps the single item in a one-element list so its marker is complete as soon as this
        // item finishes; the listener then gets oneCommonDownload followed right away by
        // allCommonDownload. A null item returns without any callback.
        if (null == downloadItem) {
            return;
        }

        List<DownloadItem<Function>> list = new ArrayList<>();
        list.add(downloadItem);
        downloadTask(downloadItem, listener, new DownloadMarker(list) {
            @Override
            public boolean compare(DownloadItem<Function> a, DownloadItem<Function> b) {
                return a.getId().equals(b.getId());
            }
        });
    }

    /**
     * Queues every given item under one shared marker without the need-download filtering of
     * downloadBusinessZip; callers pick the items. A null or empty list returns at once and the
     * listener is never called, so allCommonDownload does not fire for an empty batch.
     */
    public void downloadZip(List<DownloadItem<Function>> downloadItemList, FunctionDownloadListener listener) {
        if (null == downloadItemList || downloadItemList.isEmpty()) {
            return;
        }

        // The marker covers the whole list as given by the caller.
        DownloadMarker downloadMarker = new DownloadMarker(downloadItemList) {
            @Override
            public boolean compare(DownloadItem<Function> a, DownloadItem<Function> b) {
                return a.getId().equals(b.getId());
            }
        };

        for (DownloadItem downloadItem : downloadItemList) {
            if (null == downloadItem) {
                continue;
            }
            downloadTask(downloadItem, listener, downloadMarker);
        }
    }

    /**
     * 用于把接口获取的应用数据填入本地数据库。
     * 如果已存在本地数据库,根据服务下来的数据更新本地数据库。
     * 如果本地数据库不存在，直接插入进去
     *
     * @param modules 从接口获取的数据
     * @return 功能类列表
     */
    private List<FunctionGroup> buildFunctionGroup(List<Module> modules) {
        // Result layout: for each module that still has apps, one header row with the module name
        // followed by one row per app in that module's stored app list. Example: modules A with
        // apps a1 and a2 and B with b1 give [A, a1, a2, B, b1], each app row linked to its header
        // both ways.
        List<FunctionGroup> functions = new ArrayList<>();

        //把本地模块中，从接口获取模块中不存在的模块删掉
        Iterator<Module> moduleIterator = modules.iterator();
        List<String> moduleIds = new ArrayList<>();
        while (moduleIterator.hasNext()) {
            Module module = moduleIterator.next();
            if (null == module) {
                moduleIterator.remove();
                continue;
            }
            moduleIds.add(module.getModuleId());
        }
        mDBHelper.deleteLocalModuleNetNotExist(moduleIds);

        for (Module module : modules) {
            if (null == module) {
                continue;
            }

            String moduleId = module.getModuleId();
            List<SpaceApplication> spaceApplications = module.getSpaceApplications();

            // Modules are matched by their server id. A new module is stamped with the user id,
            // inserted, and read back by the returned local row id so that localModule is the
            // stored row used for app listing, deletion and update further down.
            Module localModule = mDBHelper.queryModule(moduleId);
            long moduleLocalId;
            if (null == localModule) {
                module.setUserId(getUsetId());
                moduleLocalId = mDBHelper.insertOrReplaceModule(module);
                localModule = mDBHelper.queryModule(moduleLocalId);
            } else {
                moduleLocalId = localModule.getLocalId();
            }

            // A module sent with no apps loses its stored apps with their category links and the
            // module row itself, and contributes no header to the result.
            if (null == spaceApplications || spaceApplications.isEmpty()) {
                mDBHelper.deleteApplicationAndCategory(localModule.getAppList());
                localModule.delete();
                continue;
            }

            //把本地的应用中，从接口获取的里没有的应用删掉
            Iterator<SpaceApplication> applicationIterator = spaceApplications.iterator();
            List<String> appIds = new ArrayList<>();
            while (applicationIterator.hasNext()) {
                SpaceApplication spaceApplication = applicationIterator.next();
                if (null == spaceApplication) {
                    applicationIterator.remove();
                    continue;
                }
                appIds.add(spaceApplication.getAppId());
            }
            mDBHelper.deleteLocalSpaceApplicationNetNotExist(moduleLocalId, appIds);

            for (SpaceApplication spaceApplication : spaceApplications) {
                if (null == spaceApplication) {
                    continue;
                }

                //每次获取都有可能更新应用配置，所以把服务给回的数据全保存到本地
                // 根据appId获得本地数据库中的应用目录
                SpaceApplication localSpaceApplication = mDBHelper.querySpaceApplicationByAppid(spaceApplication.getAppId());
                if (null != localSpaceApplication) {
                    //从接口来的应用已经存在本地数据库中，将需要更新的属性更新
                    if (!TextUtils.isEmpty(spaceApplication.getDownload())) {
                        if (!spaceApplication.getDownload().equals(localSpaceApplication.getDownload())) {
                            localSpaceApplication.setDownload((spaceApplication.getDownload()));
                            localSpaceApplication.setPackageState(2);
                            //内嵌应用 需要下载zip包
                            localSpaceApplication.setDownLoadState(0);
                        }
                    } else if (!TextUtils.isEmpty(spaceApplication.getUrl())) {
                        if (!spaceApplication.getUrl().equals(localSpaceApplication.getUrl())) {
                            localSpaceApplication.setUrl((spaceApplication.getUrl()));
                            localSpaceApplication.setPackageState(2);
                            //URl应用 直接打开即可
                            localSpaceApplication.setDownLoadState(1);
                        }
                    }
                    // The remaining display and config fields are copied from the server on every
                    // sync, changed or not.
                    localSpaceApplication.setAppCode(spaceApplication.getAppCode());
                    localSpaceApplication.setAppName(spaceApplication.getAppName());
                    localSpaceApplication.setAppType(spaceApplication.getAppType());
                    localSpaceApplication.setGotoCode(spaceApplication.getGotoCode());
                    localSpaceApplication.setIcon(spaceApplication.getIcon());
                    localSpaceApplication.setPackName(spaceApplication.getPackName());
                    localSpaceApplication.setRemark(spaceApplication.getRemark());
                    localSpaceApplication.setStopUsed(spaceApplication.getStopUsed());
                    localSpaceApplication.setType(spaceApplication.getType());
                    localSpaceApplication.setUnzip(spaceApplication.getUnzip());
                    localSpaceApplication.setVersionSize(spaceApplication.getVersionSize());

                    //先清理掉应用目录关联表的应用id
                    mDBHelper.updateSpaceApplicationAndCategory(localSpaceApplication, spaceApplication.getNetCategoryIdList());
                    //重置exChangeList，下次使用时更新
                    localSpaceApplication.resetCategoryIdList();
                } else {
                    //从接口来的应用本地数据库中没有,将该应用下载标记设为待下载，然后插入数据库中
                    spaceApplication.setUserId(getUsetId());
                    spaceApplication.setPackageState(1);
                    if (!TextUtils.isEmpty(spaceApplication.getDownload())) {
                        //内嵌应用 需要下载zip包
                        spaceApplication.setDownLoadState(0);
                        //URl应用 直接打开即可
                    } else {
                        spaceApplication.setDownLoadState(1);
                    }
                    spaceApplication.setPackageType("APP_PACKAGE");
                    spaceApplication.setModuleId(moduleId);
                    spaceApplication.setModuleLocalId(moduleLocalId);

                    // The category links are written after the insert because they need the new
                    // row's local id.
                    long localId = mDBHelper.insertOrReplaceSpaceApplication(spaceApplication);

                    //设置目录id
                    mDBHelper.insertApplicationCategory(localId,spaceApplication.getNetCategoryIdList());
                }
            }

            // The module row is saved and its app list reset before getAppList is read, so the
            // rows built below come after this module's deletes and inserts.
            localModule.update();
            localModule.resetAppList();
            // Header row for the module; its app rows are attached to it as children and also
            // appended to the flat list right after it.
            FunctionGroup functionTitle = new FunctionGroup(true, localModule.getModuleName());
            functions.add(functionTitle);
            List<SpaceApplication> spaceApplicationList = localModule.getAppList();
            for (SpaceApplication spaceApplication : spaceApplicationList) {
                // Each app row wraps the stored SpaceApplication in a Function and a DownloadItem,
                // which the download and launch code read from.
                FunctionGroup functionGroup = new FunctionGroup(new DownloadItem<Function>(new Function(spaceApplication)));
                functionGroup.setParentFunctionGroup(functionTitle);
                functionTitle.addSunFunctionGroup(functionGroup);
                functions.add(functionGroup);
            }
        }

        return functions;
    }


    /**
     * Replaces every stored common app with the server list and returns one row per entry. The
     * store loop stops one short of the end because getCommonApps always appends its all-workspace
     * entry last, so that entry is shown but never saved. Example: three server apps plus that
     * entry make four rows and three stored records.
     */
    private List<CommonFunctionGroup> buildCommonFunctionGroup(List<SpaceCommonApplication> spaceApplications) {
        List<CommonFunctionGroup> functions = new ArrayList<>();
        //清空数据库常用应用
        mDBHelper.deleteSpaceCommonApplication();
        // Bound is size minus one, which leaves out the appended last entry; with only that entry
        // in the list, nothing is stored.
        for (int i = 0; i < spaceApplications.size() - 1; i++) {
            SpaceCommonApplication spaceCommonApplication = new SpaceCommonApplication();

            // Every stored common app starts with download state 0; appId is taken from the server
            // record's id and the current user id is stamped on it.
            spaceCommonApplication.setDownLoadState(0);
            spaceCommonApplication.setAllowPushMsg(spaceApplications.get(i).getAllowPushMsg());
            spaceCommonApplication.setAlowDisturb(spaceApplications.get(i).getAlowDisturb());
            spaceCommonApplication.setAppCode(spaceApplications.get(i).getAppCode());
            spaceCommonApplication.setAlowDisturb(spaceApplications.get(i).getAlowDisturb());
            spaceCommonApplication.setAppId(spaceApplications.get(i).getId());
            spaceCommonApplication.setAppName(spaceApplications.get(i).getAppName());
            spaceCommonApplication.setAppType(spaceApplications.get(i).getAppType());
            spaceCommonApplication.setDownload(spaceApplications.get(i).getDownload());
            spaceCommonApplication.setIcon(spaceApplications.get(i).getIcon());
            spaceCommonApplication.setUnzip(spaceApplications.get(i).getUnzip());
            spaceCommonApplication.setType(spaceApplications.get(i).getType());
            spaceCommonApplication.setUrl(spaceApplications.get(i).getUrl());
            spaceCommonApplication.setAppCode(spaceApplications.get(i).getAppCode());
            spaceCommonApplication.setPackName(spaceApplications.get(i).getPackName());
            spaceCommonApplication.setUserId(getUsetId());
            mDBHelper.updateSpaceCommonApplication(spaceCommonApplication);
        }

        // Row building covers every entry, the last one included. The "常用" header made per row is
        // attached only as the row's parent; it is not added to the returned list, so the result
        // holds item rows only.
        for (SpaceCommonApplication spaceApplication : spaceApplications) {
            CommonFunctionGroup functionGroup = new CommonFunctionGroup(new DownloadCommonItem<CommonFuntion>(new CommonFuntion(spaceApplication)));
            CommonFunctionGroup f = new CommonFunctionGroup(true, "常用");
            f.addSunFunctionGroup(functionGroup);
            functions.add(functionGroup);
        }

        return functions;
    }



    /**
     * Builds common-app rows from what buildCommonFunctionGroup stored, without any network call;
     * since the appended all-workspace entry is never stored, this list lacks it, unlike the one
     * getCommonApps returns.
     */
    public List<CommonFunctionGroup> getCommonAppFunction() {
        List<CommonFunctionGroup> functions = new ArrayList<>();

        List<SpaceCommonApplication> spaceApplications = mDBHelper.querySpaceCommonApplication();
        for (SpaceCommonApplication spaceApplication : spaceApplications) {
            CommonFunctionGroup functionGroup = new CommonFunctionGroup(new DownloadCommonItem<CommonFuntion>(new CommonFuntion(spaceApplication)));
            CommonFunctionGroup f = new CommonFunctionGroup(true, "常用");
            f.addSunFunctionGroup(functionGroup);
            functions.add(functionGroup);
        }
        return functions;
    }

    /**
     * Converts a workspace row into a common-app row through a new SpaceCommonApplication that is
     * not saved: id, type, name, icon, zip URL, the key as appCode and the URL-app value as url.
     * The group must carry a download item with a function, or the first getter chain throws.
     */
    public CommonFunctionGroup getCommonFunctionGroup(FunctionGroup functionGroup) {
        SpaceCommonApplication spaceApplication = new SpaceCommonApplication();
        spaceApplication.setAppId(functionGroup.getDownloadItem().getId());
        spaceApplication.setType(functionGroup.getDownloadItem().getFunction().getType());
        spaceApplication.setAppName(functionGroup.getDownloadItem().getFunction().getApplicationName());
        spaceApplication.setIcon(functionGroup.getDownloadItem().getFunction().getApplicationIocn());
        spaceApplication.setDownload(functionGroup.getDownloadItem().getFunction().getZipUrl());
        spaceApplication.setAppCode(functionGroup.getDownloadItem().getFunction().getKey());
        spaceApplication.setUrl(functionGroup.getDownloadItem().getFunction().getUrlApp());
        return new CommonFunctionGroup(new DownloadCommonItem<CommonFuntion>(new CommonFuntion(spaceApplication)));
    }

    /**
     * 删除本地功能
     */
    public void deleteInSpaceApplication(SpaceApplication spaceApplication) {
        // Removes the given app together with its category links from the database.
        mDBHelper.deleteApplicationAndCategory(spaceApplication);
    }

    /**
     * One handler per item; the marker passed in is shared across the batch so the final callback
     * fires once.
     */
    void downloadTask(DownloadItem downloadItem, FunctionDownloadListener listener, DownloadMarker downloadMarker) {
        CommonDownHandler commonDownHandler = new CommonDownHandler(downloadItem, listener, downloadMarker);
        this.netFileTransferControl.onSingExecute(commonDownHandler);
    }

    /**
     * Common-app counterpart of downloadTask, using CommonAppDownHandler.
     */
    void downloadCommonTask(DownloadCommonItem downloadItem, CommonFunctionDownloadListener listener, DownloadCommonMarker downloadMarker) {
        CommonAppDownHandler commonAppDownHandler = new CommonAppDownHandler(downloadItem, listener, downloadMarker);
        this.netFileTransferControl.onSingExecute(commonAppDownHandler);
    }

    /**
     * 检测并且提出需要下载的内容
     */
    public List<DownloadItem<Function>> checkAndNeedDownloadCommon() {
        // Lists stored public library packets whose file is missing on disk; a present file counts
        // as done even if it is stale. A null query result gives an empty list. isCommonAllExist
        // uses this as its gate before any zip app starts.
        List<DownloadItem<Function>> downloadTasks = new ArrayList<>();
        List<SpaceApplication> spaceApplications = mDBHelper.queryPublicLibPacket();
        if (null == spaceApplications) {
            return downloadTasks;
        }
        for (SpaceApplication spaceApplication : spaceApplications) {
            DownloadItem<Function> downloadItem = new DownloadItem<>(new Function(spaceApplication));
            File file = downloadItem.getFile();
            if (!file.exists()) {
                downloadTasks.add(downloadItem);
            }
        }
        return downloadTasks;
    }

    /**
     * 通过网络获取应用列表
     */
    public void getWebApps(boolean refresh, XSimpleCallback<List<FunctionGroup>> callback) {
        // Cache path: a non-empty cached list is returned synchronously without a network call
        // unless refresh is true. Only this path checks callback for null; the network path calls
        // it directly, so a non-null callback is needed whenever a request is made.
        if (!refresh && null != mFunctions && !mFunctions.isEmpty()) {
            if (null != callback) {
                callback.onSuccess(mFunctions);
            }
            return;
        }

        LogicEngine.getInstance().getSystemController().getWebApplication(new XCallback<String, ErrorResult>() {
            @Override
            public void onSuccess(String o) {
                // An empty body or a null parse result reports error 1 and wipes the user's stored
                // apps and the unzip directory, the same as a network failure below.
                if (TextUtils.isEmpty(o)) {
                    callback.onFail(ErrorResult.error(1));
                    //把本地的应用，从接口获取的里没有的应用删掉
                    deleteSpaceApplicationAboutUser();
                    return;
                }
                Gson gson = new Gson();
                WorkSpaceResult spaceResult = gson.fromJson(o, WorkSpaceResult.class);
                if (null == spaceResult) {
                    callback.onFail(ErrorResult.error(1));
                    //把本地的应用，从接口获取的里没有的应用删掉
                    deleteSpaceApplicationAboutUser();
                    return;
                }

                // Public packets are synced before modules, and buildPublicPacket starts their
                // downloads, so those transfers are already queued before the module list is
                // checked.
                List<SpaceApplication> spaceApplications = spaceResult.getPublicPackList();
                buildPublicPacket(spaceApplications);
                List<Module> modules = spaceResult.getWorkSpaceList();
                // No modules: the no-argument prune is called and the request is reported as error
                // 1; mFunctions is left as it was.
                if (null == modules || modules.isEmpty()) {
                    mDBHelper.deleteLocalModuleNetNotExist();
                    callback.onFail(ErrorResult.error(1));
                    return;
                }
                //构建该返回的应用列表
                mFunctions = buildFunctionGroup(modules);
                callback.onSuccess(mFunctions);
            }

            @Override
            public void onFail(ErrorResult errorResult) {
                callback.onFail(errorResult);
                //把本地的应用，从接口获取的里没有的应用删掉
                deleteSpaceApplicationAboutUser();
            }
        });
    }


    public void getCommonApps(boolean refresh, XSimpleCallback<List<CommonFunctionGroup>> callback) {
        // Same cache rule as getWebApps, using the common-app cache.
        if (!refresh && null != mCommonFunctionGroup && !mCommonFunctionGroup.isEmpty()) {
            if (null != callback) {
                callback.onSuccess(mCommonFunctionGroup);
            }
            return;
        }

        LogicEngine.getInstance().getSystemController().getCommonAppLication(new XCallback<String, ErrorResult>() {
            @Override
            public void onSuccess(String o) {
                if (TextUtils.isEmpty(o)) {
                    callback.onFail(ErrorResult.error(1));
                    //把本地的应用，从接口获取的里没有的应用删掉
                    deleteSpaceApplicationAboutUser();
                    return;
                }
                Gson gson = new Gson();
                WorkSpaceCommonResult spaceResult = null;
                // Unlike getWebApps, a parse exception is caught here and ends as a null result,
                // which takes the failure path below.
                try {
                    spaceResult = gson.fromJson(o, WorkSpaceCommonResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null == spaceResult) {
                    callback.onFail(ErrorResult.error(1));
                    //把本地的应用，从接口获取的里没有的应用删掉
                    deleteSpaceApplicationAboutUser();
                    return;
                }

                List<SpaceApplication> spaceApplications = spaceResult.getPublicPackList();
                buildPublicPacket(spaceApplications);
                //构建该返回的应用列表
                List<SpaceCommonApplication> spaceCommonApplications = null;
                if (null != spaceResult.getWorkSpaceList() && !spaceResult.getWorkSpaceList().isEmpty()) {
                    // Only the first workspace entry is read, cast to CommonModule; a missing or
                    // empty list gives an empty app list rather than a failure.
                    spaceCommonApplications = ((CommonModule) spaceResult.getWorkSpaceList().get(0)).getAppList();
                }
                if (spaceCommonApplications == null) {
                    spaceCommonApplications = new ArrayList<>();
                }
                //最后一位放置“更多”应用图标
                spaceCommonApplications.add(new SpaceCommonApplication(mContext.getString(R.string.work_all_workspace), ""));
                mCommonFunctionGroup = buildCommonFunctionGroup(spaceCommonApplications);
                callback.onSuccess(mCommonFunctionGroup);
            }

            @Override
            public void onFail(ErrorResult errorResult) {
                callback.onFail(errorResult);
                //把本地的应用，从接口获取的里没有的应用删掉
                deleteSpaceApplicationAboutUser();
            }
        });
    }

    /**
     * Writes the cached workspace apps with their category ids, the join table, each category with
     * its apps and all stored apps to the log, then logs the result of the router service's
     * getLocalLightApp. It reads mFunctions without a null check and refreshes each app row from
     * the database before reading it.
     */
    private void dbTest() {
        for (FunctionGroup functionGroup : mFunctions) {
            if (functionGroup.isHeader) {
                continue;
            }

            DownloadItem<Function> downloadItem = functionGroup.getDownloadItem();
            Function function1 = downloadItem.getFunction();
            SpaceApplication spaceApplication = function1.getSpaceApplication();
            spaceApplication.refresh();
            Log.e("liuhao", "SpaceApplication >>>>>　" + spaceApplication.getAppName());
            List<ApplicationCategory> categoryIds = spaceApplication.getCategoryIdList();
            if (null == categoryIds) {
                Log.e("liuhao", "categoryIdList  null >>>>>　");
            } else if (categoryIds.isEmpty()) {
                Log.e("liuhao", "categoryIdList  isEmpty  >>>>>　");
            } else {
                for (ApplicationCategory applicationCategory : categoryIds) {
                    Log.e("liuhao", "applicationCategory  nulllll>>>>>　" + applicationCategory.getCategoryId());
                }
            }
        }

        List<JoinApplicationCategory> joinApplicationCategories = mDBHelper.queryJoinApplicationCategory();
        for (JoinApplicationCategory joinApplicationCategory : joinApplicationCategories) {
            Log.e("liuhao","JoinApplicationCategory 　" + joinApplicationCategory.getCategoryId() + "  " + joinApplicationCategory.getLocalId());
        }
        List<ApplicationCategory> applicationCategories = mDBHelper.queryApplicationCategory();
        for (ApplicationCategory applicationCategory : applicationCategories) {
            Log.e("liuhao", "ApplicationCategory 　" + applicationCategory.getCategoryId() + "  ");
            List<SpaceApplication> spaceApplications = applicationCategory.getSpaceApplications();

            if (null != spaceApplications) {
                if (spaceApplications.isEmpty()) {
                    Log.e("liuhao", "spaceApplications  isEmpty >>>>>　");
                }
                for (SpaceApplication app : spaceApplications) {
                    Log.e("liuhao", "ssss >>>>>　" + app.getAppName());
                }
            } else {
                Log.e("liuhao", "spaceApplications  null >>>>>　");
            }
        }

        List<SpaceApplication> spaceApplications = WorkingDBHelper.getWorkingDBHelper(mContext).querySpaceApplication();
        if (null == spaceApplications) {
            Log.e("liuhao", "........spaceApplications  null >>>>>　");
        }
        if (spaceApplications.isEmpty()) {
            Log.e("liuhao", "........spaceApplications  isEmpty >>>>>　");
        }
        for (SpaceApplication app : spaceApplications) {
            app.getCategoryIdList();
            Log.e("liuhao", "..........ssss >>>>>　" + app.getAppName());
        }

        WorkRouterServiceImp workRouterServiceImp = new WorkRouterServiceImp();
        workRouterServiceImp.getLocalLightApp(mContext, new RouterCallback() {
            @Override
            public void callback(Result result) {
                Log.e("hh", "......" + result.getData());
            }
        });
    }

    /**
     * Deletes the current user's stored apps, then deletes the default unzip root with
     * File.delete.
     */
    public void deleteSpaceApplicationAboutUser() {
        //把本地的应用，从接口获取的里没有的应用删掉
        mDBHelper.deleteSpaceApplicationAboutUser();
        //同时把已有文件也删掉
        File file = new File(FilePathUtils.getDefaultUnzipFile());
        if (file.exists()) {
            file.delete();
        }
    }

    private void buildPublicPacket(List<SpaceApplication> spaceApplications) {
        // A null or empty packet list deletes every stored public packet and starts no downloads.
        if (null == spaceApplications || spaceApplications.isEmpty()) {
            mDBHelper.deleteAllPublicPacket();
            return;
        }
        // Null packets are removed from the list in place while server ids are collected; stored
        // packets not in that list are then deleted.
        Iterator<SpaceApplication> packetIterator = spaceApplications.iterator();
        List<String> ids = new ArrayList<>();
        while (packetIterator.hasNext()) {
            SpaceApplication spaceApplication = packetIterator.next();
            if (null == spaceApplication) {
                packetIterator.remove();
                continue;
            }
            ids.add(spaceApplication.getId());
        }
        mDBHelper.deleteLocalPublicPacketNetNotExist(ids);

        List<SpaceApplication> downloadPackets = new ArrayList<>();
        for (SpaceApplication spaceApplication : spaceApplications) {
            if (null == spaceApplication) {
                continue;
            }
            SpaceApplication localSpaceApplication = mDBHelper.queryPublicPacket(spaceApplication.getId());
            // A new packet is stored with package state 2 and a type chosen by canOpen: "Y" in any
            // case means light-app package, anything else a library package. appId and appName are
            // copied from the server id and name so the lookups by appId work on it.
            if (null == localSpaceApplication) {
                spaceApplication.setPackageState(1);
                spaceApplication.setPackageState(2);
                if ("Y".equalsIgnoreCase(spaceApplication.getCanOpen())) {
                    //轻应用
                    spaceApplication.setPackageType("PUBLIC_PACKAGE_LIGHT_APP");
                } else {
                    spaceApplication.setPackageType("PUBLIC_PACKAGE_LIB");
                }
                spaceApplication.setUserId(getUsetId());
                spaceApplication.setAppId(spaceApplication.getId());
                spaceApplication.setAppName(spaceApplication.getName());

                mDBHelper.insertOrReplaceSpaceApplication(spaceApplication);

                downloadPackets.add(spaceApplication);
            } else {
                // A stored packet with no download URL, or one that differs from the server's,
                // takes the new URL with download state 0 and package state 2 and is saved; either
                // way it is passed on so the file check below can still queue it.
                if (TextUtils.isEmpty(localSpaceApplication.getDownload())
                        || !localSpaceApplication.getDownload().equals(spaceApplication.getDownload())) {
                    localSpaceApplication.setDownload(spaceApplication.getDownload());
                    localSpaceApplication.setDownLoadState(0);
                    localSpaceApplication.setPackageState(2);

                    mDBHelper.insertOrReplaceSpaceApplication(localSpaceApplication);
                }
                downloadPackets.add(localSpaceApplication);
            }
        }

        // Every packet still on the server reaches downloadPublicPacket, which decides from the
        // files on disk which ones are downloaded.
        downloadPublicPacket(downloadPackets);
    }

    /**
     * Queues the packets whose function needs a download or whose file is missing, deleting any
     * stale file first. A finished download reloads the row by local id, sets package state 0 and
     * the local path and saves it; a failed one leaves the row unchanged. PublicFunctionListEvent
     * is posted once the batch ends, whatever the result, but not when nothing was queued, since
     * downloadZip then returns without callbacks.
     */
    private void downloadPublicPacket(List<SpaceApplication> spaceApplications) {
        List<DownloadItem<Function>> publicDownloadItems = new ArrayList<>();
        for (SpaceApplication spaceApplication : spaceApplications) {
            Function function = new Function(spaceApplication);
            DownloadItem<Function> downloadItem = new DownloadItem<>(function);
            File file = downloadItem.getFile();
            if (function.needDownload() || !file.exists()) {
                if (file.exists()) {
                    file.delete();
                }
                publicDownloadItems.add(downloadItem);
            }
        }

        downloadZip(publicDownloadItems, new FunctionDownloadListener() {
            @Override
            public void oneCommonDownload(DownloadItem<Function> data, boolean result) {
                Log.e("workspace", "公共包下载完成:" + data.getFunction().getZipUrl() + " 状态 》》》》 " + result);
                if (!result) {
                    return;
                }
                Function function = data.getFunction();
                // The row is read again by local id instead of saving the function's copy, so
                // changes saved since the batch was queued are kept.
                SpaceApplication spaceApplication = mDBHelper.getSpaceApplication(function.getLocalId());
                if (null != spaceApplication) {
                    spaceApplication.setPackageState(0);
                    spaceApplication.setLocalPath(data.getPath());
                    mDBHelper.insertOrReplaceSpaceApplication(spaceApplication);
                }
            }

            @Override
            public void allCommonDownload(boolean result) {
                EventBus.getDefault().post(new PublicFunctionListEvent());
                Log.e("workspace", "公共包全部完成: 状态 》》》》 " + result);
            }
        });
    }

    /**
     * Null input is ignored; anything else is inserted or replaced by the helper.
     */
    public void insertOrReplaceSpaceApplication(SpaceApplication spaceApplication) {
        if (null == spaceApplication) {
            return;
        }
        mDBHelper.insertOrReplaceSpaceApplication(spaceApplication);
    }

    /**
     * Cancels the subscription on the server with the app's id and the engine's appKey; only after
     * the server succeeds are the local row and its category links removed and true reported. A
     * failure passes the error on and leaves local data as it was.
     */
    public void deleteWebApp(Function function, XCallback<Boolean, ErrorResult> callback) {
        MxmCancelApplicationSubscriptionEntity applicationSubscriptionEntity = new MxmCancelApplicationSubscriptionEntity(function.getApplicationId(), LogicEngine.getInstance().getEngineParameter().appKey);
        LogicEngine.getInstance().getSystemController().cancelSubscription(applicationSubscriptionEntity, new XCallback<Object, ErrorResult>() {
            @Override
            public void onSuccess(Object o) {
                SpaceApplication spaceApplication = function.getSpaceApplication();
                mDBHelper.deleteApplicationAndCategory(spaceApplication);
                callback.onSuccess(true);
            }

            @Override
            public void onFail(ErrorResult errorResult) {
                callback.onFail(errorResult);
            }
        });
    }


    /**
     * Looks up the app whose key is "app-center"; returns null when the user has no such row.
     */
    public Function getAppStoreInfo() {
        SpaceApplication spaceApplication = mDBHelper.querySpaceApplicationByKey("app-center");
        if (spaceApplication == null) {
            return null;
        }
        return new Function(spaceApplication);

    }

    /**
     * "ADD" sets stopUsed to "N"; any other value, null included, sets "Y". A missing row returns
     * without calling the callback, so callers cannot count on a reply. Example: ("app-center",
     * "ADD") enables that app and then calls success.
     */
    public void updateDisableStatusByKey(String id, String stopUsed, UpdateDBCallback callback) {
        SpaceApplication spaceApplication = mDBHelper.querySpaceApplicationByKey(id);
        if (spaceApplication == null) {
            return;
        }
        if (TextUtils.equals(stopUsed, "ADD")) {
            spaceApplication.setStopUsed("N");
        } else {
            spaceApplication.setStopUsed("Y");
        }
        mDBHelper.insertOrReplaceSpaceApplication(spaceApplication);
        callback.success();
    }

    /**
     * Same rule as updateDisableStatusByKey, but the row is found by appId.
     */
    public void updateDisableStatusById(String id, String stopUsed, UpdateDBCallback callback) {
        SpaceApplication spaceApplication = mDBHelper.querySpaceApplicationByAppid(id);
        if (spaceApplication == null) {
            return;
        }
        if (TextUtils.equals(stopUsed, "ADD")) {
            spaceApplication.setStopUsed("N");
        } else {
            spaceApplication.setStopUsed("Y");
        }
        mDBHelper.insertOrReplaceSpaceApplication(spaceApplication);
        callback.success();
    }

    /**
     * Deletes stored rows by appId through the helper.
     */
    public void uninstallApp(String functionAppId) {
        mDBHelper.deleteSpaceApplicationByAppId(functionAppId);
    }

    /**
     * Saves the given text as the app's new-message text; a missing key changes nothing.
     */
    public void updateNewText(String key, String value) {
        SpaceApplication spaceApplication = mDBHelper.querySpaceApplicationByKey(key);
        if (spaceApplication == null) {
            return;
        }
        spaceApplication.setNewMsgText(value);
        mDBHelper.insertOrReplaceSpaceApplication(spaceApplication);
    }

    /**
     * application context
     */
    private Context mContext;


    /**
     * Opens the app store from the unzip root. Example: root R gives R/app-center/index.html; with
     * R/app-center/config.xml present it starts as a custom widget from that folder, without it
     * the index file opens in the web activity as a file URI. A missing index shows a toast and
     * starts nothing. The context must be an Activity.
     */
    public void startAppStore(Activity context) {
        CORAgent.onEvent("8e366fbd", "app-center", "应用商店");
        String root = FilePathUtils.getDefaultUnzipFile();
        String indexPath = String.format("%s%s", root, "/app-center/index.html");
        File file = new File(indexPath);
        if (file.exists()) {
            File configFile = new File(file.getParent() + "/config.xml");
            if (configFile.exists()) {
                CorWeEngine.getInstance().startCustomWidget(context, null, file.getParent());
            } else {
                Uri uri = Uri.fromFile(file);
                startWebBrowser(context, uri.toString());
            }
        } else {
            showToast(context, "该角色尚未分配该功能");
        }
    }

    /**
     * Launch order: drop null or header rows silently (no callback); report missing download item
     * or function as missing permission; refuse disabled apps; then try the CRM route, URL apps,
     * native apps, an empty zip URL, the public packet gate, and finally open the zip app. Each
     * refusal shows a prompt that also reports -1 to the callback.
     */
    public void startApp(Context context, String key, String url, FunctionGroup functionGroup, RouterCallback callback) {
        if (null == functionGroup) {
            return;
        }
        if (functionGroup.isHeader) {
            return;
        }
        if (null == key) {
            key = "";
        }

        DownloadItem<Function> downloadItem = functionGroup.getDownloadItem();
        if (null == downloadItem) {
            showPromptDialog(context, context.getResources().getString(R.string.work_without_permission) + key, callback);
            return;
        }

        Function function = downloadItem.getFunction();
        if (null == function) {
            showPromptDialog(context, context.getResources().getString(R.string.work_without_permission) + key, callback);
            return;
        }

        // Passes the function's key and name to CORAgent.onEvent before any check that can refuse
        // the launch.
        CORAgent.onEvent("8e366fbd", function.getKey(), function.getApplicationName());

        if (function.getDisabled()) {
            showPromptDialog(context, context.getResources().getString(R.string.work_error_function_disabled), callback);
            return;
        }

        // a link into the CRM's pages (a device's or a person's card on the maps) opens them at its route
        if ("CRM".equals(function.getUrlApp()) && !TextUtils.isEmpty(url)) {
            // The string "widget" goes in startCRM's url slot and the link in its key slot, so the
            // widget engine receives them in that order.
            startCRM(context, "widget", url);
            return;
        }

        // Both checks return true once they have handled the row, even when only a dialog was
        // shown, which ends this launch.
        if (isUrlFunction(context, functionGroup, callback)) {
            return;
        }

        if (isNativeApp(context, functionGroup, callback)) {
            return;
        }

        // A zip app with no download URL cannot be fetched, so its stored row and category links
        // are deleted after the prompt.
        if (TextUtils.isEmpty(function.getZipUrl())) {
            showPromptDialog(context, context.getResources().getString(R.string.work_error_download_url_empty), callback);
            //数据错误  删除
            SpaceApplication spaceApplication = function.getSpaceApplication();
            mDBHelper.deleteApplicationAndCategory(spaceApplication);
            return;
        }

        // False means a download dialog is showing; after a successful download isCommonAllExist
        // calls this method again from the start with the same arguments.
        if (!isCommonAllExist(context, key, url, functionGroup, null, callback)) {
            return;
        }

        if (function.getDisabled()) {
            showPromptDialog(context, context.getResources().getString(R.string.work_app_has_been_disabled), callback);
            return;
        }
        // Package state and message count are reset and saved through update before opening.
        function.setPackageState(0);//应用点击后设置不显示
        function.setNewMsgCount(0);//应用打开后设置消息数为0
        function.update();//更新留存数据
        String indexPath = downloadItem.getStartUri();

        if (!TextUtils.isEmpty(url) && url.startsWith("/")) {
            indexPath = "file://" + downloadItem.getPath() + url;
        }

        // Widget packages get the raw link as their own argument; the resolved index path is used
        // only for the web activity.
        if (downloadItem.isWeWidget()) {
            CorWeEngine.getInstance().startCustomWidget((Activity) context, null, downloadItem.getPath(), url);
        } else {
            startWebBrowser(context, indexPath, callback);
        }
    }

    /**
     * Hands both arguments to the widget engine unchanged; the context must be an Activity.
     */
    public void startCRM(Context context, String url, String key) {
        CorWeEngine.getInstance().startCustomWidget((Activity) context, null, url, key);
    }

    /**
     * Same order as startApp for common rows, with these differences: the row must not be null,
     * there is no CRM link branch, an empty zip URL deletes nothing, a missing package file
     * returns silently, no update call saves the state changes, and widgets start without the link
     * argument.
     */
    public void startCommonApp(Context context, String key, String url, CommonFunctionGroup functionGroup, RouterCallback callback) {
        if (functionGroup.isHeader) {
            return;
        }
        if (null == key) {
            key = "";
        }

        DownloadCommonItem<CommonFuntion> downloadItem = functionGroup.getDownloadItem();
        if (null == downloadItem) {
            showPromptDialog(context, context.getResources().getString(R.string.work_without_permission) + key, callback);
            return;
        }

        CommonFuntion function = downloadItem.getFunction();
        if (null == function) {
            showPromptDialog(context, context.getResources().getString(R.string.work_without_permission) + key, callback);
            return;
        }

        CORAgent.onEvent("8e366fbd", function.getKey(), function.getApplicationName());

        if (function.getDisabled()) {
            showPromptDialog(context, context.getResources().getString(R.string.work_error_function_disabled), callback);
            return;
        }

        if (isUrlFunction(context, functionGroup, callback)) {
            return;
        }

        if (isNativeApp(context, functionGroup, callback)) {
            return;
        }

        if (TextUtils.isEmpty(function.getZipUrl())) {
            showPromptDialog(context, context.getResources().getString(R.string.work_error_download_url_empty), callback);
            return;
        }

        if (!isCommonAllExist(context, key, url, null, functionGroup, callback)) {
            return;
        }

        //如果本地不存在index文件
        if (!functionGroup.getDownloadItem().getFile().exists()) {
            return;
        }

        if (function.getDisabled()) {
            showPromptDialog(context, context.getResources().getString(R.string.work_app_has_been_disabled), callback);
            return;
        }
        function.setPackageState(0);//应用点击后设置不显示
        function.setNewMsgCount(0);//应用打开后设置消息数为0
        String indexPath = downloadItem.getStartUri();

        if (!TextUtils.isEmpty(url) && url.startsWith("/")) {
            indexPath = "file://" + downloadItem.getPath() + url;
        }

        if (downloadItem.isWeWidget()) {
            CorWeEngine.getInstance().startCustomWidget((Activity) context, null, downloadItem.getPath());
        } else {
            startWebBrowser(context, indexPath, callback);
        }
    }

    /**
     * Copies the stream one byte at a time until read returns -1; an empty stream gives a
     * zero-length array. Only the byte buffer is closed here; the input stream stays open for the
     * caller, and read errors propagate.
     */
    public byte[] InputStreamToByte(InputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        while ((ch = is.read()) != -1) {
            bytestream.write(ch);
        }
        byte imgdata[] = bytestream.toByteArray();
        bytestream.close();
        return imgdata;
    }


    /**
     * Launch without key, link or callback; failures then show only their dialogs.
     */
    public void startApp(Context context, FunctionGroup functionGroup) {
        startApp(context, "", "", functionGroup, null);
    }

    public void startApp(final Context context, final CommonFunctionGroup commonFunctionGroup) {
        // the workspace's list is stored first, as the route's startApp does: what the app asks of the
        // workspace (getFunction: its name and icon for a shared card) is looked up there
        getWebApps(false, new XSimpleCallback<List<FunctionGroup>>() {
            @Override
            public void onSuccess(List<FunctionGroup> functionGroups) {
                startCommonApp(context, "", "", commonFunctionGroup, null);
            }

            @Override
            public void onFail(ErrorResult errorResult) {
                startCommonApp(context, "", "", commonFunctionGroup, null);
            }
        });
    }

    /**
     * Returns whether the function is native, and the caller stops on true even if only a download
     * dialog was shown. An installed app opens; for the one package name checked below an explicit
     * RouteActivity intent carries gotoCode as "type". A missing app gets a dialog with the wifi
     * or mobile title and the formatted size; OK starts a notified download whose file name is the
     * text after the last slash. Example: base URL ending in a slash plus files/a.apk gives a.apk.
     */
    private boolean isNativeApp(Context context, FunctionGroup functionGroup, RouterCallback callback) {
        Function function = functionGroup.getDownloadItem().getFunction();
        String packName = function.getSpaceApplication().getPackName();
        String gotoCode = function.getSpaceApplication().getGotoCode();
        String download = function.getSpaceApplication().getDownload();

        boolean nativeApp = function.isNativeApp();
        if (nativeApp) {
            //如果安装路由中转APP，直接打开，否则去下载
            if (PhoneUtil.isAppInstalled(context, packName)) {
                if (packName.equals("cn.com.thit.integration")) {
                    ComponentName componentName = new ComponentName(packName, "cn.com.thit.integration.activity.RouteActivity");
                    Intent intent = new Intent();
                    intent.setComponent(componentName);
                    // This intent is started from the application context, which needs
                    // FLAG_ACTIVITY_NEW_TASK because it is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("type", gotoCode);
                    mContext.startActivity(intent);

                } else {
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(packName);
                    context.startActivity(intent);
                }
                // Success is reported before the package state is reset and saved.
                success(callback);
                function.setPackageState(0);//应用点击后设置不显示
                function.update();//更新留存数据
            } else {
                boolean wifi = isWifi(context);
                String title1 = context.getResources().getString(R.string.work_download_no_wifi);
                String title = wifi ? context.getResources().getString(R.string.work_download_is_wifi) : title1;
                long appSize = function.getZipSize();
                String content = String.format(context.getResources().getString(R.string.work_download_apk_size), FilePathUtils.formatFileLen(appSize));
                new PromptDialog.Builder(context)
                        .setTitle(title)
                        .setTitlePadding(new int[]{16, 30, 16, 0})
                        .setMessage(content)
                        .setMessageTextGravity(Gravity.CENTER)
                        .setMessagePadding(new int[]{16, 0, 16, 16})
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancel(context, callback);
                            }
                        })
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (TextUtils.isEmpty(download)) {
                                    showPromptDialog(context, context.getResources().getString(R.string.work_error_download_url_empty), callback);
                                } else {
                                    showToast(context, context.getResources().getString(R.string.work_app_downloading));
                                    // The download path is appended to the engine's base URL as
                                    // is; the OK button reports success even when
                                    // startNotiUpdateTask returns false, and only a true return
                                    // sends the second CORAgent event.
                                    String url = String.format("%s%s", LogicEngine.getMxmUrl(), download);
                                    int index = url.lastIndexOf("/");
                                    String filePath = url.substring(index + 1, url.length());
                                    if (UpdateManager.getInstance().startNotiUpdateTask(context, url, filePath)) {
                                        CORAgent.onEvent("731bbc09", function.getKey(), function.getApplicationName());
                                    }
                                    success(callback);
                                }
                            }
                        })
                        .create()
                        .show();
            }
        }
        return nativeApp;
    }

    /**
     * Common-row copy of isNativeApp with the same rules and dialogs; the route component is built
     * from the literal package name instead of packName, which the equality test makes identical.
     */
    private boolean isNativeApp(Context context, CommonFunctionGroup functionGroup, RouterCallback callback) {
        CommonFuntion function = functionGroup.getDownloadItem().getFunction();
        String packName = function.getSpaceApplication().getPackName();
        String gotoCode = function.getSpaceApplication().getGotoCode();
        String download = function.getSpaceApplication().getDownload();

        boolean nativeApp = function.isNativeApp();
        if (nativeApp) {
            //如果安装路由中转APP，直接打开，否则去下载
            if (PhoneUtil.isAppInstalled(context, packName)) {
                if (packName.equals("cn.com.thit.integration")) {
                    ComponentName componentName = new ComponentName("cn.com.thit.integration", "cn.com.thit.integration.activity.RouteActivity");
                    Intent intent = new Intent();
                    intent.setComponent(componentName);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("type", gotoCode);
                    mContext.startActivity(intent);

                } else {
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(packName);
                    context.startActivity(intent);
                }
                success(callback);
                function.setPackageState(0);//应用点击后设置不显示
                function.update();//更新留存数据
            } else {
                boolean wifi = isWifi(context);
                String title1 = context.getResources().getString(R.string.work_download_no_wifi);
                String title = wifi ? context.getResources().getString(R.string.work_download_is_wifi) : title1;
                long appSize = function.getZipSize();
                String content = String.format(context.getResources().getString(R.string.work_download_apk_size), FilePathUtils.formatFileLen(appSize));
                new PromptDialog.Builder(context)
                        .setTitle(title)
                        .setTitlePadding(new int[]{16, 30, 16, 0})
                        .setMessage(content)
                        .setMessageTextGravity(Gravity.CENTER)
                        .setMessagePadding(new int[]{16, 0, 16, 16})
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancel(context, callback);
                            }
                        })
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (TextUtils.isEmpty(download)) {
                                    showPromptDialog(context, context.getResources().getString(R.string.work_error_download_url_empty), callback);
                                } else {
                                    showToast(context, context.getResources().getString(R.string.work_app_downloading));
                                    String url = String.format("%s%s", LogicEngine.getMxmUrl(), download);
                                    int index = url.lastIndexOf("/");
                                    String filePath = url.substring(index + 1, url.length());
                                    if (UpdateManager.getInstance().startNotiUpdateTask(context, url, filePath)) {
                                        CORAgent.onEvent("731bbc09", function.getKey(), function.getApplicationName());
                                    }
                                    success(callback);
                                }
                            }
                        })
                        .create()
                        .show();
            }
        }
        return nativeApp;
    }

    /**
     * Any non-empty URL-app value returns true. The first matching branch wins: "CRM" invokes the
     * router with htmlPath=CRM; map keys start their map activity from the application context
     * with NEW_TASK; "ozreport" keys append "&userId=" and "&roleId=" (example: "r?x=1" becomes
     * "r?x=1&userId=U&roleId=R"); listed keys open a mini program; workflow keys append the user's
     * login name. Only branches that go through startWebBrowser report to the callback.
     */
    private boolean isUrlFunction(Context context, FunctionGroup functionGroup, RouterCallback callback) {
        String urlApp = functionGroup.getDownloadItem().getFunction().getUrlApp();
        if (!TextUtils.isEmpty(urlApp)) {
            if (urlApp.equals("CRM")) {
                String url = "CorComponentCRM://activity/startWebActivity?htmlPath=" + urlApp;
                CorRouter.getCorRouter().getmClient().invoke(context, new CorUri(url), new RouterCallback() {
                    @Override
                    public void callback(Result result) {
                        LogUtil.e("" + result);
                    }
                });
            } else if (functionGroup.getDownloadItem().getFunction().getKey().equals("EquipMentMap")) {
                Intent intent = new Intent(context, EquipMentMapActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else if (functionGroup.getDownloadItem().getFunction().getKey().equals("DMSMAP")) {
                Intent intent = new Intent(context, DMSEquipMapActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else if (functionGroup.getDownloadItem().getFunction().getKey().equals("PersionMap")) {
                Intent intent = new Intent(context, PersonMapActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else if (functionGroup.getDownloadItem().getFunction().getKey().equals("CustomerMap")) {
                Intent intent = new Intent(context, CustomerMapActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else if (functionGroup.getDownloadItem().getFunction().getKey().startsWith("ozreport")) {
                urlApp += "&userId=" + LogicEngine.getInstance().getCorUserId() + "&roleId=" + LogicEngine.getInstance().getRoleId();
                startWebBrowser(context, urlApp, callback);
            } else if (functionGroup.getDownloadItem().getFunction().getKey().equals("CustomerMap")) {
                Intent intent = new Intent("OPEN_CUSTOMER");
                mContext.sendBroadcast(intent);
            } else if (functionGroup.getDownloadItem().getFunction().getKey().equals("haoRobot")) {
                startWeChat("gh_000000000001");
            } else if (functionGroup.getDownloadItem().getFunction().getKey().equals("LuBan")) {
                startWeChat("gh_000000000002");
            } else if (functionGroup.getDownloadItem().getFunction().getKey().equals("Cooperation")) {
                startWeChat("gh_000000000003");
            } else if (functionGroup.getDownloadItem().getFunction().getKey().equals("OperatService")) {
                startWeChat("gh_000000000004");
            } else if (functionGroup.getDownloadItem().getFunction().getKey().equals("Visitor")) {
                startWeChat("gh_000000000005");
            } else if (functionGroup.getDownloadItem().getFunction().getKey().equals("ProofingAgent")
                    || functionGroup.getDownloadItem().getFunction().getKey().equals("Completed")
                    || functionGroup.getDownloadItem().getFunction().getKey().equals("Unfinished")
                    || functionGroup.getDownloadItem().getFunction().getKey().equals("bpm_settle")
                    || functionGroup.getDownloadItem().getFunction().getKey().equals("bpm_done")) {
                urlApp += LogicEngine.getInstance().getUser().getLoginName();
                startWebBrowser(context, urlApp, callback);
            } else {
                startWebBrowser(context, urlApp, callback);
            }
            return true;
        }
        return false;
    }

    /**
     * Same dispatch as the workspace version; the one difference is that workflow keys append the
     * "ssoUserName" value from SharedPrefsHelper, empty when unset, instead of the logged-in
     * user's login name.
     */
    private boolean isUrlFunction(Context context, CommonFunctionGroup functionGroup, RouterCallback callback) {
        String urlApp = functionGroup.getDownloadItem().getFunction().getUrlApp();
        if (!TextUtils.isEmpty(urlApp)) {
            if (urlApp.equals("CRM")) {
                String url = "CorComponentCRM://activity/startWebActivity?htmlPath=" + urlApp;
                CorRouter.getCorRouter().getmClient().invoke(context, new CorUri(url), new RouterCallback() {
                    @Override
                    public void callback(Result result) {
                        LogUtil.e("" + result);
                    }
                });
            } else if (functionGroup.getDownloadItem().getFunction().getKey().equals("EquipMentMap")) {
                Intent intent = new Intent(context, EquipMentMapActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else if (functionGroup.getDownloadItem().getFunction().getKey().equals("DMSMAP")) {
                Intent intent = new Intent(context, DMSEquipMapActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else if (functionGroup.getDownloadItem().getFunction().getKey().equals("PersionMap")) {
                Intent intent = new Intent(context, PersonMapActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else if (functionGroup.getDownloadItem().getFunction().getKey().equals("CustomerMap")) {
                Intent intent = new Intent(context, CustomerMapActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else if (functionGroup.getDownloadItem().getFunction().getKey().startsWith("ozreport")) {
                urlApp += "&userId=" + LogicEngine.getInstance().getCorUserId() + "&roleId=" + LogicEngine.getInstance().getRoleId();
                startWebBrowser(context, urlApp, callback);
            } else if (functionGroup.getDownloadItem().getFunction().getKey().equals("CustomerMap")) {
                Intent intent = new Intent("OPEN_CUSTOMER");
                mContext.sendBroadcast(intent);
            } else if (functionGroup.getDownloadItem().getFunction().getKey().equals("haoRobot")) {
                startWeChat("gh_000000000001");
            } else if (functionGroup.getDownloadItem().getFunction().getKey().equals("LuBan")) {
                startWeChat("gh_000000000002");
            } else if (functionGroup.getDownloadItem().getFunction().getKey().equals("Cooperation")) {
                startWeChat("gh_000000000003");
            } else if (functionGroup.getDownloadItem().getFunction().getKey().equals("OperatService")) {
                startWeChat("gh_000000000004");
            } else if (functionGroup.getDownloadItem().getFunction().getKey().equals("Visitor")) {
                startWeChat("gh_000000000005");
            } else if (functionGroup.getDownloadItem().getFunction().getKey().equals("ProofingAgent")
                    || functionGroup.getDownloadItem().getFunction().getKey().equals("Completed")
                    || functionGroup.getDownloadItem().getFunction().getKey().equals("Unfinished")
                    || functionGroup.getDownloadItem().getFunction().getKey().equals("bpm_settle")
                    || functionGroup.getDownloadItem().getFunction().getKey().equals("bpm_done")) {
                urlApp += SharedPrefsHelper.get("ssoUserName", "");
                startWebBrowser(context, urlApp, callback);
            } else {
                startWebBrowser(context, urlApp, callback);
            }
            return true;
        }
        return false;
    }

    /**
     * Builds an IWXAPI from the application context and the configured app id and asks it to open
     * the mini program whose original id is given, in the release build; the return of sendReq is
     * not checked.
     */
    private void startWeChat(String id) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id; // 小程序的原始ID
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;  // 可选打开 开发版，体验版和正式版
        iwxapi.sendReq(req);
    }

    /**
     * Convenience overload that reports to no callback.
     */
    public void startWebBrowser(Context context, String url) {
        startWebBrowser(context, url, null);
    }

    /**
     * Starts an implicit intent whose action is this app's package name plus ".WebActivity", with
     * the page in the "HTML_URL" extra; example: package a.b gives action a.b.WebActivity. Success
     * is reported right after startActivity, not when the page loads.
     */
    public void startWebBrowser(Context context, String indexPath, RouterCallback callback) {
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + ".WebActivity");
        intent.putExtra("HTML_URL", indexPath);
        context.startActivity(intent);
        success(callback);
    }

    /**
     * Routes a startApp call to the CorComponentWork component with key, name set to indexPath and
     * url set to imAuth, and only logs the router's reply.
     */
    private void startWeb(String key, String indexPath, String imAuth) {
        CorUri uri = new CorUri("CorComponentWork", CorUri.Patten.ENUM.method, "startApp", new CorUri.Param("key", key), new CorUri.Param("name", indexPath), new CorUri.Param("url", imAuth));
        CorRouter.getCorRouter().getmClient().invoke(mContext, uri, new RouterCallback() {
            @Override
            public void callback(Result result) {
                Log.d("startApp", "yes");
            }
        });
    }

    /**
     * Gate for zip apps: true when no public library packet file is missing. Otherwise it shows a
     * download prompt and returns false at once; OK downloads every missing packet under one
     * marker behind a progress dialog, and when all succeed it re-enters startApp or
     * startCommonApp, chosen by which group is non-null. A failed batch shows an error prompt;
     * cancelling the prompt reports -2.
     */
    private boolean isCommonAllExist(Context context, String key, String url, FunctionGroup functionGroup, CommonFunctionGroup commonFunctionGroup, RouterCallback callback) {
        List<DownloadItem<Function>> needDownloads = checkAndNeedDownloadCommon();
        if (null != needDownloads && !needDownloads.isEmpty()) {
            new PromptDialog.Builder(context)
                    .setMessage(context.getString(R.string.work_download_now))
                    .setNegativeButton(context.getString(R.string.cancel), null)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            cancel(context, callback);
                        }
                    })
                    .setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ProgressDialog dlg = ProgressDialog.createDialog(context, false);
                            dlg.show();
                            downloadZip(needDownloads, new FunctionDownloadListener() {
                                @Override
                                public void allCommonDownload(boolean result) {
                                    dlg.dismiss();
                                    if (result) {
                                        if (null != functionGroup) {
                                            startApp(context, key, url, functionGroup, callback);
                                        } else {
                                            startCommonApp(context, key, url, commonFunctionGroup, callback);
                                        }
                                    } else {
                                        showPromptDialog(context, context.getResources().getString(R.string.work_public_downloaded_fail), callback);
                                    }
                                }

                                @Override
                                public void oneCommonDownload(DownloadItem<Function> data, boolean result) {
                                }
                            });
                        }
                    })
                    .show();
            return false;
        }
        return true;
    }

    /**
     * Asks to download when the app's package file or its index file is missing and returns false;
     * after the single-item download ends, a notifyItemChanged refresh event is posted whatever
     * the result, and on success the launch starts again through startApp.
     */
    private boolean checkSpaceApplication(Context context, String key, String url, FunctionGroup functionGroup, RouterCallback callback) {
        DownloadItem<Function> downloadItem = functionGroup.getDownloadItem();
        //如果zip包或index文件不存在就询问用户是否下载
        if (!downloadItem.getFile().exists() || !new File(downloadItem.getIndexPath()).exists()) {
            new PromptDialog.Builder(context)
                    .setMessage(context.getResources().getString(R.string.work_download_now))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            cancel(context, callback);
                        }
                    })
                    .setPositiveButton(context.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ProgressDialog dlg = ProgressDialog.createDialog(context, false);
                            dlg.show();
                            downloadZip(downloadItem, new FunctionDownloadListener() {
                                @Override
                                public void allCommonDownload(boolean result) {
                                    dlg.dismiss();
                                    EventBus.getDefault().post(new OnRefreshWorkspaceEvent("notifyItemChanged"));
                                    if (result) {
                                        startApp(context, key, url, functionGroup, callback);
                                    } else {
                                        showPromptDialog(context, context.getResources().getString(R.string.work_public_downloaded_fail), callback);
                                    }
                                }

                                @Override
                                public void oneCommonDownload(DownloadItem<Function> data, boolean result) {
                                }
                            });
                        }
                    })
                    .show();
            return false;
        }
        return true;
    }

    /**
     * The dialog has only a confirm button; the callback gets -1 with the same message at once,
     * without waiting for the user to close it.
     */
    public void showPromptDialog(Context context, String msg, RouterCallback callback) {
        new PromptDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(context.getResources().getString(R.string.confirm), null)
                .show();

        if (null != callback) {
            callback.callback(new RouterCallback.Result(-1, msg, ""));
        }
    }

    private void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * No active network, as in airplane mode, counts as not wifi.
     */
    private boolean isWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Code -2 with the user-cancelled text; launch paths use it when the user backs out of a
     * dialog.
     */
    private void cancel(Context context, RouterCallback callback) {
        if (null != callback) {
            callback.callback(new RouterCallback.Result(-2, context.getString(R.string.work_user_cancel), ""));
        }
    }

    /**
     * Code 0 means the launch was handed off; -1 from showPromptDialog and -2 from cancel are the
     * failure codes used in this class.
     */
    private void success(RouterCallback callback) {
        if (null != callback) {
            callback.callback(new RouterCallback.Result(0, "", ""));
        }
    }

    /**
     * Download task for one workspace item: setFileSubPackage describes the transfer,
     * getNetResponseBody fetches it via the inherited mFileSubPackage, onProgressUpdate records
     * progress and onPostExecute unpacks and reports. As an inner class it keeps a reference to
     * this controller.
     */
    public class CommonDownHandler extends SingDownNetWorkTask {


        DownloadItem<Function> downloadItem;
        FunctionDownloadListener functionDownloadListener;
        DownloadMarker marker;

        /**
         * Without a marker the handler reports oneCommonDownload only; allCommonDownload is never
         * called for it.
         */
        public CommonDownHandler(DownloadItem<Function> downloadItem, FunctionDownloadListener functionDownloadListener) {
            this(downloadItem, functionDownloadListener, null);
        }

        public CommonDownHandler(DownloadItem<Function> downloadItem, FunctionDownloadListener functionDownloadListener, DownloadMarker marker) {
            this.downloadItem = downloadItem;
            this.functionDownloadListener = functionDownloadListener;
            this.marker = marker;
        }

        @Override
        public ResponseBody getNetResponseBody() {
            // A null sub-package, as when setFileSubPackage found no URL, yields no body; an
            // IOException is printed and also yields null.
            if (null == mFileSubPackage) {
                return null;
            }
            try {
                String zipUrl = mFileSubPackage.getNetPath();
                return LogicEngine.getInstance().getSystemController().downloads(zipUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public FileSubPackage setFileSubPackage() {
            FileSubPackage fileSubPackage = new FileSubPackage();

            // Forced transfer; the function code 2 and the local target, the item's zip path, are
            // set before the URL check, but an empty URL discards the object by returning null.
            fileSubPackage.setCompulsive(true);

            fileSubPackage.setFunction(2);

            fileSubPackage.setLocalPath(downloadItem.getZip().getPath());
            String zipUrl = downloadItem.getUrl();

            if (TextUtils.isEmpty(zipUrl)) {
                return null;
            }

            // The base URL's last character is dropped before the item URL is added, so the base
            // is expected to end with a separator and the item URL to start with one. Example:
            // ".../api/" and "/pkg/a.zip" give ".../api/pkg/a.zip".
            fileSubPackage.setNetPath(String.format("%s%s",
                    LogicEngine.getMxmUrl().substring(0, LogicEngine.getMxmUrl().length() - 1),
                    zipUrl));

            return fileSubPackage;
        }

        @Override
        public SingNetFileTransferListener setSingNetFileTransferListener() {
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // A successful transfer is unpacked into the item's unzip folder; the zip is deleted
            // only when unzipping succeeded and the file is still there. Download state 1 and
            // progress 100 follow the transfer result; the unzip result decides only whether the
            // zip is removed.
            if (result) {
                boolean unZip = FilePathUtils.unZipResourcePackage(downloadItem.getZip(), downloadItem.getUnzipDir());
                if (unZip && downloadItem.getZip().exists()) {
                    Log.e("workspace", "删除》》》 " + downloadItem.getZip().getPath());
                    downloadItem.getZip().delete();
                }
                downloadItem.setProgress(100);
                downloadItem.getFunction().updateDownloadstate(1);//下载成功
            } else {
                downloadItem.getFunction().updateDownloadstate(-1);//下载失败
                downloadItem.setProgress(0);
            }
            // Without a listener nothing is reported, and the marker is not updated either.
            if (null == functionDownloadListener) {
                return;
            }
            functionDownloadListener.oneCommonDownload(downloadItem, result);

            if (null == marker) {
                return;
            }
            if (null != marker) {
                // The marker's result is ANDed with each item's result before marking, so one
                // failure makes the batch fail. Example: results true, false, true give
                // allCommonDownload(false) once, after the third item is marked.
                marker.result &= result;
                marker.mark(downloadItem);
                if (marker.isAllMark()) {
                    functionDownloadListener.allCommonDownload(marker.result);
                }
            } else {
                functionDownloadListener.allCommonDownload(result);
            }
        }

        @Override
        public void onProgressUpdate(long progress) {
            // Live progress goes through setmProgress, while onPostExecute sets the final value
            // through setProgress.
            downloadItem.setmProgress(progress);
        }
    }

    /**
     * 公共应用下载轻应用包
     */
    public class CommonAppDownHandler extends SingDownNetWorkTask {


        /**
         * Common-app counterpart of CommonDownHandler with the same transfer, unzip and reporting
         * rules; only the three-argument constructor exists, and the marker may still be null.
         */
        DownloadCommonItem<CommonFuntion> downloadItem;
        CommonFunctionDownloadListener functionDownloadListener;
        DownloadCommonMarker marker;

        public CommonAppDownHandler(DownloadCommonItem<CommonFuntion> downloadItem, CommonFunctionDownloadListener functionDownloadListener, DownloadCommonMarker marker) {
            this.downloadItem = downloadItem;
            this.functionDownloadListener = functionDownloadListener;
            this.marker = marker;
        }

        @Override
        public ResponseBody getNetResponseBody() {
            // As in CommonDownHandler, no sub-package or an IOException gives a null body.
            if (null == mFileSubPackage) {
                return null;
            }
            try {
                String zipUrl = mFileSubPackage.getNetPath();
                return LogicEngine.getInstance().getSystemController().downloads(zipUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public FileSubPackage setFileSubPackage() {
            FileSubPackage fileSubPackage = new FileSubPackage();

            fileSubPackage.setCompulsive(true);

            fileSubPackage.setFunction(2);

            fileSubPackage.setLocalPath(downloadItem.getZip().getPath());
            String zipUrl = downloadItem.getUrl();

            if (TextUtils.isEmpty(zipUrl)) {
                return null;
            }

            // Same joining rule: the base URL loses its last character before the item URL is
            // appended.
            fileSubPackage.setNetPath(String.format("%s%s",
                    LogicEngine.getMxmUrl().substring(0, LogicEngine.getMxmUrl().length() - 1),
                    zipUrl));

            return fileSubPackage;
        }

        @Override
        public SingNetFileTransferListener setSingNetFileTransferListener() {
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // Same rules as CommonDownHandler: download state 1 and progress 100 follow the
            // transfer result, and the zip is removed only after a successful unzip.
            if (result) {
                boolean unZip = FilePathUtils.unZipResourcePackage(downloadItem.getZip(), downloadItem.getUnzipDir());
                if (unZip && downloadItem.getZip().exists()) {
                    Log.e("workspace", "删除》》》 " + downloadItem.getZip().getPath());
                    downloadItem.getZip().delete();
                }
                downloadItem.setProgress(100);
                downloadItem.getFunction().updateDownloadstate(1);//下载成功
            } else {
                downloadItem.getFunction().updateDownloadstate(-1);//下载失败
                downloadItem.setProgress(0);
            }
            if (null == functionDownloadListener) {
                return;
            }
            functionDownloadListener.oneCommonDownload(downloadItem, result);

            if (null == marker) {
                return;
            }
            if (null != marker) {
                // Batch result is ANDed across items; allCommonDownload fires once, when the
                // marker reports every item marked.
                marker.result &= result;
                marker.mark(downloadItem);
                if (marker.isAllMark()) {
                    functionDownloadListener.allCommonDownload(marker.result);
                }
            } else {
                functionDownloadListener.allCommonDownload(result);
            }
        }

        @Override
        public void onProgressUpdate(long progress) {
            // Progress is stored as reported, without scaling.
            downloadItem.setmProgress(progress);
        }
    }
}
