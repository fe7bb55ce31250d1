package com.evsaza.readingpen.utils

import android.os.Environment
import java.io.File

/**
 * Reads the folder where the netdisk app saves its downloads, and keeps the folder that is being
 * browsed below it.
 */
class BaiduNetdiskHelper private constructor() {

    private var curFile: File? = null

    /** The netdisk app's default download folder. */
    private val defaultPath: File
        get() = File(Environment.getExternalStorageDirectory(), "BaiduNetdisk")

    fun existDefaultPath(): Boolean {
        return defaultPath.isDirectory
    }

    /** Every .ap4 file under the default folder, subfolders included. */
    fun readAllAP4(): ArrayList<File> {
        return ArrayList(defaultPath.walk().filter { it.isFile && it.name.endsWith(".ap4") }.toList())
    }

    fun readRoot(): List<File>? {
        curFile = defaultPath
        return readDir(defaultPath)
    }

    fun readDir(file: File): List<File> {
        return file.listFiles()?.toList().orEmpty()
    }

    fun setCurFile(file: File) {
        curFile = file
    }

    /** The parent of the current folder, null at the default folder. */
    fun getParentFile(): File? {
        return curFile?.takeIf { it != defaultPath }?.parentFile
    }

    fun readParent(): List<File>? {
        return getParentFile()?.let { readDir(it) }
    }

    companion object {
        private val instance = BaiduNetdiskHelper()

        fun getInstance(): BaiduNetdiskHelper {
            return instance
        }
    }
}
