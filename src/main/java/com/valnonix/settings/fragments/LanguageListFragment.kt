/*
 * Lists the languages from the shared view model and marks the saved language code as current,
 * with "en" as the default. Picking a language asks for confirmation in a restart dialog.
 * Confirming stores the new code, finishes the activity task and starts a new instance of the same
 * activity class, so the chosen language is read again on start. After the adapter is set, a
 * delayed call scrolls the grid to the current language.
 */
package com.valnonix.settings.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valnonix.base.BaseFragment
import com.valnonix.models.LanguageModel
import com.valnonix.settings.LanguageAdapter
import com.nio.smart.player.R
import databinding.LanguageListBinding
import dialogs.AppDialog
import extensions.configureGrid
import utils.AppPreferences
import utils.PrefKey
import utils.dpToPx

class LanguageListFragment : BaseFragment() {
    companion object {
        fun newInstance(): LanguageListFragment {
            return LanguageListFragment()
        }
    }

    private lateinit var binding: LanguageListBinding

    private fun scrollToSelectedLanguage(
        languageAdapter: LanguageAdapter,
        languageList: ArrayList<LanguageModel>
    ) {
        // Scrolls only when the adapter has a selected position (-1 means none) inside the list.
        // For example, position 5 scrolls with a six-item list but not with a five-item list.
        if (languageAdapter.selectedPosition != -1 && languageList.size > languageAdapter.selectedPosition) binding.vgvChooseLanguage.smoothScrollToPosition(
            languageAdapter.selectedPosition
        )
    }

    private fun restartWithLanguage(selectedLanguage: LanguageModel) {
        // The code is saved before the restart so the new activity instance can read it.
        AppPreferences.putString(PrefKey.KEY_CURRENT_LANGUAGE_CODE, selectedLanguage.code)
        parentFragmentManager.fragments.first().requireActivity().finishAffinity()
        // Launches the activity class of the current screen again, after finishAffinity has closed
        // the task.
        startActivity(Intent(requireActivity(), requireActivity()::class.java))
    }

    private fun setupLanguageList() {
        val languageList = sharedViewModel().languageList()
        val languageAdapter = LanguageAdapter(
            showHeader = false,
            AppPreferences.getString(
                PrefKey.KEY_CURRENT_LANGUAGE_CODE,
                "en"
            ),
            languageList = languageList
        ) { selectedLanguage ->
            AppDialog.Builder().setTitle(resources.getString(R.string.restart))
                .setMessage(resources.getString(R.string.restart_app_msg))
                .setPositiveButton(
                    resources.getString(R.string.restart),
                    { restartWithLanguage(selectedLanguage) })
                .setNegativeButton(resources.getString(R.string.cancel), { })
                .show(requireActivity())
        }

        // Unlike the settings list, this grid is configured whatever the TV mode.
        binding.vgvChooseLanguage.configureGrid()
        binding.vgvChooseLanguage.verticalSpacing = requireActivity().dpToPx(16f)

        binding.vgvChooseLanguage.adapter = languageAdapter
        // The 300 ms delay gives the grid time to lay out its items before the scroll.
        binding.vgvChooseLanguage.postDelayed({
            scrollToSelectedLanguage(
                languageAdapter = languageAdapter,
                languageList = languageList
            )
        }, 300)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LanguageListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupLanguageList()
    }
}
