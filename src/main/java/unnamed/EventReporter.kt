package unnamed

/** Reports user events (to the log: the app has no analytics service). */
object EventReporter {
    @JvmStatic
    fun report(event: String, params: String?) = LogUtil.d("EventReporter", "$event: $params")
}
