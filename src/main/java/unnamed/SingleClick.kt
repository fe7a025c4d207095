/*
 * Marks a function whose repeated calls SingleClickAspect throttles at runtime.
 */
package unnamed

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class SingleClick
