/*
 * Pairs a load status with optional data, message and numeric code; the three factories leave code
 * at 0 and set a message only for errors.
 */
package com.garrilix.common.network

/** Loaded data with its state and error message. */
class Resource<T>(val status: Status, val data: T?, val message: String?, val code: Int = 0) {
    companion object {
        @JvmStatic
        fun <T> success(data: T?) = Resource(Status.SUCCESS, data, null)

        @JvmStatic
        fun <T> error(msg: String?, data: T?) = Resource(Status.ERROR, data, msg)

        @JvmStatic
        fun <T> loading(data: T?) = Resource(Status.LOADING, data, null)
    }
}
