package cor.com.module.AsyncUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a group of tasks together: each finished task is reported, and when all are finished the
 * whole group is, with true only if every task answered true.
 */
public class AsyncProcess<T extends RestTask<?, Boolean>> implements RestTask.TaskListener<T, Boolean> {

    public interface IAsyncTaskCallback<T> {
        void allTaskComplete(List<Marker.Mark<T>> list, boolean allSuccess);

        void oneTaskComplete(T task, boolean success);
    }

    private final IAsyncTaskCallback<T> mCallback;
    private final List<T> mTasks = new ArrayList<>();
    private Marker<T> mMarker;
    private boolean mAllSuccess = true;

    public AsyncProcess(IAsyncTaskCallback<T> callback) {
        mCallback = callback;
    }

    public void addTask(T task) {
        mTasks.add(task);
    }

    public void executeAll() {
        mMarker = new Marker<T>(mTasks) {
            @Override
            public boolean compare(T t1, T t2) {
                return t1 == t2;
            }
        };
        for (T task : mTasks) {
            task.execute();
        }
    }

    @Override
    public void onTaskFinish(T task, Boolean result) {
        boolean success = result != null && result;
        mAllSuccess &= success;
        mMarker.mark(task);
        mCallback.oneTaskComplete(task, success);
        if (mMarker.isAllMark()) {
            mCallback.allTaskComplete(mMarker.getMarks(), mAllSuccess);
        }
    }
}
