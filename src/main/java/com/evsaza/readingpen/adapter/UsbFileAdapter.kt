/*
 * Shows the files on a USB drive in a RecyclerView, one row per UsbItem with its name and size.
 * Each row's delete button is handed to the listener set through setOnItemClickListener, which
 * must remove the entry from data and refresh the list.
 */
package com.evsaza.readingpen.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evsaza.readingpen.R
import com.evsaza.readingpen.bean.UsbItem

class UsbFileAdapter(
        var context: Context,
        var data: ArrayList<UsbItem>
) : RecyclerView.Adapter<UsbFileAdapter.ViewHolder>() {

    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UsbFileAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_usb, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: UsbFileAdapter.ViewHolder, position: Int) {
        holder.bindData(data[position], position)
        holder.btnDel.setOnClickListener {
            // Does nothing if no listener is set; the position comes from the latest bind and
            // indexes data.
            listener?.onDelClick(it, position)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tvName: AppCompatTextView = itemView.findViewById(R.id.tv_name)
        var tvSize: AppCompatTextView = itemView.findViewById(R.id.tv_size)
        var btnDel: AppCompatButton = itemView.findViewById(R.id.btn_delete)

        fun bindData(data: UsbItem, pos: Int) {
            tvName.text = data.name
            // size in MB
            val l = data.file.length shr 20
            // The shift by 20 divides the byte count by 1,048,576 and rounds down, so 1,500,000
            // bytes shows "1M" and any file under one MiB shows "0M".
            tvSize.text = "${l}M"
        }
    }

    interface OnItemClickListener {
        fun onDelClick(view: View, position: Int)
    }

}
