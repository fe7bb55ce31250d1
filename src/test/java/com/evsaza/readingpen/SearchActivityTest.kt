package com.evsaza.readingpen

import android.content.Intent
import android.webkit.WebView
import com.evsaza.readingpen.js.SearchJSInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

class SearchActivityTest : AppTest() {

    @Test
    fun loadsTheSearchPageForTheKeyAndUpCloses() {
        val intent = Intent(context, SearchActivity::class.java).putExtra(SearchActivity.KEY_SEARCH, "英语 三")
        val search = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        val web = shadowOf(search.findViewById<WebView>(R.id.wb))
        assertEquals("http://books.example/weixin/search.php?username=%E8%8B%B1%E8%AF%AD+%E4%B8%89", web.lastLoadedUrl)
        assertTrue(web.getJavascriptInterface("injectedObject") is SearchJSInterface)
        assertTrue(search.findViewById<WebView>(R.id.wb).settings.javaScriptEnabled)
        assertTrue(search.onOptionsItemSelected(RoboMenuItem(android.R.id.home)))
        assertTrue(search.isFinishing)
    }
}
