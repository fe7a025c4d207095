package com.garrilix.common

/** App settings: the server base URL (system property "app.baseUrl", else loopback) and the test host switch. */
object AppConfig {
    @JvmField
    var suppressTestHost = false

    @JvmField
    var baseUrl: String = System.getProperty("app.baseUrl") ?: "http://localhost:18080/"
}
