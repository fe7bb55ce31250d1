/*
 * Shows search results for a keyword passed in the launching intent by loading a search page into
 * a JavaScript-enabled WebView, with a SearchJSInterface object exposed to that page. onCreate
 * runs initView before initData because initData uses the lateinit webView that initView assigns.
 * A separate path, getServerData, asks SearchModel for a download list and reports any failure as
 * a toast.
 */
package com.evsaza.readingpen

import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.orhanobut.logger.Logger
import com.evsaza.readingpen.bean.DownloadItem
import com.evsaza.readingpen.extend.toast
import com.evsaza.readingpen.js.SearchJSInterface
import com.evsaza.readingpen.network.SearchModel
import com.evsaza.readingpen.utils.NetworkCallBack
import okhttp3.Response
import java.net.URLEncoder
import java.util.ArrayList

class SearchActivity : AppCompatActivity() {
    private lateinit var webView: WebView
    private var dataList: ArrayList<DownloadItem>? = null

    companion object {
        const val KEY_SEARCH = "key_search";
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        initView()

        initData()
        initEvent()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar's up arrow, enabled in initView, closes this screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initView() {
        val actionBar = supportActionBar
        actionBar?.let {
            it.setHomeButtonEnabled(true)
            it.setDisplayHomeAsUpEnabled(true)
        }
        webView = findViewById(R.id.wb)
        webView.settings.javaScriptEnabled = true

        // Page scripts reach the interface under the name "injectedObject".
        webView.addJavascriptInterface(SearchJSInterface(this), "injectedObject");

    }

    private fun initData() {
        dataList = ArrayList()
        // Throws if the intent carries no KEY_SEARCH extra.
        val key = intent.getStringExtra(KEY_SEARCH)!!
        // The keyword is form-encoded, so "red fox" is sent as "red+fox".
        val url = "http://books.example/weixin/search.php?username=" + URLEncoder.encode(key, "UTF-8");
        webView.loadUrl(url)
    }

    private fun getServerData(key: String) {
        val searchModel = SearchModel()
        searchModel.getDownLoadList(key, object : NetworkCallBack {
            override fun onFail(code: Int, msg: String) {
                toast("error code $code msg: $msg")
            }

            override fun onSuccess(response: Response) {
                Logger.d(response.body().toString())
            }

        })
    }

    private fun initEvent() {

    }
}
