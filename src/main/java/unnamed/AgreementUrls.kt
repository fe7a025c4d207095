package unnamed

import android.net.Uri
import com.garrilix.common.AppConfig

/** Addresses of the agreement pages on the app's server, by page name. */
object AgreementUrls {
    fun getUrl(name: String) = "${AppConfig.baseUrl}page/${Uri.encode(name)}"
}
