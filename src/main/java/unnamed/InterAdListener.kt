package unnamed

/** Result of an interstitial ad: closed by the user or failed to show. */
interface InterAdListener {
    fun onAdClose()
    fun onAdError()
}
