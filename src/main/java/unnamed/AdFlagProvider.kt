package unnamed

/** Marks a page that hosts ads. */
interface AdFlagProvider
