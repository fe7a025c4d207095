package com.garrilix.common.network

/** The state of a loaded resource. */
enum class Status { SUCCESS, ERROR, LOADING }
