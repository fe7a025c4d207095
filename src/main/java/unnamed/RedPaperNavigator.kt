package unnamed

import android.app.Activity
import androidx.core.os.bundleOf
import com.garrilix.feed.chat_group.ui.fragment.ChatGroupFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity

/** Opens a red-paper chat group and remembers it under "group_info" as the group to go back to. */
object RedPaperNavigator {
    fun open(activity: Activity?, type: Int, name: String?) {
        activity ?: return
        SpUtil.putString("group_info", GsonUtil.toJson(mapOf("type" to type, "name" to name)))
        BaseReplaceFragmentActivity.startFragment(ChatGroupFragment().apply {
            arguments = bundleOf("chat_group_type" to type, "chat_group_name" to name, "chat_group_is_legal_jump" to true)
        }, activity)
    }
}

/** [RedPaperNavigator] under the name the withdraw page uses. */
object GroupHelper {
    fun openGroup(activity: Activity?, type: Int, name: String?) = RedPaperNavigator.open(activity, type, name)
}
