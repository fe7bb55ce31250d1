/*
 * Lists the .ap4 packages found in the net-disk cache, shows their count and total size, and lets
 * the user delete a file or copy it to a USB drive. getLocalData rebuilds dataList and totalSize
 * from the helper's scan. initData and the refresh button both call it, then update the summary
 * text and the adapter. A delete runs on a disk thread through the host HomeActivity, and its
 * result is applied on the UI thread so that dataList, the adapter rows and totalSize stay in
 * step. Both row actions cast mActivity to HomeActivity, so this fragment must be hosted there.
 */
package com.evsaza.readingpen.fragment

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.logger.Logger
import com.evsaza.readingpen.HomeActivity
import com.evsaza.readingpen.R
import com.evsaza.readingpen.adapter.LocalFileAdapter
import com.evsaza.readingpen.bean.LocalItem
import com.evsaza.readingpen.extend.toast
import com.evsaza.readingpen.utils.AppExecutors
import com.evsaza.readingpen.utils.BaiduNetdiskHelper
import com.evsaza.readingpen.utils.DialogHelper
import com.evsaza.readingpen.utils.SortUtil

class LocalFileFragment : BaseFragment() {

    private lateinit var tvTip: AppCompatTextView
    private lateinit var btnRefresh: AppCompatButton
    private lateinit var rvLocal: RecyclerView

    /**
     * The same list instance backs mAdapter, so every change here must be followed by an adapter
     * notification.
     */
    val dataList = ArrayList<LocalItem>()
    /**
     * Exact byte sum of the listed files. The summary shows it in MiB through shr(20), so
     * 3,145,728 bytes shows as 3M.
     */
    var totalSize: Long = 0

    internal lateinit var mAdapter: LocalFileAdapter

    override fun getContentViewId(): Int {
        return R.layout.fragment_local
    }

    override fun initView(rootView: View) {
        tvTip = rootView.findViewById(R.id.tv_local_size_state)
        btnRefresh = rootView.findViewById(R.id.btn_refresh)
        rvLocal = rootView.findViewById(R.id.rv_local)
    }

    override fun initData() {
        getLocalData()
        tvTip.text = "共有${dataList.size}个点读包未安装，需要空间约${(totalSize.shr(20))}M"
        mAdapter = LocalFileAdapter(mActivity, dataList)
        rvLocal.layoutManager = LinearLayoutManager(mActivity)
        rvLocal.adapter = mAdapter
    }

    override fun initEvent() {

        btnRefresh.setOnClickListener {
            getLocalData()
            // getLocalData clears the list first, so a missing path or an empty result empties it.
            tvTip.text = "共有${dataList.size}个点读包未安装，需要空间约${(totalSize.shr(20))}M"
            mAdapter.notifyDataSetChanged()
        }
        mAdapter.setOnItemClickListener(object : LocalFileAdapter.OnItemClickListener {
            override fun onDelClick(view: View, position: Int) {
                val item = dataList[position]
                val path = item.file.path

                DialogHelper.confirmDeleteDialog(mActivity, path) {
                    // The row stays disabled until the delete result arrives, so the same file
                    // cannot be deleted twice at once.
                    view.isEnabled = false
                    // The length is read before deleting, because File.length() returns 0 once the
                    // file is gone and totalSize could then not be reduced.
                    val length = item.file.length()
                    (mActivity as HomeActivity).diskIO2UI({
                        var deleteFlag: Boolean = false
                        try {
                            // Any exception leaves deleteFlag false, so it is reported like a
                            // refused delete.
                            deleteFlag = item.file.delete()
                        } catch (e: Exception) {
                        }
                        return@diskIO2UI deleteFlag
                    }, {
                        view.isEnabled = true
                        if (it) {
                            // Another delete may have shifted the rows since the click, so the item
                            // is looked up again.
                            val index = dataList.indexOfFirst { it.file == item.file }
                            dataList.removeAt(index)
                            mAdapter.notifyItemRemoved(index)
                            // Uses the exact byte length, which keeps totalSize equal to the sum
                            // of the remaining files.
                            totalSize -= length
                            tvTip.text = "共有${dataList.size}个点读包未安装，需要空间约${(totalSize.shr(20))}M"
                        } else {
                            toast("文件删除失败!!")
                        }

                    })
                }
            }

            override fun onSyncClick(view: View, position: Int) {
                // Grey marks the attempt, and the button stays grey when no USB drive is
                // connected, because of the early return.
                view.setBackgroundColor(Color.GRAY)
                val homeActivity: HomeActivity = mActivity as HomeActivity
                if (!homeActivity.usbStatus) {
                    toast("请确认，是否正确接入U盘")
                    return
                }

                homeActivity.local2Usb(dataList[position].file)
                // The green background is set as soon as local2Usb returns.
                view.setBackgroundColor(mActivity.resources.getColor(R.color.green_bg_d))
            }



        })
    }

    /**
     * 读取本地手机存储点读包
     */
    private fun getLocalData() {
        // Clearing and resetting first means a refresh rebuilds the list instead of appending
        // duplicates, and empties it when nothing is found.
        dataList.clear()
        totalSize = 0
        if (!BaiduNetdiskHelper.getInstance().existDefaultPath()) {
            toast("未存在默认的百度网盘地址！")
            return
        }
        val list = BaiduNetdiskHelper.getInstance().readAllAP4()
        // The files are ordered with lastModified as the sort key before rows are built, so the
        // list shows that order.
        SortUtil.bubbleSort(list) { item -> item.lastModified() }
        if (list.isEmpty()) {
            toast("您本地的百度网盘缓存中没有发现已下载.ap4文件")
            return
        }

        for (item in list) {

            Logger.d(item.lastModified().toString())

            val name: String = item.name
            // Each row stores its size rounded down to whole MiB, while totalSize adds exact
            // bytes. Two files of 1,572,864 bytes each show 1 apiece, but the total shows 3.
            val length: Long = item.length().shr(20)
            dataList.add(LocalItem(item, name, length, false))
            totalSize += item.length()
        }
    }

    /**
     * Safe to call after dataList has been changed on any thread, because the full refresh is
     * posted to the main thread.
     */
    fun notifyDataChange(){
        AppExecutors.mainThread().execute {
            mAdapter.notifyDataSetChanged()
        }
    }
}
