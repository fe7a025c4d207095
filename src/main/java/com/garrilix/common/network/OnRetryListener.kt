package com.garrilix.common.network

/** Retries a failed load. */
interface OnRetryListener {
    fun onRetry()
}
