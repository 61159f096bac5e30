/*
 * Hosts one full-screen fragment in android.R.id.content. That fragment is the settings screen
 * when a user name is stored, and the login screen otherwise. The stored language code is applied
 * to the base context before anything inflates. An activity-scoped LoginViewModel swaps in the
 * settings screen once login details are saved.
 */
package com.valnonix

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.valnonix.login.LoginViewModel
import com.valnonix.login.fragments.LoginWithCodeFragment
import com.valnonix.settings.SettingFragment
import utils.AppPreferences
import utils.PrefKey
import java.util.Locale

/** The launcher: the login screen, or the settings screen once login details are stored. */
class MainActivity : FragmentActivity() {
    private val loginViewModel: LoginViewModel by viewModels()

    override fun attachBaseContext(newBase: Context) {
        val configuration = Configuration(newBase.resources.configuration)
        // With no stored code the locale is English. A new choice only takes effect the next time
        // an activity is created.
        configuration.setLocale(Locale(AppPreferences.getString(PrefKey.KEY_CURRENT_LANGUAGE_CODE, "en")))
        super.attachBaseContext(newBase.createConfigurationContext(configuration))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val loggedIn = AppPreferences.readString(PrefKey.KEY_USER_NAME).isNotEmpty()
        show(if (loggedIn) SettingFragment.newInstance() else LoginWithCodeFragment.newInstance(false))
        loginViewModel.loginSaved.observe(this) { show(SettingFragment.newInstance()) }
    }

    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }
}
