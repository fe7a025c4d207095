/*
 * Binds another member's text message row. It also defines MessageViewHolder, which the chat row
 * binders share and which looks up the avatar, the name and an optional content view once per
 * holder.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.feed.R
import com.garrilix.feed.chat_group.bean.MessageLeftTextBean
import me.drakeet.multitype.ItemViewBinder

/** Chat row of another member's text message. */
class MessageLeftTextBinder : ItemViewBinder<MessageLeftTextBean, MessageViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        MessageViewHolder(inflater.inflate(R.layout.message_left_text_binder, parent, false))

    override fun onBindViewHolder(holder: MessageViewHolder, item: MessageLeftTextBean) {
        holder.bindSender(item.name, item.touxiang)
        // Skipped when the row's layout has no content view.
        holder.content?.text = item.msg
    }
}

/** Views shared by the chat rows: avatar, name and content. */
class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val avatar: ImageView = view.findViewById(R.id.ivMessageAvatar)
    private val name: TextView = view.findViewById(R.id.tvMessageName)
    /**
     * Nullable, so a row layout without tvMessageContent still builds. The avatar and name are
     * non-null, so a layout missing either throws when the holder is created.
     */
    val content: TextView? = view.findViewById(R.id.tvMessageContent)

    fun bindSender(name: String?, avatarUrl: String?) {
        this.name.text = name
        // A missing avatar URL is passed to Glide as an empty string.
        ImageHelper.loadCircle(itemView.context, avatarUrl ?: "", avatar)
    }
}
