package com.garrilix.common.event

/** The withdraw page closed or its balance changed. */
class WithdrawUpdateEvent
