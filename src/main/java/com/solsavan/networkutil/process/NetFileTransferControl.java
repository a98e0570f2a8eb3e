/*
 * A task supplies its package and listener, is marked as running under both its net path and a
 * net-plus-local key, and goes to a three-thread pool. The worker runs transfer(), clears both
 * marks and posts the outcome to the main thread, the same way progress() posts its reports. Both
 * collections are shared by worker and main threads and are only used under their own locks.
 */
package com.solsavan.networkutil.process;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.solsavan.entity.FileSubPackage;
import com.solsavan.networkutil.interfaces.SingNetFileTransferListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs file transfers in the background, one task per file (net path and local path) at a time,
 * and reports them on the main thread: to the task's listener and to the registered observers
 * (Message what 0 progress, 1 done, 2 failed; obj the FileSubPackage). isContainsTask tells
 * whether any transfer of a net path is running.
 */
public class NetFileTransferControl {
    private static final String TAG = "NetFileTransferControl";
    public static final int STATE_LOADING = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAILED = 2;

    private static NetFileTransferControl sInstance;

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the net path and the net-plus-local key of each running transfer; because it is a
     * list, a net path sent to two local paths is held twice and each transfer removes one copy.
     */
    private final List<String> mRunning = new ArrayList<>();
    /**
     * Observers by key; registering again under the same key replaces the earlier callback.
     */
    private final Map<String, Handler.Callback> mEventDots = new HashMap<>();

    public static synchronized NetFileTransferControl getFileTransferControl() {
        if (sInstance == null) {
            sInstance = new NetFileTransferControl();
        }
        return sInstance;
    }

    /** Whether a transfer of this net path is running. */
    public boolean isContainsTask(String netPath) {
        synchronized (mRunning) {
            return mRunning.contains(netPath);
        }
    }

    public void registEventDot(String key, Handler.Callback callback) {
        synchronized (mEventDots) {
            mEventDots.put(key, callback);
        }
    }

    public void unregistEventDot(String key) {
        synchronized (mEventDots) {
            mEventDots.remove(key);
        }
    }

    /** Starts the task; false when it names no file or its file is being transferred. */
    public boolean onSingExecute(final NetFileTransferTask task) {
        // Both hooks run once, on the caller's thread; their results are kept on the task so that
        // progress() can reach them later.
        final FileSubPackage pkg = task.setFileSubPackage();
        task.mFileSubPackage = pkg;
        // A task without a package still gets onPostExecute(false), but neither a listener nor the
        // observers hear of it.
        if (pkg == null) {
            task.onPostExecute(false);
            return false;
        }
        final SingNetFileTransferListener listener = task.setSingNetFileTransferListener();
        task.mListener = listener;
        final String key = pkg.getNetPath();
        // Example: net path a/b with local path /sd/x gives "a/b /sd/x", so the same net path sent
        // to another local path is not a duplicate.
        final String file = key + " " + pkg.getLocalPath();
        synchronized (mRunning) {
            // Checking and marking under one lock keeps two callers with the same file from both
            // starting it.
            if (key != null && mRunning.contains(file)) {
                return false;
            }
            mRunning.add(key);
            mRunning.add(file);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean done;
                try {
                    done = task.transfer(NetFileTransferControl.this);
                } catch (Exception e) {
                    Log.e(TAG, "transfer " + pkg, e);
                    done = false;
                }
                // Marks are cleared before the result is posted, so a callback that restarts the
                // same file is not refused as a duplicate.
                synchronized (mRunning) {
                    mRunning.remove(key);
                    mRunning.remove(file);
                }
                final boolean result = done;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On the main thread the task's own hook runs first, then its listener,
                        // then every observer.
                        task.onPostExecute(result);
                        if (listener != null) {
                            if (result) {
                                listener.onFileTransferSuccess(pkg);
                            } else {
                                listener.onFileTransferFailed(pkg);
                            }
                        }
                        notifyDots(result ? STATE_SUCCESS : STATE_FAILED, pkg);
                    }
                });
            }
        });
        return true;
    }

    void progress(final NetFileTransferTask task, final long pos) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                task.onProgressUpdate(pos);
                if (task.mListener != null) {
                    task.mListener.onFileTransferLoading(task.mFileSubPackage);
                }
                notifyDots(STATE_LOADING, task.mFileSubPackage);
            }
        });
    }

    /**
     * Observers are copied under the lock and called outside it, so one may unregister from inside
     * its callback.
     */
    private void notifyDots(int state, FileSubPackage pkg) {
        List<Handler.Callback> dots;
        synchronized (mEventDots) {
            dots = new ArrayList<>(mEventDots.values());
        }
        for (Handler.Callback dot : dots) {
            dot.handleMessage(Message.obtain(null, state, pkg));
        }
    }
}
