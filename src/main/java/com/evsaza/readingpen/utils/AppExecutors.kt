/*
 * Shares three executors across the app: one disk thread that runs tasks one at a time in order, a
 * bounded network pool, and a main-thread executor for handing results back to the UI.
 */
package com.evsaza.readingpen.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object AppExecutors {
    private val mDiskIO: Executor = Executors.newSingleThreadExecutor()
    private val mMainThread: Executor = MainThreadExecutor()
    /**
     * Threads beyond 2 start only once 6 tasks are waiting; with 4 threads busy and the queue
     * full, execute throws RejectedExecutionException.
     */
    private val networkIO: Executor = ThreadPoolExecutor(2, 4, 1,
            TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>(6))


    fun diskIO(): Executor {
        return mDiskIO
    }


    fun mainThread(): Executor {
        return mMainThread
    }

    fun networkIO(): Executor {
        return networkIO
    }

    class MainThreadExecutor : Executor {
        private val handler = Handler(Looper.getMainLooper())
        override fun execute(command: Runnable) {
            handler.post(command)
        }
    }

    fun cancelAll() {
    }
}
