package com.evsaza.readingpen

import android.hardware.usb.UsbManager
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class DirActivityTest : AppTest() {

    private fun startDir() = Robolectric.buildActivity(DirActivity::class.java).setup().get().also { idle() }

    private fun ListView.nameAt(position: Int) = (adapter.getView(position, null, this) as TextView).text.toString()

    private fun ListView.positionOf(name: String) = (0 until adapter.count).first { nameAt(it) == name }

    /** The names that a pane's list shows, sorted. */
    private fun DirActivity.names(list: Int): List<String> {
        val view = findViewById<ListView>(list)
        return (0 until view.adapter.count).map { view.nameAt(it) }.sorted()
    }

    private fun DirActivity.tap(list: Int, name: String) {
        val view = findViewById<ListView>(list)
        shadowOf(view).performItemClick(view.positionOf(name))
    }

    private fun DirActivity.dialogFor(name: String, button: Int) {
        val view = findViewById<ListView>(R.id.lv_local)
        view.onItemLongClickListener.onItemLongClick(view, null, view.positionOf(name), 0)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<Button>(button).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun localPaneBrowsesTheNetdiskFolder() {
        file(File(netdisk, "sub"), "x.ap4", 10)
        file(netdisk, "a.ap4", 10)
        val dir = startDir()
        assertEquals(listOf("a.ap4", "sub"), dir.names(R.id.lv_local))
        dir.tap(R.id.lv_local, "sub")
        assertEquals(listOf("x.ap4"), dir.names(R.id.lv_local))
        assertEquals("本地路径：" + File(netdisk, "sub").absolutePath, dir.window.decorView.text(R.id.tv_local_title))
        dir.findViewById<android.view.View>(R.id.btn_local_back).performClick()
        assertEquals(listOf("a.ap4", "sub"), dir.names(R.id.lv_local))
        dir.findViewById<android.view.View>(R.id.btn_local_back).performClick()
        assertEquals("已经是网盘的根目录啦", toast())
    }

    @Test
    fun penPaneOpensTheAp4FolderAndBrowses() {
        file(File(pen, "ap4/sub"), "inner.ap4", 10)
        file(File(pen, "ap4"), "book.ap4", 10)
        attachPen()
        val dir = startDir()
        assertEquals(listOf("book.ap4", "sub"), dir.names(R.id.lv_usb))
        dir.tap(R.id.lv_usb, "sub")
        assertEquals(listOf("inner.ap4"), dir.names(R.id.lv_usb))
        val back = dir.findViewById<android.view.View>(R.id.btn_usb_back)
        back.performClick()
        assertEquals(listOf("book.ap4", "sub"), dir.names(R.id.lv_usb))
        back.performClick()
        assertEquals(listOf("ap4"), dir.names(R.id.lv_usb))
        back.performClick()
        assertEquals(listOf("ap4"), dir.names(R.id.lv_usb))
    }

    @Test
    fun penPaneWithoutPenThenAttachedAndDetached() {
        file(File(pen, "ap4"), "book.ap4", 10)
        val dir = startDir()
        assertEquals("No Find USB Device", toast())
        attachPen()
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED)
        assertTrue(ShadowToast.showedToast("发现USB设备"))
        assertEquals("/ap4", toast())
        assertEquals(listOf("book.ap4"), dir.names(R.id.lv_usb))
        detachPen()
        broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED)
        assertTrue(ShadowToast.showedToast("USB设备拔出"))
        assertEquals(0, dir.findViewById<ListView>(R.id.lv_usb).count)
    }

    @Test
    fun fileDialogCopiesPastesAndDeletes() {
        val book = file(netdisk, "a.ap4", 10)
        File(netdisk, "dst").mkdirs()
        val dir = startDir()
        dir.dialogFor("dst", R.id.btn_parse)
        assertEquals("请先选择要复制的文件", toast())
        dir.dialogFor("a.ap4", R.id.btn_copy)
        dir.dialogFor("dst", R.id.btn_parse)
        waitUntil { toast() == "复制成功，手动刷新" }
        assertEquals(10L, File(netdisk, "dst/a.ap4").length())
        dir.dialogFor("a.ap4", R.id.btn_create)
        assertEquals("新建功能，待开发", toast())
        dir.dialogFor("a.ap4", R.id.btn_rename)
        assertEquals("重命名功能，待开发", toast())
        dir.dialogFor("a.ap4", R.id.btn_cancel)
        dir.dialogFor("a.ap4", R.id.btn_delete)
        assertFalse(book.exists())
    }
}
