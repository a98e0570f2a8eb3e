package com.solsavan.controller;

import android.content.Context;

import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.SelvonoCallback;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.database.XDbManager;
import com.solsavan.engine.LogicEngine;
import com.solsavan.httpApi.MxmApiService;

import cor.com.module.AsyncUtil.RestTask;

/**
 * Base of the controllers: the app's context, the main API's client and the business database,
 * shared by the controllers that LogicEngine hands out.
 */
public class BusinessController {

    protected Context mCt;
    protected MxmApiService mMxmApiService;
    protected XDbManager mXDbManager;

    public BusinessController() {
        LogicEngine engine = LogicEngine.getInstance();
        mCt = engine.getContext();
        mMxmApiService = engine.getMxmClient();
        mXDbManager = mCt == null ? null : XDbManager.getInstance(mCt);
    }

    protected BusinessController(BusinessController business) {
        mCt = business.mCt;
        mMxmApiService = business.mMxmApiService;
        mXDbManager = business.mXDbManager;
    }

    public SystemController createSystemController() {
        return new SystemController(this);
    }

    public ContactController createContactController() {
        return new ContactController(this);
    }

    public IMController createIMController() {
        return new IMController(this);
    }

    public RedPackageController createRedPackageController() {
        return new RedPackageController(this);
    }

    public WorkspaceController createWorkspaceController() {
        return new WorkspaceController(this);
    }

    public FileTransController createFileTransController() {
        return new FileTransController(this);
    }

    /** Answer of a call: its data and HTTP status, or the status of its failure. */
    public interface BusinessHandler<T> {
        void onSuccess(T data, Integer status);

        void onFail(Integer status);
    }

    /**
     * Listens to a RestTask that left its data on the task's tag: the data, with the sync call's
     * ErrorResult, when the server answered (code 4096), else the ErrorResult.
     */
    public abstract static class BusinessControllerHandler<T>
            implements RestTask.TaskListener<RestTask<T, ErrorResult>, ErrorResult> {

        public abstract void onSuccess(T data, ErrorResult error);

        public abstract void onFail(ErrorResult error);

        @Override
        public void onTaskFinish(RestTask<T, ErrorResult> task, ErrorResult result) {
            if (result != null && result.getCode() == 4096) {
                onSuccess(task.getmTag(), result);
            } else {
                onFail(result == null ? ErrorResult.error(1) : result);
            }
        }
    }

    /** Hands a BaseResult call's answer (its data, or SelvonoCallback's ErrorResult) to an XCallback. */
    protected static <T> SelvonoCallback<T> answer(final XCallback<T, ErrorResult> callback) {
        return new SelvonoCallback<T>() {
            @Override
            public void onSuccess(T data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(ErrorResult error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        };
    }
}
