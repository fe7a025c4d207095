/*
 * Drives a chat group screen. Each public method posts one request through a shared client and
 * publishes the converted reply to its own LiveData. Busy flags, the remembered group type and the
 * last typed input carry state between calls. getChatGroupPage must run first, since it stores the
 * group type that refreshPageInfo and getFeedMessage reuse. Random message requests keep their
 * Call so onRedEnvelopeOpen can cancel them, and every pending request is cancelled when the view
 * model is cleared.
 */
package com.garrilix.feed.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garrilix.common.bean.chat_group.ChatGroupGetNextRedBean
import com.garrilix.common.bean.chat_group.ChatGroupNewerRedExpireBean
import com.garrilix.common.bean.chat_group.ChatGroupPageBean
import com.garrilix.common.bean.chat_group.ChatGroupPageRefreshBean
import com.garrilix.common.bean.chat_group.ChatGroupRandomMessageBean
import com.garrilix.common.bean.chat_group.ChatGroupResultBean
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.Resource
import com.garrilix.common.network.mvvm.BbzRequestClient
import com.zzxy.httplibrary.QdResponse
import retrofit2.Call
import unnamed.GsonUtil
import unnamed.LoadingDialogHelper

/** Chat group page state: the page, its messages and red envelopes, fetched through BbzRequestClient. */
class ChatGroupViewModel : ViewModel() {
    private val client = BbzRequestClient()
    /**
     * Empty until getChatGroupPage sets it. refreshPageInfo and getFeedMessage send whatever it
     * holds at that moment.
     */
    private var groupType = ""
    private var lastInput = ""
    /**
     * Holds the most recent call from getRandomMessage and is replaced on each request. The
     * failure handler reads it to tell a cancellation from other errors.
     */
    private var randomCall: Call<QdResponse>? = null

    val pageData = MutableLiveData<Resource<ChatGroupPageBean>>()
    val randomMessageData = MutableLiveData<ChatGroupRandomMessageBean?>()
    val feedMessageData = MutableLiveData<ChatGroupRandomMessageBean?>()
    val messageBackData = MutableLiveData<ChatGroupRandomMessageBean?>()
    val takeRedResult = MutableLiveData<ChatGroupResultBean?>()
    val newerRedResult = MutableLiveData<ChatGroupResultBean?>()
    val nextRedData = MutableLiveData<ChatGroupGetNextRedBean?>()
    val newerRedExpireData = MutableLiveData<ChatGroupNewerRedExpireBean?>()
    val redExpire = MutableLiveData<Boolean>()
    val pageRefreshData = MutableLiveData<ChatGroupPageRefreshBean?>()
    val userMoney = MutableLiveData<String>()

    // The fragment clears the input before sendMessage, so the last text typed is kept for it.
    val inputContent: MutableLiveData<String> = object : MutableLiveData<String>() {
        override fun setValue(value: String?) {
            // Blank values leave lastInput alone, so clearing the field keeps the last text. For
            // example, "  hi " stores "hi", and a following "" still leaves "hi".
            if (!value.isNullOrBlank()) lastInput = value.trim()
            super.setValue(value)
        }
    }

    var isRandomMessageLoading = false
        private set
    var isFeedMessageLoading = false
        private set
    var isCheckingNewerRed = false
        private set
    var isTakingRed = false
        private set
    var isTakingNewerRed = false
        private set

    fun getChatGroupPage(flag: String, groupType: String, scene: Int?) {
        this.groupType = groupType
        // Both loading and error keep the previous page data, so the screen can keep showing it
        // while a reload runs or fails.
        pageData.value = Resource.loading(pageData.value?.data)
        // A null scene is sent as 1.
        client.postPageRequest(flag, groupType, scene ?: 1, callback(ChatGroupPageBean::class.java,
            { _, msg -> pageData.value = Resource.error(msg, pageData.value?.data) }) { pageData.value = Resource.success(it) })
    }

    fun refreshPageInfo() {
        // Failures are ignored, so pageRefreshData changes only on success.
        client.postSingleValue(groupType, callback(ChatGroupPageRefreshBean::class.java, { _, _ -> }) { pageRefreshData.value = it })
    }

    @Suppress("UNCHECKED_CAST")
    fun getRandomMessage(groupType: String, state: String) {
        // Only one random message request runs at a time. A call made while one is running is
        // dropped, not queued.
        if (isRandomMessageLoading) return
        isRandomMessageLoading = true
        val callback = callback(ChatGroupRandomMessageBean::class.java, { _, _ ->
            isRandomMessageLoading = false
            // A call cancelled by onRedEnvelopeOpen hands on an empty answer, so the next request is scheduled.
            if (randomCall?.isCanceled == true) randomMessageData.value = ChatGroupRandomMessageBean()
        }) {
            isRandomMessageLoading = false
            randomMessageData.value = it
        }
        randomCall = client.postPairReturningCall(groupType, state, callback as BbzRequestClient.RequestCallback<ChatGroupRandomMessageBean>)
    }

    /** Drops the random message in flight, asked for before the envelope was opened. */
    fun onRedEnvelopeOpen() {
        // Cancels only while a request is running. When idle, the stored call has already finished
        // and is left alone.
        if (isRandomMessageLoading) randomCall?.cancel()
    }

    fun getFeedMessage() {
        // Same single-request guard as getRandomMessage. The flag is reset on both outcomes.
        if (isFeedMessageLoading) return
        isFeedMessageLoading = true
        client.postPairAsCall(groupType, "ad", callback(ChatGroupRandomMessageBean::class.java, { _, _ -> isFeedMessageLoading = false }) {
            isFeedMessageLoading = false
            feedMessageData.value = it
        })
    }

    fun sendMessage(groupType: String) {
        // Prefers the current input, trimmed. If the fragment has already cleared it, falls back
        // to lastInput: the input "" with lastInput "hi" sends "hi".
        val content = inputContent.value?.trim().takeUnless { it.isNullOrEmpty() } ?: lastInput
        // Cleared before the empty check, so the fallback sends each remembered text at most once.
        lastInput = ""
        if (content.isEmpty()) return
        // Uses the default failure handler, which only shows the message as a toast.
        client.postPairSecond(groupType, content, callback(ChatGroupRandomMessageBean::class.java) { messageBackData.value = it })
    }

    fun takeRed(hongbaoId: String, groupType: String) {
        // Set here and reset on both outcomes. This method does not check it before posting.
        isTakingRed = true
        client.postTripleFlagged(hongbaoId, groupType, "", callback(ChatGroupResultBean::class.java, { fromServer, msg ->
            isTakingRed = false
            onTakeFailed(fromServer, msg)
        }) {
            isTakingRed = false
            // The loading dialog is dismissed on success here and on failure in onTakeFailed.
            LoadingDialogHelper.dismiss()
            takeRedResult.value = it
        })
    }

    fun takeNewerRed() {
        isTakingNewerRed = true
        client.postSigned(callback(ChatGroupResultBean::class.java, { fromServer, msg ->
            isTakingNewerRed = false
            onTakeFailed(fromServer, msg)
        }) {
            isTakingNewerRed = false
            LoadingDialogHelper.dismiss()
            newerRedResult.value = it
        })
    }

    fun checkNewerRedExpire() {
        isCheckingNewerRed = true
        // A failure only toasts. Unlike a refused take, it does not set redExpire.
        client.postSignedBare(callback(ChatGroupNewerRedExpireBean::class.java, { _, msg ->
            isCheckingNewerRed = false
            LoadingDialogHelper.dismiss()
            ToastHelper.show(msg)
        }) {
            isCheckingNewerRed = false
            LoadingDialogHelper.dismiss()
            newerRedExpireData.value = it
        })
    }

    fun getNextRed(groupType: String) {
        // A failure publishes null, so observers receive a value on both outcomes.
        client.postStringAndFlag(groupType, false, callback(ChatGroupGetNextRedBean::class.java, { _, _ -> nextRedData.value = null }) {
            nextRedData.value = it
        })
    }

    // The server refuses a take of an envelope that is gone (taken, expired or finished).
    private fun onTakeFailed(fromServer: Boolean, msg: String) {
        LoadingDialogHelper.dismiss()
        ToastHelper.show(msg)
        // Only server-side refusals mark redExpire. A failure with fromServer false just shows the
        // message.
        if (fromServer) redExpire.value = true
    }

    /**
     * Converts the untyped reply by writing it to JSON with Gson and reading it back as the given
     * type, so a null reply arrives as null. A null message becomes an empty string. The default
     * failure shows it as a toast.
     */
    private fun <T> callback(
        type: Class<T>,
        onFail: (fromServer: Boolean, msg: String) -> Unit = { _, msg -> ToastHelper.show(msg) },
        onDone: (T?) -> Unit
    ) = object : BbzRequestClient.RequestCallback<Any?> {
        override fun onSuccess(data: Any?, status: Int, msg: String?) = onDone(GsonUtil.fromJson(GsonUtil.toJson(data), type))
        override fun onError(fromServer: Boolean, status: Int, msg: String?) = onFail(fromServer, msg ?: "")
    }

    override fun onCleared() {
        // Cancels every request still pending on this client, so no callback touches a cleared
        // view model.
        client.cancelAll()
    }
}
