/*
 * Lists downloadable items, each row showing a name, a size in whole megabytes and a copy button.
 * Clicks on that button go to the single listener set through setOnItemClickListener, together
 * with the row position; with no listener set, clicks are ignored.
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
import com.evsaza.readingpen.bean.DownloadItem
import java.util.ArrayList

class DownloadAdapter(private val context: Context, private val dataList: ArrayList<DownloadItem>) :
    RecyclerView.Adapter<DownloadAdapter.ViewHolder>() {
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onCopyClick(view: View, position: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        val root = inflater.inflate(R.layout.item_download, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = dataList[position]
        holder.bindData(data)
        // The position passed on is the one this row was bound with.
        holder.btn.setOnClickListener { listener?.onCopyClick(it, position) }
    }

    override fun getItemCount(): Int {
        return dataList.size;
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvName: AppCompatTextView = itemView.findViewById(R.id.tv_book_name)
        var tvSize: AppCompatTextView = itemView.findViewById(R.id.tv_size)
        var btn: AppCompatButton = itemView.findViewById(R.id.btn_copy)
        fun bindData(data: DownloadItem) {
            tvName.text = data.name
            // size shown in MB
            tvSize.text = "" + (data.size shr 20)
        }
    }
}
