package unnamed

/** Marks a click method whose clicks the click aspect ([SingleClickAspect]) lets through at most once per 800 ms. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class SingleClick
