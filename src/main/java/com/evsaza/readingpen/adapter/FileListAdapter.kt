package com.evsaza.readingpen.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.github.mjdev.libaums.fs.UsbFile
import java.io.File

/**
 * Shows the names of a list of phone files (File) or pen files (UsbFile), a row each.
 */
class FileListAdapter<T>(private val context: Context, private val dataList: List<T>) : BaseAdapter() {

    override fun getCount(): Int {
        return dataList.size
    }

    override fun getItem(position: Int): T {
        return dataList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(android.R.layout.simple_list_item_1, parent, false)
        val item = dataList[position]
        (view as TextView).text = if (item is UsbFile) item.name else (item as File).name
        return view
    }
}
