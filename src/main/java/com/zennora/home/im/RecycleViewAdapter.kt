/*
 * Shows a list of strings, one rc_custom_msg_item row each, and reports the tapped string to
 * itemClickListener.
 */
package com.zennora.home.im

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zennora.zhaopin.R

class RecycleViewAdapter(private val context: Context?, lists: List<String>) : RecyclerView.Adapter<RecycleViewAdapter.ViewHolder>() {

    internal var lists: List<String>? = lists

    /**
     * When this is null, taps on rows do nothing.
     */
    var itemClickListener: MsgItemClickListener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // 绑定数据
        holder.textView?.apply {
            this.text = lists!![position]
        }
        // The tap reads lists at click time using the position captured at bind time, so it
        // reports whatever string sits at that index when the user taps.
        holder.textView.setOnClickListener({
            itemClickListener?.itemClick(lists!![position])
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.rc_custom_msg_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return lists!!.size
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.tv_msg)!!
    }

    interface MsgItemClickListener {
        fun itemClick(item: String)
    }
}
