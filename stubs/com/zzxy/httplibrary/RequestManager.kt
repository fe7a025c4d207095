// Stands in for the HTTP library's request manager (com.zzxy.httplibrary), which no registry serves.
package com.zzxy.httplibrary

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/** Builds the Retrofit services on the base URL given to [init]; callbacks arrive on the main thread. */
object RequestManager {
    private var retrofit: Retrofit? = null
    private val services = HashMap<Class<*>, Any>()

    @JvmStatic
    fun getInstance() = this

    @Synchronized
    fun init(baseUrl: String) {
        val client = OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build()
        retrofit = Retrofit.Builder().baseUrl(baseUrl).client(client)
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(GsonConverterFactory.create()).build()
        services.clear()
    }

    @Synchronized
    fun <T> createService(service: Class<T>): T {
        val built = checkNotNull(retrofit) { "RequestManager.init(baseUrl) was not called" }
        @Suppress("UNCHECKED_CAST")
        return services.getOrPut(service) { built.create(service) as Any } as T
    }
}
