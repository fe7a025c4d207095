/*
 * Loads the home screen's user result through a private client and publishes it as a Resource.
 * checkXryd marks a flag in the stored app config once the server accepts it. Pending requests are
 * cancelled when the view model is cleared.
 */
package com.garrilix.feed.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garrilix.common.bean.DDHLMainModel
import com.garrilix.common.network.Resource
import com.garrilix.common.network.mvvm.BbzRequestClient
import unnamed.AppConfigStore

/** Home screen state: the user's name and money and the red-paper group list from the server. */
class FeedHomeViewModel : ViewModel() {
    val userName = MutableLiveData<String>()
    val userMoney = MutableLiveData<String>()
    val kefuEnabled = MutableLiveData<Boolean?>()
    val resultLiveData = MutableLiveData<Resource<DDHLMainModel.Result>>()
    private val client = BbzRequestClient()
    private var requests = 0

    fun loadUserInfo() {
        val loaded = resultLiveData.value?.data
        // Loading is shown only before the first result, so later reloads keep the old data
        // visible.
        if (loaded == null) resultLiveData.value = Resource.loading(null)
        // Each call takes a new number, and a reply is applied only if its number is still the
        // latest. After calls 1 and 2, a late reply to call 1 is dropped.
        val request = ++requests
        client.postBasic(requestCallbackOf({ if (request == requests) resultLiveData.value = Resource.error(it, loaded) }) { data ->
            val result = data.convertTo<DDHLMainModel.Result>()
            // An unparseable reply becomes an error with PARSE_ERROR that keeps any data shown
            // before.
            if (request == requests) resultLiveData.value = if (result != null) Resource.success(result) else Resource.error(PARSE_ERROR, loaded)
        })
    }

    /**
     * Failures are ignored. The flag is set only after the server replies with success.
     */
    fun checkXryd() = client.postNoArgs(requestCallbackOf { AppConfigStore.appConfig?.userData?.isIs_xryd = true })

    override fun onCleared() = client.cancelAll()
}
