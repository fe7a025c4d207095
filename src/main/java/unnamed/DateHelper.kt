package unnamed

import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Calendar day checks. */
object DateHelper {
    fun isToday(timeMillis: Long) = DateUtils.isToday(timeMillis)

    fun getCurrentDate(): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
}
