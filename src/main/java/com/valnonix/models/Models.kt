/*
 * Data holders for DNS entries, language choices and the branding parsed from app_branding.json.
 */
package com.valnonix.models

data class AppDns(val title: String, val url: String?)

data class LanguageModel(val code: String, val name: String)

data class AppBranding(val data: AppBrandingData?)

data class AppBrandingData(val logo: String?, val dns: List<AppDns>?)
