/*
 * Runs around every @SingleClick method and calls it only when ClickThrottle allows that call's
 * key within 800 ms; otherwise it returns null.
 */
package unnamed

import android.view.View
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.lang.annotation.Around
import org.aspectj.lang.annotation.Aspect

@Aspect
class SingleClickAspect {

    @Around("execution(@unnamed.SingleClick * *(..))")
    fun aroundSingleClick(joinPoint: ProceedingJoinPoint): Any? {
        val view = joinPoint.args.firstOrNull { it is View }
        // The key uses the first View argument's identity hash, so separate views throttle
        // separately. Without a View argument, the key falls back to the method's join point text.
        val key = "SingleClick:" + (view?.let { System.identityHashCode(it) } ?: joinPoint.staticPart.toString())
        return if (ClickThrottle.isAllowed(key, 800)) joinPoint.proceed() else null
    }

    companion object {
        /**
         * This single instance is what aspectOf hands to the woven code.
         */
        private val instance = SingleClickAspect()

        @JvmStatic
        fun aspectOf() = instance
    }
}
