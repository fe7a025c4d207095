/*
 * Picks a binding class for an inflated view by the tag string on its root, then builds that
 * binding over the view. Each branch calls the companion bind of one binding class. That class
 * looks up its layout's child views by id under the root, so the returned object gives field
 * access to them. Tags follow the form "layout/<layout name>_0".
 */
package androidx.databinding

import android.view.View
import com.common.withdraw.databinding.DialogWithdrawBindPayBinding
import com.common.withdraw.databinding.DialogWithdrawSelectPayTypeCommonBinding
import com.common.withdraw.databinding.DialogWithdrawSuccessNewBinding
import com.common.withdraw.databinding.DialogWithdrawTipBinding
import com.garrilix.feed.databinding.ChatGroupDialogInputBinding
import com.garrilix.feed.databinding.ChatGroupDialogMoneyWithdrawTipBinding
import com.garrilix.feed.databinding.ChatGroupDialogRedArrivedBinding
import com.garrilix.feed.databinding.ChatGroupDialogShakeHandsBinding
import com.garrilix.feed.databinding.ChatGroupIncludeInputBarBinding
import com.garrilix.feed.databinding.ChatGroupIncludeMoneyRegionBinding
import com.garrilix.feed.databinding.ChatGroupIncludeMoneyWithdrawProgressBinding
import com.garrilix.feed.databinding.ChatGroupResultItemBinding
import com.garrilix.feed.databinding.FragmentChatGroupBinding
import com.garrilix.feed.databinding.FragmentFeedHomeBinding
import com.garrilix.feed.databinding.FragmentWithdrawFeedBinding
import com.garrilix.feed.databinding.LayoutResourceStateBinding
import com.garrilix.feed.databinding.LayoutTitleBarBinding
import com.garrilix.feed.databinding.LayoutWithdrawRedResultBinding
import com.garrilix.feed.databinding.LayoutWithdrawTabBinding
import com.garrilix.feed.databinding.ToolAboutUsFragmentBinding

/** Maps a binding layout's root tag `layout/<name>_0` to its binding of that root. */
object DataBinderMapperImpl {
    /**
     * Matching is plain string equality, so only these twenty exact tags yield a binding. Anything
     * else returns null, including a different suffix such as "layout/dialog_withdraw_tip_1". For
     * example, a root tagged "layout/dialog_withdraw_tip_0" becomes a DialogWithdrawTipBinding
     * whose titleText, messageText and both buttons are found under that root. A layout without a
     * branch here always maps to null.
     */
    fun getDataBinder(view: View, tag: String): ViewDataBinding? = when (tag) {
        "layout/chat_group_dialog_input_0" -> ChatGroupDialogInputBinding.bind(view)
        "layout/chat_group_dialog_money_withdraw_tip_0" -> ChatGroupDialogMoneyWithdrawTipBinding.bind(view)
        "layout/chat_group_dialog_red_arrived_0" -> ChatGroupDialogRedArrivedBinding.bind(view)
        "layout/chat_group_dialog_shake_hands_0" -> ChatGroupDialogShakeHandsBinding.bind(view)
        "layout/chat_group_include_input_bar_0" -> ChatGroupIncludeInputBarBinding.bind(view)
        "layout/chat_group_include_money_region_0" -> ChatGroupIncludeMoneyRegionBinding.bind(view)
        "layout/chat_group_include_money_withdraw_progress_0" -> ChatGroupIncludeMoneyWithdrawProgressBinding.bind(view)
        "layout/chat_group_result_item_0" -> ChatGroupResultItemBinding.bind(view)
        "layout/dialog_withdraw_bind_pay_0" -> DialogWithdrawBindPayBinding.bind(view)
        "layout/dialog_withdraw_select_pay_type_common_0" -> DialogWithdrawSelectPayTypeCommonBinding.bind(view)
        "layout/dialog_withdraw_success_new_0" -> DialogWithdrawSuccessNewBinding.bind(view)
        "layout/dialog_withdraw_tip_0" -> DialogWithdrawTipBinding.bind(view)
        "layout/fragment_chat_group_0" -> FragmentChatGroupBinding.bind(view)
        "layout/fragment_feed_home_0" -> FragmentFeedHomeBinding.bind(view)
        "layout/fragment_withdraw_feed_0" -> FragmentWithdrawFeedBinding.bind(view)
        "layout/layout_resource_state_0" -> LayoutResourceStateBinding.bind(view)
        "layout/layout_title_bar_0" -> LayoutTitleBarBinding.bind(view)
        "layout/layout_withdraw_red_result_0" -> LayoutWithdrawRedResultBinding.bind(view)
        "layout/layout_withdraw_tab_0" -> LayoutWithdrawTabBinding.bind(view)
        "layout/tool_about_us_fragment_0" -> ToolAboutUsFragmentBinding.bind(view)
        else -> null
    }
}
