package unnamed

/** Ad positions named in code. */
object AdPositions {
    const val SMALL_RED_PACKET = 10017
}
