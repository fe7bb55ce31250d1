package com.evsaza.readingpen

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class DownloadPageTest : AppTest() {

    private fun HomeActivity.search(key: String): List<String> {
        val page = page(R.id.item_bottom_1)
        page.findViewById<EditText>(R.id.et_search).setText(key)
        page.findViewById<Button>(R.id.btn_search).performClick()
        return page.rows(R.id.rv_link, R.id.tv_book_name, R.id.tv_size)
    }

    @Test
    fun searchShowsTheServersItemsForTheKey() {
        val home = startHome()
        val page = home.page(R.id.item_bottom_1)
        waitUntil { page.rows(R.id.rv_link, R.id.tv_book_name).size == 2 }
        assertEquals(listOf("英语三年级上册 5", "语文一年级 1"), page.rows(R.id.rv_link, R.id.tv_book_name, R.id.tv_size))
        home.search("英语")
        waitUntil { page.rows(R.id.rv_link, R.id.tv_book_name) == listOf("英语三年级上册") }

        server.stop()
        home.search("语文")
        waitUntil { toast()?.startsWith("error code -1") == true }
        assertEquals(listOf("英语三年级上册"), page.rows(R.id.rv_link, R.id.tv_book_name))
    }

    @Test
    fun copyPutsTheLinkOnTheClipboardAndOpensTheNetdiskApp() {
        val home = startHome()
        val page = home.page(R.id.item_bottom_1)
        waitUntil { page.rows(R.id.rv_link, R.id.tv_book_name).size == 2 }
        val copy = { page.findViewById<RecyclerView>(R.id.rv_link).getChildAt(1).findViewById<Button>(R.id.btn_copy).performClick() }
        copy()
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("http://pan/s/2", clipboard.text)
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).nextStartedActivity.action)
        assertNull(shadowOf(home).nextStartedActivity)

        val packages = shadowOf(context.packageManager)
        packages.installPackage(PackageInfo().apply { packageName = "com.baidu.netdisk" })
        copy()
        assertEquals("App默认界面获取错误", toast())

        val main = ComponentName("com.baidu.netdisk", "com.baidu.netdisk.Main")
        packages.addActivityIfNotPresent(main)
        packages.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        copy()
        assertEquals(main, shadowOf(home).nextStartedActivity.component)
    }

    @Test
    fun uploadToastsTheText() {
        val page = startHome().page(R.id.item_bottom_1)
        page.findViewById<EditText>(R.id.et_up).setText(" 三年级 ")
        page.findViewById<Button>(R.id.btn_up).performClick()
        assertEquals("上传三年级", toast())
    }
}
