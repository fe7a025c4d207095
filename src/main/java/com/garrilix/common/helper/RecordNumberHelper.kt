package com.garrilix.common.helper

import com.garrilix.common.R
import com.garrilix.common.app.ApplicationHolder

/** The app's record (filing) number, a string resource. */
object RecordNumberHelper {
    @JvmStatic
    fun getRecordNumber(): String = ApplicationHolder.context.getString(R.string.record_number)
}
