package com.garrilix.feed.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** About-us screen state: the version and the app's name. */
class ToolAboutUsViewModel : ViewModel() {
    val versionName = MutableLiveData<String>()
    val appName = MutableLiveData<String>()
}
