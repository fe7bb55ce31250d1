/*
 * Pairs a file on a USB mass-storage drive with its shown name.
 */
package com.evsaza.readingpen.bean

import com.github.mjdev.libaums.fs.UsbFile

data class UsbItem(
        var file: UsbFile,
        var name: String
)
