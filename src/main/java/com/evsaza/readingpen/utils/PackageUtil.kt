package com.evsaza.readingpen.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

object PackageUtil {

    fun isAppInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** The class name of the package's activity that answers intent, "" when it has none. */
    fun getAppMainActivity(context: Context, packageName: String, intent: Intent): String {
        val activities = context.packageManager.queryIntentActivities(intent, 0)
        return activities.firstOrNull { it.activityInfo.packageName == packageName }?.activityInfo?.name ?: ""
    }
}
