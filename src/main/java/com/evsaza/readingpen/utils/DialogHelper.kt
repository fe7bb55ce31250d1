/*
 * Builds and shows simple AlertDialogs: a delete confirmation that runs the caller's callback only
 * on the positive button, and a tip with one button.
 */
package com.evsaza.readingpen.utils

import android.content.Context
import androidx.appcompat.app.AlertDialog

object DialogHelper {

    fun confirmDeleteDialog(activity: Context, path: String, confirm: () -> Unit): AlertDialog {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("文件删除")
        builder.setMessage("您确定删除文件$path")
        // The dialog closes itself after the positive click, and confirm runs on the main thread.
        builder.setPositiveButton("确定") { _, _ -> confirm() }

        builder.setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
        return builder.show()
    }

    fun tipDialog(activity: Context, msg: String): AlertDialog {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("提示")
        builder.setMessage(msg)
        builder.setPositiveButton("确定") { dialog, _ -> dialog.dismiss() }
        return builder.show()
    }


}
