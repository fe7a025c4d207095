package com.garrilix.feed.ui.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

// Runs the woven click body with the arguments held in the closure state.
class WithdrawTaskDialog1ClickCallback(objs: Array<Any?>) :
    AroundClosure(objs) {
    @Throws(Throwable::class)
    override fun run(objs: Array<Any?>): Any? {
        val args = state
        // state must hold the target, the View and the JoinPoint in that order, or the casts
        // throw.
        `WithdrawTaskDialog$1`.onClickAdvice(args[0] as `WithdrawTaskDialog$1`, args[1] as View?, args[2] as JoinPoint?)
        // Always returns null because the click advice yields no value.
        return null
    }
}
