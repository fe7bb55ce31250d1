/*
 * Shows download links from the server, lets the user search them, and on a row click copies the
 * link and opens a net-disk app. initView binds the views, and initData requests the unfiltered
 * list and attaches the adapter to dataList. initEvent then wires the buttons and the row clicks.
 * A server result is parsed into a fresh list inside the callback and only replaces dataList in a
 * task posted to the main thread, after which the adapter is notified. The adapter and the copy
 * handler both read dataList, and the handler indexes it by row position.
 */
package com.evsaza.readingpen.fragment

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsaza.readingpen.R
import com.evsaza.readingpen.adapter.DownloadAdapter
import com.evsaza.readingpen.bean.DownloadItem
import com.evsaza.readingpen.extend.toast
import com.evsaza.readingpen.network.SearchModel
import com.evsaza.readingpen.utils.AppExecutors
import com.evsaza.readingpen.utils.NetworkCallBack
import com.evsaza.readingpen.utils.PackageUtil
import okhttp3.Response
import org.json.JSONArray

class DownloadFragment : BaseFragment() {

    private lateinit var etSearch: AppCompatEditText
    private lateinit var btnSearch: AppCompatButton
    private lateinit var rvLink: RecyclerView
    private lateinit var etUp: AppCompatEditText
    private lateinit var btnUp: AppCompatButton
    private val dataList = ArrayList<DownloadItem>()
    private lateinit var adapter: DownloadAdapter

    override fun getContentViewId(): Int {
        return R.layout.fragment_download
    }

    override fun initView(rootView: View) {
        etSearch = rootView.findViewById(R.id.et_search)
        btnSearch = rootView.findViewById(R.id.btn_search)
        rvLink = rootView.findViewById(R.id.rv_link)
        etUp = rootView.findViewById(R.id.et_up)
        btnUp = rootView.findViewById(R.id.btn_up)
    }

    override fun initData() {
        // The first request sends an empty key, since no search text exists yet.
        getServerData("")
        dataList.add(DownloadItem("aaaa","htttpssdsgdsgsdg",123124))
        dataList.add(DownloadItem("aaaa","htttpssdsgdsgsdg",123124))
        dataList.add(DownloadItem("aaaa","htttpssdsgdsgsdg",123124))
        dataList.add(DownloadItem("aaaa","htttpssdsgdsgsdg",123124))

        adapter = DownloadAdapter(mActivity, dataList)
        rvLink.layoutManager = LinearLayoutManager(mActivity)
        rvLink.adapter = adapter
    }

    override fun initEvent() {

        btnSearch.setOnClickListener {
            // Surrounding spaces are trimmed, so input of only spaces sends the same empty key as
            // the first load.
            val key = etSearch.text.toString().trim()
            getServerData(key)
        }
        btnUp.setOnClickListener {
            val key = etUp.text.toString().trim()
            toast("上传$key")
        }
        adapter.setOnItemClickListener(object : DownloadAdapter.OnItemClickListener {
            override fun onCopyClick(view: View, position: Int) {
                // The position indexes dataList directly, because the adapter was built over this
                // same list.
                copyText(mActivity, dataList[position].urlLink)
                toBaiduNetDisk(mActivity)
            }
        })
    }

    private fun getServerData(key: String) {
        SearchModel().getDownLoadList(key, object : NetworkCallBack {
            override fun onFail(code: Int, msg: String) {
                // The toast is posted to the main thread, which also applies the list on success.
                AppExecutors.mainThread().execute { toast("error code $code msg: $msg") }
            }

            override fun onSuccess(response: Response) {
                // Expects a JSON array of objects with name, urlLink and size. A missing key or a
                // non-array body makes the JSON parser throw out of this callback.
                val array = JSONArray(response.body()!!.string())
                val items = ArrayList<DownloadItem>()
                for (i in 0 until array.length()) {
                    val item = array.getJSONObject(i)
                    items.add(DownloadItem(item.getString("name"), item.getString("urlLink"), item.getLong("size")))
                }
                // The list is changed on the main thread, where the adapter reads it.
                AppExecutors.mainThread().execute {
                    dataList.clear()
                    dataList.addAll(items)
                    adapter.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * Replaces whatever the clipboard held with the link as plain text.
     */
    private fun copyText(context: Context, text: String) {
        //获取剪贴板管理器
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.text = text
    }

    /**
     * Does nothing when the package is not installed; otherwise it launches that package's entry
     * activity.
     */
    private fun toBaiduNetDisk(context: Context) {
        var isInstall = PackageUtil.isAppInstalled(context, "com.baidu.netdisk")
        if (isInstall) {
            val resolveIntent = Intent(Intent.ACTION_MAIN)
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            // The MAIN/LAUNCHER intent is used to look up the package's launch activity, and then
            // reused as the explicit intent once the class is set.
            var className = PackageUtil.getAppMainActivity(context, "com.baidu.netdisk", resolveIntent)
            // A null or empty class name leaves nothing to start, so the user is told and no
            // activity is launched.
            if (TextUtils.isEmpty(className)) {
                Toast.makeText(context, "App默认界面获取错误", Toast.LENGTH_SHORT).show()
                return
            }
            resolveIntent.setClassName("com.baidu.netdisk", className)
            startActivity(resolveIntent)
        }
    }

}
