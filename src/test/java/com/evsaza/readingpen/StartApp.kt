package com.evsaza.readingpen

import org.junit.Test
import java.io.File

/**
 * The README's start: HomeActivity as the launcher starts it, with the search server stand-in on
 * stubs/search-server/books.tsv; -Dnetdisk=DIR copies DIR into the phone's netdisk folder and
 * -Dpen=DIR attaches a pen whose storage is DIR. Prints what the banner and each page show.
 */
class StartApp : AppTest() {

    @Test
    fun start() {
        File("stubs/search-server/books.tsv").copyTo(books, overwrite = true)
        System.getProperty("netdisk")?.let { File(it).copyRecursively(netdisk, overwrite = true) }
        System.getProperty("pen")?.let {
            System.setProperty("usb.storage", it)
            attachPen()
        }
        val home = startHome()
        println("== " + home.window.decorView.text(R.id.tv_connect_status) + "  " + home.window.decorView.text(R.id.tv_connect_tip))
        val download = home.page(R.id.item_bottom_1)
        waitUntil { download.rows(R.id.rv_link, R.id.tv_book_name).none { it == "aaaa" } || toast()?.startsWith("error") == true }
        println("== 下载\n" + download.rows(R.id.rv_link, R.id.tv_book_name, R.id.tv_size).joinToString("\n") { "$it M" })
        val local = home.page(R.id.item_bottom_2)
        println("== 本地: " + local.text(R.id.tv_local_size_state) + "\n" + local.rows(R.id.rv_local, R.id.tv_name, R.id.tv_size).joinToString("\n"))
        val usb = home.page(R.id.item_bottom_3)
        println("== 点读笔: " + usb.text(R.id.tv_size_state) + "\n" + usb.rows(R.id.rv_usb, R.id.tv_name, R.id.tv_size).joinToString("\n"))
        toast()?.let { println("== toast: $it") }
    }
}
