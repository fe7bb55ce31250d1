/*
 * Runs the reading pen's home screen: three pages in a ViewPager2 kept in step with a bottom
 * navigation bar, plus a header showing whether a USB device is connected and how much space it
 * has. USB insert and remove events from UsbHelper drive initUsbData and notifyUSBRemove, which
 * update usbStatus, the stored sizes and the header. Pages call back into compare and local2Usb:
 * compare marks local files whose names exist on the USB device, and local2Usb copies a file on a
 * disk thread while a progress dialog updates on the main thread. The adapter has to be filled in
 * initData before any USB read, because reads refresh page 2.
 */
package com.evsaza.readingpen

import android.hardware.usb.UsbDevice
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.blackhao.utillibrary.usbHelper.USBBroadCastReceiver
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanmerel.palm.utils.ScreenUtils
import com.orhanobut.logger.Logger
import com.evsaza.readingpen.adapter.HomeViewPagerAdapter
import com.evsaza.readingpen.bean.UsbItem
import com.evsaza.readingpen.extend.toast
import com.evsaza.readingpen.fragment.DownloadFragment
import com.evsaza.readingpen.fragment.LocalFileFragment
import com.evsaza.readingpen.fragment.UsbFileFragment
import com.evsaza.readingpen.utils.AppExecutors
import com.evsaza.readingpen.utils.DialogHelper
import com.evsaza.readingpen.utils.PermissionUtil
import com.evsaza.readingpen.utils.UsbHelper
import com.evsaza.readingpen.widget.CopyProgressBar
import java.io.File

class HomeActivity : FragmentActivity() {

    private lateinit var viewPager: ViewPager2
    private lateinit var bottomNV: BottomNavigationView
    private lateinit var tvStatus: AppCompatTextView
    private lateinit var tvConnectTip: AppCompatTextView
    private lateinit var mAdapter: HomeViewPagerAdapter
    var usbStatus = false
        private set
    lateinit var usbHelper: UsbHelper
        private set

    /**
     * Replaced with a fresh dialog on every local2Usb call; it stays null until the first copy,
     * which cancelProgress allows for.
     */
    private var progressBar: CopyProgressBar ?= null
    /**
     * Held in bytes and shown in notifyUSBStatus divided by 1000000, so 2500000000 is shown as
     * 2500M.
     */
    private var usbOccupiedStore = 0L
    private var usbFreeStore = 0L
    /**
     * Makes initUsbData skip a call while another read is in progress; it is cleared on both the
     * normal and the exception path, so a failure never blocks later insert events.
     */
    private var onUsbReading = false



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        PermissionUtil.checkPermission(this)
        ScreenUtils.setStatusBarColor(this, resources.getColor(
            R.color.primary_bg))
        initView()
        initData()
        initEvent()
    }

    override fun onDestroy() {
        // usbHelper is only assigned in initUsb, which runs from onCreate.
        usbHelper.finishUsbHelper()
        super.onDestroy()
    }

    private fun initView() {
        tvStatus = findViewById(R.id.tv_connect_status)
        tvConnectTip = findViewById(R.id.tv_connect_tip)
        viewPager = findViewById(R.id.viewpager)
        bottomNV = findViewById(R.id.bottom_nv)
    }

    private fun initData() {
        // Shows the not-connected text before any device is read, so the header is never blank.
        notifyUSBStatus(false)

        mAdapter = HomeViewPagerAdapter(this)
        mAdapter.addFragment(DownloadFragment())
        mAdapter.addFragment(LocalFileFragment())
        mAdapter.addFragment(UsbFileFragment())
        viewPager.adapter = mAdapter
        // The adapter must be set before this: reading a connected device calls getAP4Files, which
        // looks up fragment 2.
        initUsb()
    }

    private fun initEvent() {
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                // Page position is used directly as the menu item index, so the menu order must
                // match the order pages are added in initData.
                bottomNV.menu.getItem(position).isChecked = true
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        bottomNV.setOnNavigationItemSelectedListener { item: MenuItem ->
            when (item.itemId) {
                R.id.item_bottom_1 -> viewPager.setCurrentItem(0)
                R.id.item_bottom_2 -> viewPager.setCurrentItem(1)
                R.id.item_bottom_3 -> viewPager.setCurrentItem(2)
            }
            // Returning true lets the tapped item display as selected.
            true
        }
    }

    private fun initUsb() {
        usbHelper = UsbHelper(this, object : USBBroadCastReceiver.UsbListener {
            override fun insertUsb(usbDevice: UsbDevice) {
                initUsbData()
            }

            override fun removeUsb(usbDevice: UsbDevice) {
                notifyUSBRemove()
            }

            override fun getReadUsbPermission(usbDevice: UsbDevice) {

            }

            override fun failedReadUsb(usbDevice: UsbDevice) {
                toast("USB设备读取失败")
            }
        })
        // Reads once at startup so a device that is already in deviceList is shown without waiting
        // for an insert event.
        initUsbData()
    }

    private fun initUsbData() {
        try {
            if (!onUsbReading) {
                onUsbReading = true
                val usblist = usbHelper.deviceList
                if (usblist.isNotEmpty()) {
                    // Only the first device in the list is read.
                    usbHelper.readDevice(usblist[0])
                    getAP4Files()
                    usbOccupiedStore = usbHelper.getOccupiedSize()
                    usbFreeStore = usbHelper.freeSize
                    notifyUSBStatus(true)
                } else {
                    notifyUSBStatus(false)
                    Log.e("UsbTestActivity", "No Usb Device")
                    toast("No Find USB Device")
                }
                onUsbReading = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e("初始化U盘数据error")
            // The header is not updated here, so it keeps whatever state it showed before the
            // failed read.
            onUsbReading = false
        }
    }

    private fun notifyUSBRemove() {
        DialogHelper.tipDialog(this, "USB设备拔出")
        // Closes any open copy dialog, because the copy target has just gone away.
        cancelProgress()
        notifyUSBStatus(false)
    }

    private fun notifyUSBStatus(status: Boolean) {
        // The flag is set on the calling thread right away, while the header text is posted to the
        // UI thread and reads the size fields only when it runs.
        usbStatus = status
        runOnUiThread {
            if (usbStatus) {
                tvStatus.text = "点读笔已连接"
                tvStatus.setBackgroundColor(resources.getColor(R.color.green_bg))
                tvConnectTip.text = "已用空间${usbOccupiedStore / 1000000}M，可用空间${usbFreeStore / 1000000}M"
            } else {
                tvStatus.text = "点读笔未连接"
                tvStatus.setBackgroundColor(resources.getColor(R.color.red_bg_d))
                tvConnectTip.text = "请先将手机与点读笔连接"
            }
        }
    }

    /**
     * Sets each local item's syncStatus to true when some USB item has the same name. For local
     * [a, b] and USB [b], a ends false and b true. If either list is empty the flags are left as
     * they were, but the page is still refreshed.
     */
    fun compare(usbData: ArrayList<UsbItem>) {
        val localFragment: LocalFileFragment = try {
            // If page 1 is missing or is not a LocalFileFragment, it logs and returns without
            // refreshing anything.
            mAdapter.getFragmentAt(1) as LocalFileFragment
        } catch (e: Exception) {
            Logger.e("LocalFragment访问错误!!!")
            return
        }
        val localData = localFragment.dataList
        if (localData.isNotEmpty() && usbData.isNotEmpty()) {
            localData.forEach { localItem ->
                localItem.syncStatus = false
                for (usbItem in usbData) {
                    if (localItem.name == usbItem.name) {
                        localItem.syncStatus = true
                        break
                    }
                }
            }
        }
        localFragment.notifyDataChange()
        // The sizes are queried again only while connected, since a copy may have changed them.
        if (usbStatus) {
            usbOccupiedStore = usbHelper.getOccupiedSize()
            usbFreeStore = usbHelper.freeSize
            notifyUSBStatus(usbStatus)
        }

    }

     private fun cancelProgress(){
        // The "== true" comparison also covers a null progressBar.
        if (progressBar?.isShowing() == true) {
            progressBar?.closeDialog()
        }
    }

    fun local2Usb(file: File) {
        // Runs the copy on the disk executor. Each progress value is posted to the main thread,
        // and the dialog is closed on the main thread once the Boolean result arrives.
        progressBar = CopyProgressBar(this).apply { initDialog() }
        diskIO2UI({usbHelper.saveSDFileToUsb(file,usbHelper.ap4File){
            AppExecutors.mainThread().execute{
                progressBar!!.setProgress(it)
            }
        }},
        {
            progressBar!!.closeDialog()

            if (it) {
                toast("复制成功")
                // After a successful copy the USB file list on page 2 is reloaded.
                getAP4Files()
            } else {
                toast("复制到U盘失败")
            }
        })
    }

    /**
     * The cast throws if page 2 is not a UsbFileFragment. initUsbData catches that, but
     * local2Usb's success path does not.
     */
    fun getAP4Files(){
        (mAdapter.getFragmentAt(2) as UsbFileFragment).getAP4Files()
    }

    /**
     * Runs io on the disk executor, then posts its Boolean result to the main thread for ui, so ui
     * can touch views.
     */
    public fun diskIO2UI(io: () -> Boolean, ui: (ret :Boolean)-> Unit){
        AppExecutors.diskIO().execute{
            val returnValue = io()
            AppExecutors.mainThread().execute{
                ui(returnValue)
            }
        }
    }

}
