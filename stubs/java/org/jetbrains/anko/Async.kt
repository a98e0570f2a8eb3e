// Replacement of Anko (org.jetbrains.anko, not served by any registry): the background-work functions its callers use.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** What a background task runs in: a weak reference to the object that started it. */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val backgroundExecutor: ExecutorService by lazy {
    Executors.newCachedThreadPool { runnable -> Thread(runnable, "anko-async").apply { isDaemon = true } }
}
private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

/** Runs task on a background thread; an exception it throws is logged. */
fun <T> T.async(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> = async(this, task)

/** As the extension above, with the object whose UI the task comes back to given as an argument. */
@JvmName("asyncWith")
fun <T> async(receiver: T, task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(receiver))
    return backgroundExecutor.submit<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            Log.e("anko-async", "background task failed", t)
        }
    }
}

/** Runs f on the main thread with the starting object, unless that object is gone (then false). */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val receiver = weakRef.get() ?: return false
    if (Looper.myLooper() == Looper.getMainLooper()) {
        f(receiver)
    } else {
        mainHandler.post { f(receiver) }
    }
    return true
}
