/*
 * Setting screens shown inside SettingFragment's child container. List screens build a ListView
 * from a string array and route taps to onRow; password screens inflate a field and a save button.
 * Both kinds share SettingViewModel with the parent fragment through Koin, posting events to
 * close, report changed data or switch the parental control screen. TV mode, locked categories and
 * the password are kept in AppPreferences.
 */
package com.valnonix.settings.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.nio.smart.player.R
import com.valnonix.base.BaseFragment
import com.valnonix.settings.SettingViewModel
import databinding.SettingPasswordBinding
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.viewModel
import utils.AppPreferences
import utils.PrefKey
import utils.showToast

/** Lists the string array [rows], checked from [isChecked] when [multipleChoice]. */
abstract class SettingListFragment(private val rows: Int, private val multipleChoice: Boolean = false) :
    BaseFragment() {
    /**
     * Scoped to the parent fragment, so SettingFragment and every child screen share one instance.
     * The fragment must be nested.
     */
    protected val viewModel: SettingViewModel by viewModel(owner = { ViewModelOwner.from(requireParentFragment()) })

    open fun isChecked(position: Int) = false

    abstract fun onRow(position: Int, checked: Boolean)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = ListView(requireActivity())
        val names = resources.getStringArray(rows)
        val row = if (multipleChoice) android.R.layout.simple_list_item_multiple_choice else android.R.layout.simple_list_item_1
        list.adapter = ArrayAdapter(requireActivity(), row, names)
        if (multipleChoice) {
            list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
            // Checks are restored from isChecked each time the view is created, so stored state
            // survives switching screens.
            names.indices.forEach { list.setItemChecked(it, isChecked(it)) }
        }
        // In multiple-choice mode, ListView has already toggled the row when this listener runs,
        // so checked is the new state. Without a choice mode it is always false.
        list.setOnItemClickListener { _, _, position, _ -> onRow(position, list.isItemChecked(position)) }
        return list
    }
}

class ClearCacheSettingFragment : SettingListFragment(R.array.clear_cache_rows) {
    override fun onRow(position: Int, checked: Boolean) {
        // Deletes every entry under the cache directory but keeps the directory itself. listFiles
        // gives null when the directory cannot be read, and then nothing is deleted.
        requireActivity().cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        showCacheClearedToast()
    }
}

class RefreshDataSettingFragment : SettingListFragment(R.array.refresh_data_rows) {
    /**
     * Every row does the same thing here; position is ignored.
     */
    override fun onRow(position: Int, checked: Boolean) {
        viewModel.dataChangedEvent().value = true
        viewModel.closeEvent().value = true
    }
}

class GeneralSettingFragment : SettingListFragment(R.array.general_rows, true) {
    companion object {
        fun newInstance() = GeneralSettingFragment()
    }

    /**
     * Every row reflects the one TV mode flag, so all rows show the same check.
     */
    override fun isChecked(position: Int) = sharedViewModel().isTvMode()

    /**
     * The value is stored as the text "true" or "false", which isTvMode compares against.
     */
    override fun onRow(position: Int, checked: Boolean) = AppPreferences.putString(PrefKey.KEY_TV_MODE, "$checked")
}

class ParentalControl_SelectOptionFragment : SettingListFragment(R.array.parental_control_options) {
    companion object {
        fun newInstance() = ParentalControl_SelectOptionFragment()
    }

    // Change password is event 2, the categories event 3.
    override fun onRow(position: Int, checked: Boolean) {
        viewModel.parentalControlEvent().value = position + 2
    }
}

/** The kinds of content, each locked while checked. */
class ParentalControlCategoryFragment : SettingListFragment(R.array.content_kinds, true) {
    companion object {
        fun newInstance(fromSettingMenu: Boolean) = ParentalControlCategoryFragment()
    }

    /**
     * Each row has its own key, made of the prefix plus the row position; row 1 reads
     * locked_category_1.
     */
    override fun isChecked(position: Int) = AppPreferences.readString(PrefKey.KEY_LOCKED_CATEGORY + position) == "true"

    override fun onRow(position: Int, checked: Boolean) {
        AppPreferences.putString(PrefKey.KEY_LOCKED_CATEGORY + position, "$checked")
        viewModel.dataChangedEvent().value = true
    }
}

/** By default stores the password typed, unlocks and shows the options (event 4). */
abstract class PasswordSettingFragment : BaseFragment() {
    private val viewModel: SettingViewModel by viewModel(owner = { ViewModelOwner.from(requireParentFragment()) })

    /**
     * The unlock lasts only as long as the activity's SharedViewModel, so a new activity starts
     * locked again.
     */
    open fun onPassword(password: String) {
        AppPreferences.putString(PrefKey.KEY_PARENTAL_CONTROL_PWD, password)
        sharedViewModel().parentalControlLocked = false
        viewModel.parentalControlEvent().value = 4
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = SettingPasswordBinding.inflate(inflater, container, false)
        binding.btnSave.setOnClickListener {
            // Surrounding spaces are trimmed first. A blank entry therefore counts as empty, and a
            // padded one is stored without its spaces.
            val password = binding.edtPassword.text.trim().toString()
            if (password.isEmpty()) requireActivity().showToast(R.string.please_fill_all_details) else onPassword(password)
        }
        return binding.root
    }
}

/**
 * Both the set and change screens keep the base behaviour, overwriting any stored password without
 * asking for the old one.
 */
class ParentalControl_SetPasswordFragment : PasswordSettingFragment() {
    companion object {
        fun newInstance() = ParentalControl_SetPasswordFragment()
    }
}

class ParentalControl_ChangePasswordFragment : PasswordSettingFragment() {
    companion object {
        fun newInstance() = ParentalControl_ChangePasswordFragment()
    }
}

/** Goes on only with the stored password. */
class ParentalControl_PasswordFragment : PasswordSettingFragment() {
    companion object {
        fun newInstance() = ParentalControl_PasswordFragment()
    }

    override fun onPassword(password: String) {
        // A mismatch leaves the screen as it is and shows a toast.
        if (password == AppPreferences.readString(PrefKey.KEY_PARENTAL_CONTROL_PWD)) super.onPassword(password)
        else requireActivity().showToast(R.string.wrong_password)
    }
}
