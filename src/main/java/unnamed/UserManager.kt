package unnamed

import java.util.UUID

/** The one user: a per-install uid, the name and the avatar. */
object UserManager {
    var nickname: String? = null
    var avatar: String? = null

    @JvmStatic
    fun getInstance() = this

    fun getUid(): String = PrefsHelper.getString("KEY_UID", null)
        ?: UUID.randomUUID().toString().also { PrefsHelper.putString("KEY_UID", it) }

    fun setUserName(name: String?) {
        nickname = name
    }

    fun setUserPic(pic: String?) {
        avatar = pic
    }
}

typealias UserInfoHolder = UserManager
typealias UserInfoHelper = UserManager
