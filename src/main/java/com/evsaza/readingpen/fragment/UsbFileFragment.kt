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

class UsbFileFragment : BaseFragment() {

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
        // usbHelper must be assigned before this call because getAP4Files reads it, and mAdapter
        // too because notifyState notifies it.
        getAP4Files()
        rvUsb.layoutManager = LinearLayoutManager(mActivity)
        rvUsb.adapter = mAdapter
    }

    override fun initEvent() {
        btnRefresh.setOnClickListener {
            getAP4Files()
        }
        mAdapter.setOnItemClickListener(object : UsbFileAdapter.OnItemClickListener {
            override fun onDelClick(view: View, position: Int) {
                // The file is taken at the click, as an earlier delete's rescan may shift the rows
                // before this one is confirmed.
                val file = dataList[position].file
                DialogHelper.confirmDeleteDialog(mActivity,
                    file.absolutePath, {
                        view.isEnabled = false
                        // The delete runs on the single disk thread. The rescan changes the list
                        // that the adapter reads, so it runs on the main thread, where the button
                        // is re-enabled too.
                        AppExecutors.diskIO().execute {
                            try {
                                file.delete()
                                AppExecutors.mainThread().execute {
                                    getAP4Files()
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

    fun getAP4Files() {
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
            Logger.e(e, "U盘AP4数据bug")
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
        // The text and adapter updates run through runOnUiThread, which runs them at once on the UI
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
