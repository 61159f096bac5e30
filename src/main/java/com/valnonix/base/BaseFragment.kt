/*
 * Base for fragments that gives access to preferences, the activity-scoped SharedViewModel, a
 * blocking progress dialog and child fragment replacement.
 */
package com.valnonix.base

import android.app.ProgressDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import utils.AppPreferences

abstract class BaseFragment : Fragment() {
    private val sharedViewModel: SharedViewModel by activityViewModels()
    private var loading: ProgressDialog? = null

    fun appPreferences() = AppPreferences

    fun sharedViewModel() = sharedViewModel

    fun showLoading() {
        // Each call replaces the stored dialog, so hideLoading dismisses only the latest one.
        loading = ProgressDialog.show(requireActivity(), null, null)
    }

    fun hideLoading() {
        loading?.dismiss()
    }

    fun replaceFragment(fragment: Fragment, containerId: Int) {
        childFragmentManager.beginTransaction().replace(containerId, fragment).commit()
    }
}
