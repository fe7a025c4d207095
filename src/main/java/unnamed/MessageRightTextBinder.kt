/*
 * Renders the user's own text message as a chat row. The multitype adapter calls
 * onCreateViewHolder to inflate the right-hand text layout, then calls onBindViewHolder to fill in
 * the sender and the message.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garrilix.feed.R
import com.garrilix.feed.chat_group.bean.MessageRightTextBean
import me.drakeet.multitype.ItemViewBinder

/** Chat row of the user's own text message. */
class MessageRightTextBinder : ItemViewBinder<MessageRightTextBean, MessageViewHolder>() {
    /**
     * The row is inflated without attaching to parent, because the RecyclerView adds it itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        MessageViewHolder(inflater.inflate(R.layout.message_right_text_binder, parent, false))

    override fun onBindViewHolder(holder: MessageViewHolder, item: MessageRightTextBean) {
        holder.bindSender(item.name, item.touxiang)
        // content is nullable, so a layout without that view leaves the text unset instead of
        // throwing.
        holder.content?.text = item.msg
    }
}
