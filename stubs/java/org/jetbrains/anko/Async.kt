// Stand-in for Anko's doAsync (org.jetbrains.anko, anko-commons), which is not served: runs the
// task on a background thread and swallows what it throws, as the callers expect.
package org.jetbrains.anko

import android.util.Log
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Unlike Anko, the task gets no AnkoAsyncContext receiver, so it cannot call uiThread.
 */
private val backgroundExecutor = Executors.newCachedThreadPool { r -> Thread(r, "doAsync").apply { isDaemon = true } }

fun <T> T.doAsync(task: () -> Unit): Future<Unit> = backgroundExecutor.submit<Unit> {
    try {
        task()
    } catch (t: Throwable) {
        Log.w("doAsync", "task failed", t)
    }
}
