/*
 * Lists local files with their size in megabytes and two buttons per row, sync and delete.
 * bindData disables and greys the sync button for items whose syncStatus is true, and enables it
 * with a green background otherwise. Button clicks go to one OnItemClickListener with the holder's
 * current adapter position.
 */
package com.evsaza.readingpen.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evsaza.readingpen.R
import com.evsaza.readingpen.ReadingApplication
import com.evsaza.readingpen.bean.LocalItem
import java.util.ArrayList

class LocalFileAdapter(var context: Context, var data: ArrayList<LocalItem>) :
    RecyclerView.Adapter<LocalFileAdapter.ViewHolder>() {
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onSyncClick(view: View, position: Int)
        fun onDelClick(view: View, position: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val root = LayoutInflater.from(context).inflate(
            R.layout.item_local_list,
            parent,
            false
        )
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = data[position]
        holder.bindData(bean)
        // Runs after bindData, so the listener is attached only to rows that still need syncing; a
        // recycled holder may keep an earlier listener, but a disabled button does not receive
        // clicks.
        if (holder.btnSync.isEnabled) {
            // adapterPosition is read at click time, so the index follows the row even after items
            // shift.
            holder.btnSync.setOnClickListener { listener?.onSyncClick(it, holder.adapterPosition) }
        }
        holder.btnDelete.setOnClickListener { listener?.onDelClick(it, holder.adapterPosition) }
    }

    override fun getItemCount(): Int {
        return data.size;
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvName: AppCompatTextView = itemView.findViewById(R.id.tv_name);
        var tvSize: AppCompatTextView = itemView.findViewById(R.id.tv_size);
        var btnSync: AppCompatButton = itemView.findViewById(R.id.btn_sync);
        var btnDelete: AppCompatButton = itemView.findViewById(R.id.btn_delete);
        fun bindData(data: LocalItem) {
            tvName.text = data.name
            // Shows the stored size followed by "M" without conversion, so 12 becomes "12M".
            tvSize.text = data.size.toString() + "M"

            if (data.syncStatus) {
                btnSync.isEnabled = false
                btnSync.setBackgroundColor(Color.GRAY)
            } else {
                btnSync.isEnabled = true
                // Depends on ReadingApplication.onCreate having set APP_CONTEXT.
                btnSync.setBackgroundColor(ReadingApplication.APP_CONTEXT.resources.getColor(R.color.green_bg_d))
            }
        }
    }
}
