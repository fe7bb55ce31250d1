/*
 * Holds a downloadable file's name, link and size as one record.
 */
package com.evsaza.readingpen.bean

data class DownloadItem(
    var name: String, var urlLink: String, var size: Long
)
