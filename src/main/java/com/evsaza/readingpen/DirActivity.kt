/*
 * Shows two file browsers: one over a local folder tree served by BaiduNetdiskHelper, and one over
 * the "ap4" folder of a USB storage device read through UsbHelper. Each side keeps an ArrayList
 * that backs its FileListAdapter. Navigation replaces the list's contents and then notifies the
 * adapter, so the list object itself is never swapped. Long-pressing a local entry stores it in
 * tempFile and opens an action dialog. A copy action remembers that entry in srcFile, and a later
 * paste copies it into tempFile's folder on a disk-IO thread, then reports on the UI thread.
 */
package com.evsaza.readingpen

import android.hardware.usb.UsbDevice
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.blackhao.utillibrary.file.FileUtil
import com.blackhao.utillibrary.usbHelper.USBBroadCastReceiver
import com.blackhao.utillibrary.usbHelper.UsbHelper
import com.github.mjdev.libaums.fs.UsbFile
import com.evsaza.readingpen.adapter.FileListAdapter
import com.evsaza.readingpen.utils.AppExecutors
import com.evsaza.readingpen.utils.BaiduNetdiskHelper
import java.io.File

class DirActivity : AppCompatActivity(), USBBroadCastReceiver.UsbListener {

    companion object {
        private const val TAG = "DirActivity"
    }

    private var tvLocal: TextView? = null
    private var tvUsb: TextView? = null
    private var lvLocal: ListView? = null
    private var lvUsb: ListView? = null
    private var btnLocal: ImageButton? = null
    private var btnUsb: ImageButton? = null

    /**
     * Each adapter is built on the same ArrayList instance that the notify methods mutate, which
     * is why clear plus addAll is used instead of assigning a new list.
     */
    private lateinit var localAdapter: FileListAdapter<File>
    private lateinit var usbAdapter: FileListAdapter<UsbFile>
    private val localCurrentPath = ""

    private lateinit var usbHelper: UsbHelper
    private lateinit var localList: ArrayList<File>
    private lateinit var usbList: ArrayList<UsbFile>
    private var mDialog: AlertDialog? = null
    /**
     * Entry last long-pressed; every dialog action in onFileClick works on it.
     */
    private var tempFile: File? = null
    /**
     * Folder a paste writes into, set by readyPaste.
     */
    private var destFile: File? = null
    /**
     * Entry picked by the copy action; the source of the next paste.
     */
    private var srcFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dir)
        tvLocal = findViewById(R.id.tv_local_title)
        tvUsb = findViewById(R.id.tv_usb_title)
        lvLocal = findViewById(R.id.lv_local)
        lvUsb = findViewById(R.id.lv_usb)
        btnLocal = findViewById(R.id.btn_local_back)
        btnUsb = findViewById(R.id.btn_usb_back)
        // The views must be looked up first, because both init methods dereference them with !!.
        initLocalFile()
        initUsbFile()
    }

    private fun initUsbFile() {
        // Passing this as the listener routes insertUsb, removeUsb and the permission and failure
        // callbacks back to this activity.
        usbHelper = UsbHelper(this, this)
        usbList = ArrayList()
        usbAdapter = FileListAdapter(this, usbList)
        lvUsb!!.adapter = usbAdapter

        lvUsb!!.setOnItemClickListener { _, _, position, _ ->
            val file = usbList[position]
            openUsbFile(file)
        }

        btnUsb!!.setOnClickListener {
            // A null parent means there is nothing above the current USB folder, so the press is
            // ignored.
            val parent = usbHelper.getParentFolder()

            if (parent != null) {
                openUsbFile(parent)
            }
        }

        updateUsbFile(0)
    }

    /**
     * Reads the root of the device at position and opens the first root entry named ap4. If there
     * is no such entry, the USB list keeps whatever it showed before. With no devices at all, the
     * list is cleared instead. Every caller passes 0, which is only read when the device list is
     * non-empty.
     */
    private fun updateUsbFile(position: Int) {
        val deviceList = usbHelper.getDeviceList()
        if (deviceList.isEmpty()) {
            Log.e("UsbTestActivity", "No Usb Device")
            toast("No Find USB Device")
            usbList.clear()
            usbAdapter.notifyDataSetChanged()
        } else {
            val uf = usbHelper.readDevice(deviceList[position])
            uf.run {
                val len = this.size
                if (len > 0) {
                    var i = 0
                    while (i < len) {
                        // 打开名为ap4的目录
                        if (this[i].name == "ap4") {
                            openUsbFile(this[i])
                            break
                        }
                        i++
                    }
                }
            }
        }
    }

    private fun openUsbFile(file: UsbFile) {
        // The path toast appears for every tapped entry; only directories go on to be listed.
        toast("${file.absolutePath}")
        if (file.isDirectory) {
            // 列出对应的文件
            val fileList = usbHelper.getUsbFolderFileList(file)
            notifyUsb(fileList)
        }
    }

    private fun notifyUsb(dataList: ArrayList<UsbFile>) {
        usbList.clear()
        usbList.addAll(dataList)
        usbAdapter.notifyDataSetChanged()
    }

    private fun initLocalFile() {
        localList = ArrayList()

        // readRoot may return null or an empty array, and either case leaves the local list empty.
        val listFiles = BaiduNetdiskHelper.getInstance().readRoot()
        if (listFiles != null && listFiles.isNotEmpty()) {
            localList.addAll(listFiles)
        }

        localAdapter = FileListAdapter(this, localList)
        lvLocal!!.adapter = localAdapter

        lvLocal!!.setOnItemClickListener { _, _, position, _ ->
            val file = localList[position]
            openLocalFile(file)
        }

        // The dialog opens for any entry. Returning false for files leaves the long press
        // unconsumed, while directories consume it.
        lvLocal!!.setOnItemLongClickListener { _, _, position, _ ->
            popDialog(localList[position])
            if (localList[position].isDirectory) {
                return@setOnItemLongClickListener true
            }
            return@setOnItemLongClickListener false
        }

        btnLocal!!.setOnClickListener {
            // A null or empty parent listing is treated as already being at the root. The parent
            // File is fetched only after readParent succeeds.
            val listFile = BaiduNetdiskHelper.getInstance().readParent()
            if (listFile != null && listFile.isNotEmpty()) {
                val parentFile = BaiduNetdiskHelper.getInstance().getParentFile()
                notifyLocal(parentFile, listFile)
            } else {
                toast("已经是网盘的根目录啦")
            }
        }
    }

    private fun openLocalFile(file: File) {
        if (file.isDirectory) {
            val listFile = BaiduNetdiskHelper.getInstance().readDir(file)
            notifyLocal(file, listFile)
        }
    }

    /**
     * A null folder counts as a failed refresh, and the list stays unchanged. Otherwise the helper
     * is told the new current folder so its later reads start from there.
     */
    private fun notifyLocal(file: File?, newFiles: List<File>) {
        if (file != null) {
            localList.clear()
            localList.addAll(newFiles)
            localAdapter.notifyDataSetChanged()
            tvLocal!!.text = "本地路径：${file.absolutePath}"
            BaiduNetdiskHelper.getInstance().setCurFile(file)
        } else {
            toast("目录刷新错误！！！")
        }
    }

    /**
     * 本地文件到usb
     */
    private fun local2Usb(file: File) {
        // The copy blocks on USB I/O, so it runs on its own thread. Only the failure toast is
        // posted back with runOnUiThread, and progress values are ignored.
        Thread(Runnable {
            val res = usbHelper.saveSDFileToUsb(file, usbHelper.getCurrentFolder()) { progress ->
            }
            // 完成后执行的操作
            runOnUiThread {
                if (!res) {
                    toast("复制到U盘失败")
                }
            }
        }).start()
    }

    /**
     * usb文件到本地
     */
    private fun usb2Local(file: UsbFile) {
        // The destination joins localCurrentPath, the separator and the USB file's own name.
        val destPath = localCurrentPath + File.separator + file.name
        Thread(Runnable {
            val res = usbHelper.saveUSbFileToLocal(file, destPath) { progress ->

            }
            runOnUiThread {
                if (!res) {
                    toast("复制到手机失败")
                }
            }
        }).start()
    }

    /**
     * The USB side is reloaded only while its list is empty; otherwise the event just shows a
     * toast.
     */
    override fun insertUsb(usbDevice: UsbDevice) {
        //此处简单的选择ap4
        if (usbList.isEmpty()) {
            toast("发现USB设备")
            updateUsbFile(0)
        } else {
            toast("未发现USB设备")
        }
    }

    override fun removeUsb(usbDevice: UsbDevice) {
        toast("USB设备拔出")
        // Reloading after removal clears the list when no device remains.
        updateUsbFile(0)
    }

    override fun getReadUsbPermission(usbDevice: UsbDevice) {
        toast("请开启USB读取权限")
    }

    override fun failedReadUsb(usbDevice: UsbDevice) {
        toast("USB设备读取失败")
    }

    private fun toast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        // The helper is finished before super.onDestroy so its USB resources are released while
        // the activity still exists.
        usbHelper.finishUsbHelper()
        super.onDestroy()
    }

    /**
     * tempFile is set before the dialog shows, so the button handlers act on this entry. mDialog
     * is kept so onFileClick can dismiss it.
     */
    private fun popDialog(file: File) {
        tempFile = file
        val builder = AlertDialog.Builder(this)
        val csView = View.inflate(this, R.layout.dialog_file, null)
        builder.setView(csView)
        mDialog = builder.show()
    }

    /**
     * 为对话框中的各个按钮绑定对应的操作
     */
    private fun <T> dialogClick(
        v: View,
        file: T,
        copy: (T) -> Unit,
        paste: (T) -> Unit,
        create: (T) -> Unit,
        delete: (T) -> Unit,
        rename: (T) -> Unit,
        cancel: (T) -> Unit
    ) {
        // Binds each of the six dialog buttons in v to its callback, all receiving the same file.
        // If the layout lacks one of these ids, findViewById returns null and setting the listener
        // throws.
        val copyBtn = v.findViewById<Button>(R.id.btn_copy)
        copyBtn.setOnClickListener {
            copy(file)
        }
        val pasteBtn = v.findViewById<Button>(R.id.btn_parse)
        pasteBtn.setOnClickListener {
            paste(file)
        }
        val createBtn = v.findViewById<Button>(R.id.btn_create)
        createBtn.setOnClickListener {
            create(file)
        }
        val deleteBtn = v.findViewById<Button>(R.id.btn_delete)
        deleteBtn.setOnClickListener {
            delete(file)
        }
        val renameBtn = v.findViewById<Button>(R.id.btn_rename)
        renameBtn.setOnClickListener {
            rename(file)
        }
        val cancelBtn = v.findViewById<Button>(R.id.btn_cancel)
        cancelBtn.setOnClickListener {
            cancel(file)
        }
    }

    /**
     * Dispatches on the clicked view's id and dismisses the dialog after any branch, cancel
     * included. Copy only records tempFile as srcFile; no I/O happens until paste.
     */
    fun onFileClick(v: View) {
        when (v.id) {
            R.id.btn_copy -> {
                srcFile = tempFile
            }
            R.id.btn_parse -> {
                readyPaste()
            }
            R.id.btn_create -> {
                toast("新建功能，待开发")
            }
            R.id.btn_delete -> {
                // tempFile!! relies on a long press having set it; only regular files are deleted
                // here.
                if (tempFile!!.isFile) {
                    FileUtil.delSingleFile(tempFile!!.absolutePath)
                } else {
                    toast("文件夹删除功能，开发当中")
                }
            }
            R.id.btn_rename -> {
                toast("重命名功能，待开发")
            }
            R.id.btn_cancel -> {

            }
        }
        mDialog?.dismiss()
    }

    /**
     * The target folder is tempFile itself if it is a directory, else its parent. For example,
     * srcFile /a/x.txt pasted onto tempFile /b/y.txt copies to /b/x.txt. An existing file with the
     * same name only triggers a warning, and the copy still proceeds.
     */
    private fun readyPaste() {
        if (tempFile != null && srcFile != null) {
            val srcName = srcFile!!.name
            if (srcFile!!.isFile) {
                destFile = if (tempFile!!.isDirectory) {
                    tempFile
                } else {
                    tempFile!!.parentFile
                }
                val destFileName = File(destFile, srcName)
                if (destFileName.exists()) {
                    toast("已存在的同名文件")
                }
                toast("开始复制，进度条弹窗")
                openThread({
                    FileUtil.copyFile(srcFile!!.absolutePath, destFileName.absolutePath)
                }, {
                    if (it) {
                        toast("复制成功，手动刷新")
                    } else {
                        toast("复制失败")
                    }
                })
            } else {
                toast("文件夹的复制，待开发")
            }

        } else {
            toast("请先选择要复制的文件")
        }
    }

    /**
     * Runs io on the AppExecutors disk-IO executor, then hands its Boolean to main on the UI
     * thread, so main may touch views and show toasts.
     */
    private fun openThread(io: () -> Boolean, main: (Boolean) -> Unit) {
        AppExecutors.diskIO().execute {
            val result = io()
            runOnUiThread {
                main(result)
            }
        }
    }
}
