/*
 * Asks at runtime for external storage read and write access when either is missing, on Android
 * 6.0 and later, where runtime grants exist.
 */
package com.evsaza.readingpen.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import com.orhanobut.logger.Logger

object PermissionUtil {

    fun checkPermission(context: Activity) { //动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android 6.0
            val permWrite = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            val permRead = context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

            val isGranted = permWrite && permRead
            Logger.i("cbs", "isGranted == $isGranted")

            if (!isGranted) {
                // Request code 102 marks this request in the activity's
                // onRequestPermissionsResult; the request is asynchronous, so checkPermission
                // returns before the user answers.
                context.requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 102)
            }
        }
    }

}
