package unnamed

/** Closes the web page. */
interface CloseListener {
    fun close()
}
