/*
 * Binds a red envelope chat row: the sender, a greeting, a status label chosen from hb_status, and
 * a click that hands the item to RedEnvelopeClickListener.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garrilix.feed.R
import com.garrilix.feed.chat_group.bean.MessageLeftRedEnvelopeBean
import me.drakeet.multitype.ItemViewBinder

/** Chat row of a red envelope: its greeting, its state by hb_status; a tap goes to the listener. */
class MessageLeftRedEnvelopeBinder(private val listener: RedEnvelopeClickListener) :
    ItemViewBinder<MessageLeftRedEnvelopeBean, MessageViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        MessageViewHolder(inflater.inflate(R.layout.message_left_red_envelope_binder, parent, false))

    override fun onBindViewHolder(holder: MessageViewHolder, item: MessageLeftRedEnvelopeBean) {
        holder.bindSender(item.name, item.touxiang)
        val view = holder.itemView
        view.findViewById<TextView>(R.id.tvRedEnvelopeMsg).text =
            item.msg?.takeIf { it.isNotBlank() } ?: view.context.getString(R.string.message_left_red_envelope_binder_greeting)
        view.findViewById<TextView>(R.id.tvRedEnvelopeStatus).setText(
            when (item.hb_status) {
                2 -> R.string.message_left_red_envelope_binder_taken
                3 -> R.string.message_left_red_envelope_binder_expired
                4 -> R.string.message_left_red_envelope_binder_invalid
                5 -> R.string.message_left_red_envelope_binder_finished
                else -> R.string.message_left_red_envelope_binder_open
            }
        )
        view.findViewById<View>(R.id.llRedEnvelope).run {
            // Activated only for status 1, so only an envelope still open draws in the activated
            // state.
            isActivated = item.hb_status == 1
            // The click is set for every status, not only for open envelopes.
            setOnClickListener { listener.onRedEnvelopeClick(item) }
        }
    }
}
