/*
 * Lists DNS entries by title and hands the clicked entry, looked up by its position, to onClick.
 */
package com.valnonix.login

import android.content.Context
import com.valnonix.base.RowAdapter
import com.valnonix.models.AppDns

class DnsAdapter(
    context: Context,
    private val list: List<AppDns>,
    private val onClick: (AppDns) -> Unit
) : RowAdapter<AppDns>(list) {
    override fun label(row: AppDns) = row.title

    override fun onRowClick(position: Int) = onClick(list[position])
}
