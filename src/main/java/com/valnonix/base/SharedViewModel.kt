package com.valnonix.base

import androidx.lifecycle.ViewModel
import com.valnonix.models.LanguageModel
import io.reactivex.rxjava3.subjects.PublishSubject
import utils.AppPreferences
import utils.PrefKey

/** State shared by the fragments of one activity. */
class SharedViewModel : ViewModel() {
    private val refreshSubject = PublishSubject.create<Boolean>()

    /** Locked until the parental control password is entered in this activity. */
    var parentalControlLocked = true

    fun isTvMode() = AppPreferences.readString(PrefKey.KEY_TV_MODE) == "true"

    fun isParentalControlLocked() = parentalControlLocked

    fun refreshSubject() = refreshSubject

    fun languageList() = arrayListOf(LanguageModel("en", "English"), LanguageModel("fr", "Français"), LanguageModel("de", "Deutsch"))
}
