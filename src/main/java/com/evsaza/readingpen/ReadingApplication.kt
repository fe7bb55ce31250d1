/*
 * Publishes the application context for static use and registers Logger adapters so that messages
 * reach the disk writer but not Logcat.
 */
package com.evsaza.readingpen

import android.app.Application
import android.content.Context
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.DiskLogAdapter
import com.orhanobut.logger.Logger

class ReadingApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        APP_CONTEXT = applicationContext
        val adapterAndroid = object : AndroidLogAdapter() {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                // Logcat output is switched off; logs only go to disk
                return false
            }
        }
        Logger.addLogAdapter(adapterAndroid)
        Logger.addLogAdapter(DiskLogAdapter())
    }

    companion object {
        /**
         * Assigned in onCreate; reading it before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var APP_CONTEXT: Context
    }
}
