/*
 * Shows a list of six setting entries and swaps the matching sub-screen into R.id.fragmentSetting
 * when one is picked. onViewCreated registers the view-model observers before it builds the list.
 * Screens change in two ways: from the adapter's click callback and from parentalControlEvent
 * codes, and both call replaceFragment on the same container. A data-changed event only sets a
 * flag. The shared refresh subject is notified once, when a true close event arrives, just before
 * the fragment goes back.
 */
package com.valnonix.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.valnonix.base.BaseFragment
import com.valnonix.settings.fragments.ClearCacheSettingFragment
import com.valnonix.settings.fragments.GeneralSettingFragment
import com.valnonix.settings.fragments.LanguageListFragment
import com.valnonix.settings.fragments.ParentalControlCategoryFragment
import com.valnonix.settings.fragments.ParentalControl_ChangePasswordFragment
import com.valnonix.settings.fragments.ParentalControl_PasswordFragment
import com.valnonix.settings.fragments.ParentalControl_SelectOptionFragment
import com.valnonix.settings.fragments.ParentalControl_SetPasswordFragment
import com.valnonix.settings.fragments.RefreshDataSettingFragment
import com.nio.smart.player.R
import databinding.SettingBinding
import extensions.configureGrid
import org.koin.androidx.viewmodel.ext.android.viewModel
import utils.AppPreferences
import utils.PrefKey

class SettingFragment : BaseFragment() {
    companion object {
        const val TAG_FROM_KEY = "TAG_FROM"

        /**
         * A null fromTag is stored as a null value, so reading the key with getInt falls back to
         * -1.
         */
        fun newInstance(fromTag: Int? = null): SettingFragment {
            return SettingFragment().apply {
                arguments = bundleOf(TAG_FROM_KEY to fromTag)
            }
        }
    }

    private val viewModel: SettingViewModel by viewModel()

    /**
     * Lazy, so the arguments are read only when first used after creation. -1 means no entry was
     * requested. For example, newInstance(3) makes scrollToSelected focus the clear-cache row.
     */
    private val fromTag by lazy { requireArguments().getInt(TAG_FROM_KEY, -1) }

    private lateinit var binding: SettingBinding
    private var hasPendingUpdate = false

    private fun scrollToSelected(settingArray: ArrayList<Int>, settingAdapter: SettingAdapter) {
        // Ids match their indexes in settingArray, so a fromTag of 4 gives position 4. With no
        // tag, the first row is selected.
        val targetPos = if (fromTag != -1) settingArray.indexOf(fromTag) else 0
        binding.vgvSetting.setSelectedPosition(targetPos) { holder ->
            selectAdapterItem(settingAdapter, targetPos, holder)
        }
    }

    private fun selectAdapterItem(
        settingAdapter: SettingAdapter,
        position: Int,
        holder: RecyclerView.ViewHolder
    ) {
        settingAdapter.selectItem(position)
    }

    private fun setupSettingList() {
        // Setting ids: 0 language, 1 parental control, 2 parental categories, 3 clear cache, 4 refresh data, 5 general
        val settingArray = arrayListOf(0, 1, 2, 3, 4, 5)
        // The first lambda does nothing. The trailing lambda receives the clicked setting id and
        // picks the screen to show.
        val settingAdapter =
            SettingAdapter(
                requireActivity(),
                sharedViewModel().isTvMode(),
                settingArray,
                { }
            ) {
                when (it) {
                    0 -> replaceFragment(LanguageListFragment.newInstance(), R.id.fragmentSetting)
                    // With no stored password, the user sets one first. With a password and the
                    // lock on, the password prompt appears. Otherwise the option screen opens
                    // directly.
                    1 -> replaceFragment(
                        if (AppPreferences.readString(PrefKey.KEY_PARENTAL_CONTROL_PWD).isEmpty())
                            ParentalControl_SetPasswordFragment.newInstance()
                        else {
                            if (sharedViewModel().isParentalControlLocked())
                                ParentalControl_PasswordFragment.newInstance()
                            else ParentalControl_SelectOptionFragment.newInstance()
                        },
                        R.id.fragmentSetting
                    )
                    // Id 2 passes true, the same value that event 5 uses below, while event 3
                    // passes false.
                    2 -> replaceFragment(ParentalControlCategoryFragment.newInstance(true), R.id.fragmentSetting)
                    3 -> replaceFragment(ClearCacheSettingFragment(), R.id.fragmentSetting)
                    4 -> replaceFragment(RefreshDataSettingFragment(), R.id.fragmentSetting)
                    5 -> replaceFragment(GeneralSettingFragment.newInstance(), R.id.fragmentSetting)
                }
            }

        // configureGrid runs only in TV mode, matching the isTvMode flag given to the adapter.
        if (sharedViewModel().isTvMode()) {
            binding.vgvSetting.configureGrid()
        }

        binding.vgvSetting.adapter = settingAdapter
        // Posted so the selection runs after the adapter is attached and the grid has had a layout
        // pass.
        binding.vgvSetting.post { scrollToSelected(settingArray, settingAdapter) }
    }

    private fun observeViewModel() {
        // Only a true value closes the screen; false or null is ignored. A pending data change is
        // pushed to the shared refresh subject before going back, so the previous screen can
        // reload.
        viewModel.closeEvent().observe(viewLifecycleOwner) {
            if (it == true) {
                if (hasPendingUpdate)
                    sharedViewModel().refreshSubject().onNext(true)
                requireActivity().onBackPressed()
            }
        }

        // Codes map to screens: 0 set password, 1 password prompt, 2 change password, 3 and 5 the
        // category list with false and true, 4 option selection. Any other code does nothing.
        viewModel.parentalControlEvent().observe(viewLifecycleOwner) {
            when (it) {
                3 -> replaceFragment(ParentalControlCategoryFragment.newInstance(false), R.id.fragmentSetting)
                0 -> replaceFragment(ParentalControl_SetPasswordFragment.newInstance(), R.id.fragmentSetting)
                2 -> replaceFragment(ParentalControl_ChangePasswordFragment.newInstance(), R.id.fragmentSetting)
                1 -> replaceFragment(ParentalControl_PasswordFragment.newInstance(), R.id.fragmentSetting)
                5 -> replaceFragment(ParentalControlCategoryFragment.newInstance(true), R.id.fragmentSetting)
                4 -> {
                    replaceFragment(ParentalControl_SelectOptionFragment.newInstance(), R.id.fragmentSetting)
                }
            }
        }

        // Only records that something changed. Several changes before closing still produce a
        // single refresh notification.
        viewModel.dataChangedEvent().observe(viewLifecycleOwner) {
            hasPendingUpdate = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SettingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        setupSettingList()
    }
}
