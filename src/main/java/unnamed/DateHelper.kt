/*
 * Compares days as yyyy-MM-dd strings in the default time zone, building a new formatter on each
 * call.
 */
package unnamed

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Calendar day checks. */
object DateHelper {
    fun isToday(timeMillis: Long) = getDate(Date(timeMillis)) == getCurrentDate()

    fun getCurrentDate(): String = getDate(Date())

    private fun getDate(date: Date): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
}
