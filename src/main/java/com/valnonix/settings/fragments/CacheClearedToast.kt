package com.valnonix.settings.fragments

import com.nio.smart.player.R
import utils.showToast

// Reports a successful cache deletion to the user
internal fun ClearCacheSettingFragment.showCacheClearedToast() {
    // requireActivity throws if the fragment is already detached.
    requireActivity().showToast(
        resources.getString(R.string.clear_cache_successfully)
    )
}
