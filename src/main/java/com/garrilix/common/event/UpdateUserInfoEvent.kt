package com.garrilix.common.event

/** The user's balance or profile changed. */
class UpdateUserInfoEvent
