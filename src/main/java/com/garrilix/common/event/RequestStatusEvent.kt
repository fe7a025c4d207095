package com.garrilix.common.event

/** Posted when the server answers status 80001. */
class RequestStatusEvent
