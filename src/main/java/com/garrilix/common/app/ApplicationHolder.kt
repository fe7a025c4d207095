package com.garrilix.common.app

import android.content.Context

/** Holds the application context for helpers without one. */
object ApplicationHolder {
    lateinit var context: Context
}
