/*
 * Keeps a local file with its display name, size and synced flag.
 */
package com.evsaza.readingpen.bean

import java.io.File

data class LocalItem(
    val file: File,
    var name: String,
    var size: Long,
    var syncStatus: Boolean //已同步
)
