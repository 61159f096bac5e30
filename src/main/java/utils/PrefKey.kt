/*
 * Keys for the AppPreferences file. The locked category key is a prefix that gets a row position
 * appended.
 */
package utils

object PrefKey {
    const val KEY_CURRENT_LANGUAGE_CODE = "current_language_code"
    const val KEY_PARENTAL_CONTROL_PWD = "parental_control_pwd"
    const val KEY_LOCKED_CATEGORY = "locked_category_"
    const val KEY_TV_MODE = "tv_mode"
    const val KEY_DNS = "dns"
    const val KEY_USER_NAME = "user_name"
    const val KEY_PASSWORD = "password"
}
