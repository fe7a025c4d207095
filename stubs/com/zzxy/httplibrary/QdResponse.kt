// Stands in for the HTTP library's response envelope (com.zzxy.httplibrary), which no registry serves.
package com.zzxy.httplibrary

/** The server's answer: status (200 is success), message, and its payload in data or result. */
class QdResponse {
    var status: Int = 0
    var msg: String? = null
    var data: Any? = null
    var result: Any? = null

    fun isSuccess() = status == 200
}
