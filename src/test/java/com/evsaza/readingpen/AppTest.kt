package com.evsaza.readingpen

import android.content.Context
import android.content.Intent
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import searchserver.SearchServer
import java.io.File
import java.nio.file.Files

/**
 * What the tests share: a pen on the UsbManager whose storage is a folder, the netdisk folder on
 * the phone, HomeActivity as the launcher starts it, and waiting for the app's threads.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val context: Context = RuntimeEnvironment.getApplication()
    private val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
    val pen: File = Files.createTempDirectory("pen").toFile()
    val netdisk = File(Environment.getExternalStorageDirectory(), "BaiduNetdisk")
    val device: UsbDevice = UsbDevice.Builder("/dev/bus/usb/001/002", 1, 2, 8, 6, 80, "pen", "pen", "1.0",
        arrayOf(), "1", false, false, false, false, false)
        .build(object : IUsbSerialReader.Stub() {
            override fun getSerial(packageName: String?) = "1"
        })

    /** The search server's data: a line per download item, name, link and size split by tabs. */
    val books: File = File(pen.parentFile, pen.name + ".tsv")
    val server = SearchServer(books.toPath())

    @Before
    fun pointAtStandIns() {
        System.setProperty("usb.storage", pen.path)
        System.setProperty("search.server", server.url())
        books.writeText("英语三年级上册\thttp://pan/s/1\t5242880\n语文一年级\thttp://pan/s/2\t1048576\n")
    }

    @After
    fun stopStandIns() {
        server.stop()
        pen.deleteRecursively()
        books.delete()
    }

    fun attachPen(permission: Boolean = true) {
        shadowOf(usbManager).addOrUpdateUsbDevice(device, permission)
    }

    fun detachPen() {
        shadowOf(usbManager).removeUsbDevice(device)
    }

    fun broadcast(action: String, permission: Boolean = false) {
        context.sendBroadcast(Intent(action).putExtra(UsbManager.EXTRA_DEVICE, device)
            .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, permission))
        idle()
    }

    /** A file of size bytes, changed at the given time. */
    fun file(folder: File, name: String, size: Int, modified: Long = 1_600_000_000_000): File {
        folder.mkdirs()
        return File(folder, name).apply { writeBytes(ByteArray(size)); setLastModified(modified) }
    }

    fun startHome(): HomeActivity {
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { idle() }
    }

    fun HomeActivity.page(item: Int): View {
        findViewById<BottomNavigationView>(R.id.bottom_nv).selectedItemId = item
        idle()
        val pager = findViewById<ViewPager2>(R.id.viewpager)
        return (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!.itemView
    }

    fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /** The texts of each row's views with the given ids. */
    fun View.rows(list: Int, vararg ids: Int): List<String> {
        val recycler = findViewById<RecyclerView>(list)
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1000, 5000)
        return (0 until recycler.childCount).map { i -> ids.joinToString(" ") { recycler.getChildAt(i).text(it) } }
    }

    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper until the app's background threads have brought about what is awaited. */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out")
            Thread.sleep(20)
            idle()
        }
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()
}
