/*
 * Parses app_branding.json from assets once at startup and keeps the result in memory for later
 * reads.
 */
package utils

import android.content.Context
import com.valnonix.models.AppBranding
import com.valnonix.models.AppBrandingData
import com.valnonix.models.AppDns
import org.json.JSONObject

/** The branding in assets/app_branding.json: the logo and the DNS entries. */
object AppBrandingStore {
    private var appBranding: AppBranding? = null

    fun init(context: Context) {
        val json = context.assets.open("app_branding.json").bufferedReader().use { it.readText() }
        val data = JSONObject(json).getJSONObject("data")
        val dns = data.optJSONArray("dns")
        // logo is required and throws when absent. dns and each entry's url may be missing; an
        // absent url becomes null.
        appBranding = AppBranding(AppBrandingData(data.getString("logo"), dns?.run {
            List(length()) { AppDns(getJSONObject(it).getString("title"), getJSONObject(it).optString("url", null)) }
        }))
    }

    fun getAppBranding(): AppBranding? = appBranding
}
