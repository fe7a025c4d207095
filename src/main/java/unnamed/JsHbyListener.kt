package unnamed

/** Handles the web page's close and named actions. */
interface JsHbyListener {
    fun close()
    fun handleAction(action: String?)
}
