/*
 * Shows each string of the given list as one row of the platform's simple list item and reports a
 * tapped row's text to the listener, if one is set. The list reference is kept rather than copied
 * and is read at bind time, so the caller changes it and then notifies the adapter.
 */
package com.calnotra.bnewmusicplayer.searchfragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

/**
 * One row per suggestion of the list it is given (the caller refills that list and notifies).
 */
class SearchHistoryAdapter(private val context: Context?, private val list: List<String>) :
    RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder>() {

    private var onItemClickListener: IOnItemClickListener? = null

    fun setOnItemClickListener(listener: IOnItemClickListener) {
        onItemClickListener = listener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(android.R.id.text1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(android.R.layout.simple_list_item_1, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val s = list[position]
        holder.textView.text = s
        // The click captures this row's string, so a rebound holder reports the text it now shows.
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(s) }
    }

    override fun getItemCount(): Int = list.size
}
