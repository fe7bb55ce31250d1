package com.evsaza.readingpen.utils

import android.content.Context
import com.blackhao.utillibrary.usbHelper.USBBroadCastReceiver
import com.github.mjdev.libaums.fs.UsbFile

/**
 * The library's UsbHelper with what the pages need of the pen: its ap4 folder, which holds the
 * reading packages, and the space used and left on it.
 */
class UsbHelper(context: Context, listener: USBBroadCastReceiver.UsbListener) :
    com.blackhao.utillibrary.usbHelper.UsbHelper(context, listener) {

    /** The folder named ap4 at the root of the pen read last, null when it has none. */
    val ap4File: UsbFile?
        get() = device?.rootFolder?.listFiles()?.firstOrNull { it.isDirectory && it.name == "ap4" }

    val freeSize: Long
        get() = device.freeSpace

    fun getAP4FileList(): ArrayList<UsbFile> {
        return ArrayList(ap4File?.listFiles().orEmpty().filter { it.name.endsWith(".ap4") })
    }

    fun getOccupiedSize(): Long {
        return device.occupiedSpace
    }
}
