/*
 * Stores the chosen DNS, user name and password in preferences, then signals MainActivity through
 * loginSaved to show the settings screen.
 */
package com.valnonix.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import utils.AppPreferences
import utils.PrefKey

class LoginViewModel : ViewModel() {
    /** Set once the login details are stored. */
    val loginSaved = MutableLiveData<Boolean>()

    fun saveLoginDetails(dns: String, user: String, pass: String) {
        AppPreferences.putString(PrefKey.KEY_DNS, dns)
        AppPreferences.putString(PrefKey.KEY_USER_NAME, user)
        AppPreferences.putString(PrefKey.KEY_PASSWORD, pass)
        // This is set last, so observers find the details already stored.
        loginSaved.value = true
    }
}
