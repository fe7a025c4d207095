package unnamed

import android.content.pm.PackageManager
import com.garrilix.common.app.ApplicationHolder

/** The distribution channel, from the manifest's CHANNEL meta-data. */
object ChannelManager {
    @JvmStatic
    fun getInstance() = this

    fun getChannel(): String = ApplicationHolder.context.run {
        packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData?.getString("CHANNEL")
    } ?: ""
}
