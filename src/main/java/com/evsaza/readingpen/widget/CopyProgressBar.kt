/*
 * Shows a modal dialog with a determinate progress bar and a text label for copy progress. The
 * constructor only creates the dialog, and initDialog must run next to inflate the layout, reset
 * progress to 0 of 100 and show it. setProgress then updates both views, and closeDialog dismisses
 * the dialog.
 */
package com.evsaza.readingpen.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.TextView
import com.evsaza.readingpen.R

class CopyProgressBar(context: Context) {
    var context: Context

    private val dialog: Dialog
    private var progressBar: ProgressBar? = null
    private var tvProgress: TextView? = null

    /**
     * 初始化窗口 不需要显示时一定要关闭对话框
     */
    init {
        this.context = context
        dialog = Dialog(this.context, R.style.dialog)
        // Cancelling the dialog also dismisses it.
        dialog.setOnCancelListener { di -> di?.dismiss() }
    }

    /**
     * 初始化dialog
     */
    fun initDialog() {
        val mContentView = LayoutInflater.from(context).inflate(R.layout.pb_copy, null)
        progressBar = mContentView.findViewById(R.id.pb)
        if (progressBar != null) {
            progressBar!!.isIndeterminate = false
            progressBar!!.max = 100
            progressBar!!.progress = 0
        }
        tvProgress = mContentView.findViewById(R.id.tv_progress)

        // While shown, the Back key and outside touches cannot close it, so only closeDialog can.
        dialog.setCancelable(false)
        dialog.setContentView(mContentView)
        dialog.show()
    }

    /**
     * 设置进度
     */
    fun setProgress(value: Int) {
        // Both views stay null until initDialog runs, so earlier calls change nothing.
        if (null != progressBar) {
            progressBar!!.progress = value
        }
        if (null != tvProgress) {
            // The label shows the raw value, so 42 appears as 42 with no percent sign.
            tvProgress!!.text = "进度: $value"
        }

    }

    /**
     * 关闭dialog
     */
    fun closeDialog() {
        dialog.setCancelable(true)
        dialog.dismiss()
    }

    fun isShowing() = dialog.isShowing
}
