/*
 * Shared view model helpers. They adapt two lambdas to BbzRequestClient callbacks and convert
 * untyped replies with a Gson round trip.
 */
package com.garrilix.feed.viewmodel

import com.garrilix.common.network.mvvm.BbzRequestClient
import unnamed.GsonUtil

/**
 * Status codes and fromServer are dropped. The failure lambda does nothing by default.
 */
internal fun requestCallbackOf(failure: (String?) -> Unit = {}, success: (Any?) -> Unit) =
    object : BbzRequestClient.RequestCallback<Any?> {
        override fun onSuccess(data: Any?, status: Int, msg: String?) = success(data)
        override fun onError(fromServer: Boolean, status: Int, msg: String?) = failure(msg)
    }

internal inline fun <reified T> Any?.convertTo(): T? = GsonUtil.fromJson(GsonUtil.toJson(this), T::class.java)

internal const val PARSE_ERROR = "数据解析失败"
