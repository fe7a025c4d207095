/*
 * Binds a chat row that shows the sender and a feed ad, which AdLoadPresenter loads into the row's
 * container.
 */
package unnamed

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.garrilix.ad.msdk.presenter.AdLoadPresenter
import com.garrilix.feed.R
import com.garrilix.feed.chat_group.bean.MessageLeftADBean
import me.drakeet.multitype.ItemViewBinder

/** Chat row holding a feed ad, loaded once per message. */
class MessageLeftADBinder : ItemViewBinder<MessageLeftADBean, MessageViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        MessageViewHolder(inflater.inflate(R.layout.message_left_ad_binder, parent, false))

    override fun onBindViewHolder(holder: MessageViewHolder, item: MessageLeftADBean) {
        holder.bindSender(item.name, item.touxiang)
        val container = holder.itemView.findViewById<FrameLayout>(R.id.flMessageAd)
        // No ad is loaded when the row's context is not an Activity.
        val activity = holder.itemView.context as? Activity ?: return
        // The container remembers its item by identity. Rebinding the same item keeps its ad,
        // while a recycled row given a new item clears the old ad and loads another.
        if (container.tag === item) return
        container.tag = item
        container.removeAllViews()
        AdLoadPresenter(activity).run {
            setAdScene(2, "聊天群信息流广告")
            showAd(container, activity)
        }
    }
}
