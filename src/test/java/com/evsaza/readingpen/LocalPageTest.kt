package com.evsaza.readingpen

import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.io.File

class LocalPageTest : AppTest() {

    @Test
    fun listsTheNetdisksAp4FilesOldestFirstAndRefreshes() {
        file(File(netdisk, "sub"), "new.ap4", 2 * 1048576, modified = 1_700_000_000_000)
        file(netdisk, "old.ap4", 1048576 + 5, modified = 1_500_000_000_000)
        file(netdisk, "readme.txt", 10)
        val page = startHome().page(R.id.item_bottom_2)
        assertEquals(listOf("old.ap4 1M", "new.ap4 2M"), page.rows(R.id.rv_local, R.id.tv_name, R.id.tv_size))
        assertEquals("共有2个点读包未安装，需要空间约3M", page.text(R.id.tv_local_size_state))

        file(netdisk, "newest.ap4", 10, modified = 1_800_000_000_000)
        page.findViewById<Button>(R.id.btn_refresh).performClick()
        assertEquals("newest.ap4", page.rows(R.id.rv_local, R.id.tv_name)[2])
    }

    @Test
    fun missingFolderOrNoAp4FileIsToldAndTheListStays() {
        val page = startHome().page(R.id.item_bottom_2)
        assertEquals("未存在默认的百度网盘地址！", toast())
        file(netdisk, "readme.txt", 10)
        page.findViewById<Button>(R.id.btn_refresh).performClick()
        assertEquals("您本地的百度网盘缓存中没有发现已下载.ap4文件", toast())
        assertEquals(listOf<String>(), page.rows(R.id.rv_local, R.id.tv_name))
    }

    @Test
    fun deleteAsksThenRemovesTheFileAndItsRow() {
        val gone = file(netdisk, "a.ap4", 10, modified = 1_500_000_000_000)
        val kept = file(netdisk, "b.ap4", 10)
        val page = startHome().page(R.id.item_bottom_2)
        val delete = { row: Int ->
            page.rows(R.id.rv_local, R.id.tv_name)
            page.findViewById<RecyclerView>(R.id.rv_local).getChildAt(row).findViewById<Button>(R.id.btn_delete).performClick()
            ShadowDialog.getLatestDialog().findViewById<Button>(android.R.id.button1).performClick()
        }
        delete(0)
        waitUntil { page.rows(R.id.rv_local, R.id.tv_name) == listOf("b.ap4") }
        assertFalse(gone.exists())

        kept.delete()
        delete(0)
        waitUntil { toast() == "文件删除失败!!" }
        assertEquals(listOf("b.ap4"), page.rows(R.id.rv_local, R.id.tv_name))
    }
}
