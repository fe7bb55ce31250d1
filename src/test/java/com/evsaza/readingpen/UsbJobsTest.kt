package com.evsaza.readingpen

import android.hardware.usb.UsbManager
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blackhao.utillibrary.usbHelper.UsbHelper
import com.evsaza.readingpen.utils.AppExecutors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.FutureTask

class UsbJobsTest : AppTest() {

    private fun HomeActivity.banner() =
        window.decorView.text(R.id.tv_connect_status) + " " + window.decorView.text(R.id.tv_connect_tip)

    @Test
    fun penAtStartShowsConnectedWithItsSizes() {
        file(File(pen, "ap4"), "a.ap4", 3_000_000)
        attachPen()
        val home = startHome()
        assertTrue(home.banner(), home.banner().startsWith("点读笔已连接 已用空间3M，可用空间"))
        assertTrue(home.usbStatus)
    }

    @Test
    fun attachAndDetachTurnTheBanner() {
        val home = startHome()
        attachPen()
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED)
        assertTrue(home.banner().startsWith("点读笔已连接"))
        broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED)
        assertEquals("点读笔未连接 请先将手机与点读笔连接", home.banner())
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("USB设备拔出", dialog.findViewById<TextView>(android.R.id.message).text)
    }

    @Test
    fun penThatCantBeReadOrIsNotAllowedStaysNotConnected() {
        System.setProperty("usb.storage", File(pen, "missing").path)
        attachPen()
        val home = startHome()
        assertTrue(ShadowToast.showedToast("USB设备读取失败"))
        assertFalse(home.usbStatus)

        System.setProperty("usb.storage", pen.path)
        attachPen(permission = false)
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED)
        assertFalse(home.usbStatus)
        attachPen(permission = true)
        broadcast(UsbHelper.ACTION_USB_PERMISSION, permission = true)
        assertTrue(home.usbStatus)
    }

    @Test
    fun usbPageListsThePensAp4FilesOldestFirstAndRefreshes() {
        val ap4 = File(pen, "ap4")
        file(ap4, "new.ap4", 2 * 1048576, modified = 1_700_000_000_000)
        file(ap4, "old.ap4", 1048576, modified = 1_500_000_000_000)
        file(ap4, "notes.txt", 10)
        attachPen()
        val page = startHome().page(R.id.item_bottom_3)
        assertEquals(listOf("old.ap4 1M", "new.ap4 2M"), page.rows(R.id.rv_usb, R.id.tv_name, R.id.tv_size))
        assertEquals("已安装2个点读包，占用内存约3M", page.text(R.id.tv_size_state))

        file(ap4, "more.ap4", 1048576, modified = 1_800_000_000_000)
        page.findViewById<Button>(R.id.btn_refresh).performClick()
        idle()
        assertEquals("已安装3个点读包，占用内存约4M", page.text(R.id.tv_size_state))
    }

    @Test
    fun deleteOnUsbPageRemovesThePensFile() {
        val ap4 = File(pen, "ap4")
        val gone = file(ap4, "a.ap4", 1048576, modified = 1_500_000_000_000)
        file(ap4, "b.ap4", 1048576, modified = 1_600_000_000_000)
        file(ap4, "c.ap4", 1048576, modified = 1_700_000_000_000)
        attachPen()
        val page = startHome().page(R.id.item_bottom_3)
        page.rows(R.id.rv_usb, R.id.tv_name)
        val rvUsb = page.findViewById<RecyclerView>(R.id.rv_usb)
        val delete = { row: Int ->
            rvUsb.getChildAt(row).findViewById<Button>(R.id.btn_delete).performClick()
            idle()
            ShadowDialog.getLatestDialog()
        }
        val drain = { FutureTask {}.also { AppExecutors.diskIO().execute(it) }.get() }
        val first = delete(0)
        // The disk thread waits until the confirmed delete is queued behind this gate.
        val gate = CountDownLatch(1)
        AppExecutors.diskIO().execute { gate.await() }
        first.findViewById<Button>(android.R.id.button1).performClick()
        idle()
        // b's delete is asked before a's rescan and confirmed after it.
        val second = delete(1)
        gate.countDown()
        drain()
        assertFalse(gone.exists())
        // The rescan changes the adapter's list on the main thread alone.
        assertEquals(3, rvUsb.adapter!!.itemCount)
        idle()
        second.findViewById<Button>(android.R.id.button1).performClick()
        idle()
        drain()
        idle()
        assertTrue(page.text(R.id.tv_size_state).startsWith("已安装1个"))
        assertEquals(listOf("c.ap4"), page.rows(R.id.rv_usb, R.id.tv_name))
    }

    @Test
    fun syncCopiesALocalFileIntoThePensAp4Folder() {
        file(netdisk, "book.ap4", 2 * 1048576)
        val home = startHome()
        val local = home.page(R.id.item_bottom_2)
        val sync = { local.findViewById<RecyclerView>(R.id.rv_local).getChildAt(0).findViewById<Button>(R.id.btn_sync) }
        local.rows(R.id.rv_local, R.id.tv_name)
        sync().performClick()
        assertEquals("请确认，是否正确接入U盘", toast())

        File(pen, "ap4").mkdirs()
        attachPen()
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED)
        home.page(R.id.item_bottom_3)
        home.page(R.id.item_bottom_2)
        sync().performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        waitUntil { toast() == "复制成功" }
        assertEquals(2L * 1048576, File(pen, "ap4/book.ap4").length())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(listOf("book.ap4"), home.page(R.id.item_bottom_3).rows(R.id.rv_usb, R.id.tv_name))
        home.page(R.id.item_bottom_2).rows(R.id.rv_local, R.id.tv_name)
        assertFalse(sync().isEnabled)
    }

    @Test
    fun syncToAPenWithoutAp4FolderFails() {
        file(netdisk, "book.ap4", 10)
        attachPen()
        val local = startHome().page(R.id.item_bottom_2)
        local.rows(R.id.rv_local, R.id.tv_name)
        local.findViewById<RecyclerView>(R.id.rv_local).getChildAt(0).findViewById<Button>(R.id.btn_sync).performClick()
        waitUntil { toast() == "复制到U盘失败" }
    }
}
