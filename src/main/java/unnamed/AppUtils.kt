/*
 * Reads the version code and name from the package info of the app's own package. A null version
 * name is returned as empty.
 */
package unnamed

import androidx.core.content.pm.PackageInfoCompat
import com.garrilix.common.app.ApplicationHolder

/** The app's version. */
object AppUtils {
    @JvmStatic
    fun getVersionCode() = PackageInfoCompat.getLongVersionCode(packageInfo())

    @JvmStatic
    fun getVersionName(): String = packageInfo().versionName ?: ""

    private fun packageInfo() = ApplicationHolder.context.run { packageManager.getPackageInfo(packageName, 0) }
}

typealias AppInfoUtils = AppUtils
