/*
 * Initializes app-wide singletons on start, then starts Koin with one module that provides
 * SettingViewModel.
 */
package com.valnonix

import android.app.Application
import com.valnonix.settings.SettingViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module
import utils.AppBrandingStore
import utils.AppPreferences

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // This runs before any activity, so MainActivity can read the stored language from
        // preferences.
        AppPreferences.init(this)
        AppBrandingStore.init(this)
        startKoin { modules(module { viewModel { SettingViewModel() } }) }
    }
}
