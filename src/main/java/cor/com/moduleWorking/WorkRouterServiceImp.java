/*
 * Exposes workspace operations as router calls, each answering through a RouterCallback with a
 * code of 0 for success or -1 for failure, a message, and a JSON or empty data string. Read calls
 * serialize SpaceApplication rows from WorkingDBHelper with Gson. Calls that change or launch apps
 * go through the WorkspaceLogic singleton. Several calls also tell other parts of the app about
 * changes, either by posting OnRefreshWorkspaceEvent on the default EventBus or by sending
 * broadcasts that carry the app key as "funkey".
 */
package cor.com.moduleWorking;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cor.router.RouterCallback;
import com.cor.router.annotations.RouterParam;
import com.selvono.coragent.CORAgent;
import com.google.gson.Gson;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XSimpleCallback;

import cor.com.moduleWorking.controller.UpdateDBCallback;
import cor.com.moduleWorking.controller.WorkspaceLogic;
import cor.com.moduleWorking.database.WorkingDBHelper;
import cor.com.moduleWorking.database.table.SpaceApplication;
import cor.com.moduleWorking.entitiy.DownloadItem;
import cor.com.moduleWorking.entitiy.FunctionGroup;
import cor.com.moduleWorking.eventbus.OnRefreshWorkspaceEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WorkRouterServiceImp {

    /**
     * Only swaps the argument order and delegates to getLocalLightApp, so it answers with the full
     * local app list.
     */
    public void getBusinessFunction(RouterCallback callback,@RouterParam("context")Context context){
        getLocalLightApp(context,callback);
    }

    public void updateDisableStatusByKey(final RouterCallback callback,@RouterParam("lightAppId")final String lightAppId,@RouterParam("disabled")final String disabled){
        final WorkspaceLogic workspaceLogic = WorkspaceLogic.getInstance(Initializer.getInstance().getContext());
        // The broadcast and the result are sent only from success(); nothing here answers the
        // caller if the update does not succeed.
        workspaceLogic.updateDisableStatusById(lightAppId, disabled, new UpdateDBCallback() {
            @Override
            public void success() {
                Intent returnIntent = new Intent();
                returnIntent.setAction("selvono.intent.action.ACTION_DISABLE_FUNCTION");
                returnIntent.putExtra("funkey",lightAppId);
                // The disabled value is forwarded exactly as the caller passed it, as a string.
                returnIntent.putExtra("diable_status", disabled);
                Initializer.getInstance().getContext().sendBroadcast(returnIntent);
                callback.callback(new RouterCallback.Result(0,"",""));
            }
        });
    }

    public void uninstallApp(RouterCallback callback,@RouterParam("lightAppId")String lightAppId){
        WorkspaceLogic workspaceLogic = WorkspaceLogic.getInstance(Initializer.getInstance().getContext());
        // The broadcast is sent right after uninstallApp returns, without waiting for any
        // confirmation.
        workspaceLogic.uninstallApp(lightAppId);
        Intent returnIntent = new Intent();
        returnIntent.setAction("selvono.intent.action.ACTION_UNINSTALL_FUNCTION");
        returnIntent.putExtra("funkey",lightAppId);
        Initializer.getInstance().getContext().sendBroadcast(returnIntent);
    }

    /**
     * Installs an app that the user now has on the server (subscribed in the app store): the
     * workspace is fetched again, its screen hears the new list, and the app's package is
     * downloaded. Answers 0, or -1 when the server's list has no such app.
     */
    public void installApp(final RouterCallback callback, @RouterParam("lightAppId") final String lightAppId) {
        final Context context = Initializer.getInstance().getContext();
        final WorkspaceLogic workspaceLogic = WorkspaceLogic.getInstance(context);
        workspaceLogic.getWebApps(true, new XSimpleCallback<List<FunctionGroup>>() {
            @Override
            public void onSuccess(List<FunctionGroup> functionGroups) {
                // The refreshed list is posted before the search, so listeners get it even when
                // the app is not found.
                EventBus.getDefault().post(new OnRefreshWorkspaceEvent(functionGroups));
                for (FunctionGroup functionGroup : functionGroups) {
                    // Header entries are skipped before getDownloadItem is read, and only the
                    // first group whose download id matches is used.
                    if (!functionGroup.isHeader && TextUtils.equals(functionGroup.getDownloadItem().getId(), lightAppId)) {
                        // No completion callback is passed, so the caller gets 0 as soon as the
                        // download starts, not when it finishes.
                        workspaceLogic.downloadBusinessZip(Collections.singletonList(functionGroup), null);
                        callback.callback(new RouterCallback.Result(0, "", ""));
                        return;
                    }
                }
                callback.callback(new RouterCallback.Result(-1, context.getString(R.string.work_an_no_find_fun), ""));
            }

            @Override
            public void onFail(ErrorResult errorResult) {
                callback.callback(new RouterCallback.Result(-1, errorResult.getMessage(), ""));
            }
        });
    }

    public void getFunction(@RouterParam("context")Context context,RouterCallback callback,@RouterParam("key")String key){
        // A null callback ends the call at once, before the database is opened.
        if(callback == null){
            return;
        }
        WorkingDBHelper dbHelper=WorkingDBHelper.getWorkingDBHelper(context);

        SpaceApplication app=dbHelper.querySpaceApplicationByKey(key);

        if (app!=null){
            // The return value is ignored; the call is made on the row before Gson serializes it.
            app.getCategoryIdList();
            Gson gson=new Gson();
            // The found row is returned as a JSON object, for example {...} for one
            // SpaceApplication.
            RouterCallback.Result result = new RouterCallback.Result(0,"", gson.toJson(app));
            callback.callback(result);
        }else {
            // A missing key gives -1 with the not-found message and an empty data string.
            RouterCallback.Result result = new RouterCallback.Result(-1,context.getString(R.string.work_an_no_find_fun),"");
            callback.callback(result);
        }
    }

    public void getLocalLightApp(@RouterParam("context")Context context,RouterCallback callback){
        if(callback == null){
            return;
        }
        WorkingDBHelper dbHelper=WorkingDBHelper.getWorkingDBHelper(context);

        List<SpaceApplication> apps=dbHelper.querySpaceApplication();

        // Null entries are skipped for the category call but stay in the list, so they appear in
        // the JSON as null.
        if (apps!=null){
            for (SpaceApplication app : apps) {
                if(app == null){
                    continue;
                }
                app.getCategoryIdList();
            }

            Gson gson=new Gson();
            RouterCallback.Result result = new RouterCallback.Result(0,"", gson.toJson(apps));
            callback.callback(result);
        }else {
            // When the query returns null, the data is still valid JSON, an empty array "[]", so
            // callers can parse it the same way.
            RouterCallback.Result result = new RouterCallback.Result(-1,context.getString(R.string.work_an_no_find_fun),new Gson().toJson(new ArrayList<SpaceApplication>()));
            callback.callback(result);
        }
    }

    public void onRefreshWorkspace(@RouterParam("context")final Context context,final RouterCallback callback){
        if(callback == null){
            return;
        }
        // An event with no list is posted before the fetch starts; the later event carries either
        // the new groups or the error.
        EventBus.getDefault().post(new OnRefreshWorkspaceEvent());

        WorkspaceLogic workspaceLogic = WorkspaceLogic.getInstance(context);
        workspaceLogic.getWebApps(true, new XSimpleCallback<List<FunctionGroup>>() {
            @Override
            public void onSuccess(List<FunctionGroup> functionGroups) {
                EventBus.getDefault().post(new OnRefreshWorkspaceEvent(functionGroups));
                RouterCallback.Result result = new RouterCallback.Result(0,context.getString(R.string.work_refresh_workspace_success),"");
                callback.callback(result);
            }

            @Override
            public void onFail(ErrorResult errorResult) {
                // On failure the callback is answered before the error event is posted.
                RouterCallback.Result result = new RouterCallback.Result(-1,context.getString(R.string.work_refresh_workspace_fail),"");
                callback.callback(result);
                EventBus.getDefault().post(new OnRefreshWorkspaceEvent(errorResult));
            }
        });
    }

    public void startApp(@RouterParam("context")final Context context, final RouterCallback callback,@RouterParam("key")final String key, @RouterParam("name")final String name,@RouterParam("url") final String url){
        //记录打开的应用
        CORAgent.onEvent("8e366fbd",key,name);
        // Any url starting with "http", including "https", opens in the browser, and neither the
        // key nor the workspace list is checked.
        if(url!=null&&url.startsWith("http")){
            WorkspaceLogic workspaceLogic=WorkspaceLogic.getInstance(context);
            workspaceLogic.startWebBrowser(context,url,callback);
            return;
        }
        // A null key shows a prompt dialog instead of a lookup, which also keeps the equals check
        // below from failing on a null key.
        if(key==null){
            WorkspaceLogic workspaceLogic=WorkspaceLogic.getInstance(context);
            workspaceLogic.showPromptDialog(context,context.getResources().getString(R.string.work_fun_key_is_empty),callback);
            return;
        }
        WorkspaceLogic workspaceLogic = WorkspaceLogic.getInstance(context);
        // Unlike the refresh and install calls, this one passes false to getWebApps.
        workspaceLogic.getWebApps(false, new XSimpleCallback<List<FunctionGroup>>() {
            @Override
            public void onSuccess(List<FunctionGroup> functionGroups) {
                FunctionGroup target=null;
                // Groups without a download item are skipped, and the first function whose key
                // matches wins.
                for (FunctionGroup functionGroup : functionGroups) {
                    DownloadItem downloadItem=functionGroup.getDownloadItem();
                    if (downloadItem!=null&&downloadItem.getFunction().getKey().equals(key)){
                        target=functionGroup;
                        break;
                    }
                }
                WorkspaceLogic workspaceLogic=WorkspaceLogic.getInstance(context);
                // target can still be null when no group matches; it is passed on as is, together
                // with the original url.
                workspaceLogic.startApp(context,key,url,target,callback);
            }

            @Override
            public void onFail(ErrorResult errorResult) {
                WorkspaceLogic workspaceLogic=WorkspaceLogic.getInstance(context);
                workspaceLogic.showPromptDialog(context,errorResult.getMessage(),callback);
            }
        });
    }

    public void startCRM(@RouterParam("context")final Context context, final RouterCallback callback,@RouterParam("key")final String key, @RouterParam("name")final String name,@RouterParam("url") final String url){
        // Only url is forwarded, with the fixed source string "widget"; key, name and callback are
        // not used here.
        WorkspaceLogic workspaceLogic=WorkspaceLogic.getInstance(context);
        workspaceLogic.startCRM(context,"widget",url);
    }
}
