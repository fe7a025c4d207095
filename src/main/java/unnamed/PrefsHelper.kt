/*
 * Wraps the single private SharedPreferences file "app_prefs" in typed getters and setters. Every
 * write goes through apply(), so it is stored asynchronously. The aliases at the end reach this
 * same object under other names.
 */
package unnamed

import android.content.Context
import com.garrilix.common.app.ApplicationHolder

/** The app's one preferences store. */
object PrefsHelper {
    /**
     * This is a getter, not a stored value, so each call looks the file up again through
     * ApplicationHolder.context.
     */
    private val prefs get() = ApplicationHolder.context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    fun getString(key: String, default: String?): String? = prefs.getString(key, default)
    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()
    fun getInt(key: String, default: Int) = prefs.getInt(key, default)
    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    /**
     * Only getLong has a default, which is 0 when the key is missing.
     */
    fun getLong(key: String, default: Long = 0L) = prefs.getLong(key, default)
    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()
    fun getBoolean(key: String, default: Boolean) = prefs.getBoolean(key, default)
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
}

/**
 * SpHelper, SpUtil and PreferenceStore all name the same object and the same file.
 */
typealias SpHelper = PrefsHelper
typealias SpUtil = PrefsHelper
typealias PreferenceStore = PrefsHelper
