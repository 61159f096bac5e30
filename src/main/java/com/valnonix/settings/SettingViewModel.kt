package com.valnonix.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Events that the setting screens post to SettingFragment. */
class SettingViewModel : ViewModel() {
    private val closeEvent = MutableLiveData<Boolean>()
    private val parentalControlEvent = MutableLiveData<Int>()
    private val dataChangedEvent = MutableLiveData<Boolean>()

    fun closeEvent() = closeEvent

    /** The code of the parental control screen to show. */
    fun parentalControlEvent() = parentalControlEvent

    fun dataChangedEvent() = dataChangedEvent
}
