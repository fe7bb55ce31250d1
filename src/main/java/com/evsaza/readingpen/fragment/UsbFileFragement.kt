package com.evsaza.readingpen.fragment

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.logger.Logger
import com.evsaza.readingpen.HomeActivity
import com.evsaza.readingpen.R
import com.evsaza.readingpen.adapter.UsbFileAdapter
import com.evsaza.readingpen.bean.UsbItem
import com.evsaza.readingpen.utils.AppExecutors
import com.evsaza.readingpen.utils.DialogHelper
import com.evsaza.readingpen.utils.SortUtil
import com.evsaza.readingpen.utils.UsbHelper

class UsbFileFragement : BaseFragment() {

    private lateinit var tvState: AppCompatTextView
    private lateinit var rvUsb: RecyclerView
    private lateinit var mAdapter: UsbFileAdapter
    private lateinit var btnRefresh: AppCompatButton
    private lateinit var usbHelper: UsbHelper
    var dataList = ArrayList<UsbItem>()

    override fun initView(rootView: View) {
        tvState = rootView.findViewById(R.id.tv_size_state)
        rvUsb = rootView.findViewById(R.id.rv_usb)
        btnRefresh = rootView.findViewById(R.id.btn_refresh)
    }

    override fun initData() {
        mAdapter = UsbFileAdapter(mActivity, dataList)
        usbHelper = (mActivity as HomeActivity).usbHelper
        // usbHelper must be assigned before this call because getAP4Flies reads it, and mAdapter
        // too because notifyState notifies it.
        getAP4Flies()
        rvUsb.layoutManager = LinearLayoutManager(mActivity)
        rvUsb.adapter = mAdapter
    }

    override fun initEvent() {
        btnRefresh.setOnClickListener {
            getAP4Flies()
        }
        mAdapter.setOnItemClickListener(object : UsbFileAdapter.OnItemClickListener {
            override fun onDelClick(view: View, position: Int) {
                DialogHelper.confirmDeleteDialog(mActivity,
                    dataList[position].file.absolutePath, {
                        view.isEnabled = false
                        // The delete and the rescan run on the single disk thread; the rescan's UI
                        // updates are posted back through runOnUiThread.
                        AppExecutors.diskIO().execute {
                            try {
                                dataList[position].file.delete()
                                getAP4Flies()
                                // Views may only be touched on the main thread, so the button is
                                // re-enabled there.
                                AppExecutors.mainThread().execute {
                                    view.isEnabled = true
                                }
                            } catch (e: Exception) {
                                Logger.e("USB文件删除失败")
                            }
                        }
                    })
            }
        })
    }

    fun getAP4Flies() {
        try {
            var list = usbHelper.getAP4FileList()
            // Sorts ascending by lastModified, so the oldest file comes first.
            SortUtil.bubbleSort(list, { it.lastModified() })
            dataList.clear()
            for (file in list) {
                dataList.add(UsbItem(file, file.name))
            }
            notifyState()
            notifyCompare()
        } catch (e: Exception) {
            Logger.e("U盘AP4数据bug")
        }

    }

    private fun notifyCompare() {
        // The list is compared only while usbStatus is true.
        if ((mActivity as HomeActivity).usbStatus) {
            (mActivity as HomeActivity).compare(dataList)
        }
    }

    private fun notifyState() {
        var size = 0L
        dataList.forEach {
            size += it.file.length
        }
        // This may be called from the disk thread, so the text and adapter updates run on the UI
        // thread.
        mActivity.runOnUiThread {
            // shr 20 divides bytes by 1,048,576 and rounds down, e.g. 5,500,000 bytes shows as 5M.
            tvState.text = "已安装" + dataList.size + "个点读包，占用内存约" + (size shr 20) + "M"
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_usb
    }
}
