package cor.com.module.AsyncUtil;

import android.os.AsyncTask;

/**
 * A background step whose outcome R is handed, on the main thread, to its listener together with
 * the task itself; the step leaves its data on the task with setmTag.
 */
public abstract class RestTask<T, R> extends AsyncTask<Void, Void, R> {

    public interface TaskListener<K, R> {
        void onTaskFinish(K task, R result);
    }

    private final TaskListener<RestTask<T, R>, R> mListener;
    private T mTag;

    public RestTask(TaskListener<RestTask<T, R>, R> listener) {
        mListener = listener;
    }

    public void setmTag(T tag) {
        mTag = tag;
    }

    public T getmTag() {
        return mTag;
    }

    public void execute() {
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onPostExecute(R result) {
        if (mListener != null) {
            mListener.onTaskFinish(this, result);
        }
    }
}
