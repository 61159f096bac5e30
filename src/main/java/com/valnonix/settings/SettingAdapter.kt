/*
 * Puts the setting ids on RowAdapter, using each id as an index into the names array.
 */
package com.valnonix.settings

import android.content.Context
import com.nio.smart.player.R
import com.valnonix.base.RowAdapter

/** The settings menu: one row per setting id, named by R.array.setting_names. */
class SettingAdapter(
    private val context: Context,
    isTvMode: Boolean,
    private val ids: List<Int>,
    onFocus: (Int) -> Unit,
    private val onClick: (Int) -> Unit
) : RowAdapter<Int>(ids) {
    /**
     * An id past the end of the array throws here.
     */
    override fun label(row: Int): String = context.resources.getStringArray(R.array.setting_names)[row]

    override fun onRowClick(position: Int) = selectItem(position)

    /**
     * Selection, redraw and callback happen together, whether the call comes from a click or
     * directly.
     */
    fun selectItem(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
        onClick(ids[position])
    }
}
