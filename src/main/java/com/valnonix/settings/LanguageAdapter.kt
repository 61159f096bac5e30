/*
 * Puts the language list on RowAdapter, showing each name and passing the clicked model to
 * onClick.
 */
package com.valnonix.settings

import com.valnonix.base.RowAdapter
import com.valnonix.models.LanguageModel

/** The languages to choose from, the one with [currentCode] marked. */
class LanguageAdapter(
    showHeader: Boolean,
    currentCode: String,
    private val languageList: ArrayList<LanguageModel>,
    private val onClick: (LanguageModel) -> Unit
) : RowAdapter<LanguageModel>(languageList) {
    init {
        // indexOfFirst gives -1 when no code matches, which leaves no row activated. For example,
        // code "fr" in the shared list selects position 1.
        selectedPosition = languageList.indexOfFirst { it.code == currentCode }
    }

    override fun label(row: LanguageModel) = row.name

    override fun onRowClick(position: Int) = onClick(languageList[position])
}
