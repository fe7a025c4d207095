package unnamed

/** The list adapters' item click listener. */
typealias ItemClickListener = com.chad.library.adapter.base.listener.OnItemClickListener
