/*
 * Generic RecyclerView adapter base: subclasses supply a layout id and a holder factory, and this
 * class inflates each row and counts items from dataList.
 */
package com.evsaza.readingpen.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

abstract class BaseRVAdapter<T, K : RecyclerView.ViewHolder>(var context: Context, var dataList: ArrayList<T>) :
    RecyclerView.Adapter<K>() {
    var viewHolder: K? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): K {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent still
        // supplies the layout params.
        val root = LayoutInflater.from(context).inflate(layoutId(), parent, false)
        return getViewHolder(root)

    }

    protected abstract fun layoutId(): Int

    protected abstract fun getViewHolder(root: View): K

    override fun getItemCount(): Int {
        return dataList.size;
    }

    abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun onBind(data: T)
    }
}
