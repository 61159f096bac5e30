/*
 * Wraps one private SharedPreferences file whose values are all read and written as strings.
 */
package utils

import android.content.Context
import android.content.SharedPreferences

/** The stored settings; App.onCreate calls init first. */
object AppPreferences {
    /**
     * Any read or write before init throws UninitializedPropertyAccessException.
     */
    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
    }

    fun readString(key: String): String = getString(key, "")

    fun getString(key: String, defaultValue: String): String =
        preferences.getString(key, defaultValue) ?: defaultValue

    fun putString(key: String, value: String) {
        // apply writes to disk asynchronously, but later reads in the same process already see the
        // new value.
        preferences.edit().putString(key, value).apply()
    }

    fun getLogoUrl(): String? = AppBrandingStore.getAppBranding()?.data?.logo
}
