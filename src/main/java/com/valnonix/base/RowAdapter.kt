/*
 * Base adapter for one-column RecyclerView lists. It inflates the platform's activated text row,
 * labels each row through label and forwards clicks by position to onRowClick.
 */
package com.valnonix.base

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** One-line text rows; the row at [selectedPosition] is shown activated. */
abstract class RowAdapter<T>(private val rows: List<T>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A value of -1 means no row is selected. Setting this field does not redraw any rows, so a
     * subclass changing it after binding must notify the adapter itself.
     */
    var selectedPosition = -1

    abstract fun label(row: T): String

    abstract fun onRowClick(position: Int)

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_activated_1, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = label(rows[position])
        holder.itemView.isActivated = position == selectedPosition
        holder.itemView.setOnClickListener { onRowClick(position) }
    }
}
