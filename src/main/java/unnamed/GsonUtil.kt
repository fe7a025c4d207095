/*
 * Converts to and from JSON with one shared Gson instance.
 */
package unnamed

import com.google.gson.Gson

/** JSON through one Gson. */
object GsonUtil {
    private val gson = Gson()

    fun toJson(value: Any?): String = gson.toJson(value)

    fun <T> fromJson(json: String?, type: Class<T>): T? = gson.fromJson(json, type)
}
