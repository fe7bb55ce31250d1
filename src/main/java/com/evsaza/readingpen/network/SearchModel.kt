package com.evsaza.readingpen.network

import com.evsaza.readingpen.utils.NetworkCallBack
import com.evsaza.readingpen.utils.OKHttpUtil
import java.net.URLEncoder

class SearchModel {

    fun getDownLoadList(key: String, back: NetworkCallBack) {
        // The key is URL-encoded as UTF-8 so spaces and non-ASCII characters survive in the query.
        // The system property search.server points the search at another server.
        val url = System.getProperty("search.server", "http://search.example") +
                "/weixin/search.php?username=" + URLEncoder.encode(key, "UTF-8")
        OKHttpUtil.asyncGET(url, back)
    }

}
