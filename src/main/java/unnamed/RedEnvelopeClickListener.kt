package unnamed

import com.garrilix.feed.chat_group.bean.MessageLeftRedEnvelopeBean

/** Told when a red envelope row of the chat list is tapped. */
interface RedEnvelopeClickListener {
    fun onRedEnvelopeClick(redEnvelopeBean: MessageLeftRedEnvelopeBean)
}
