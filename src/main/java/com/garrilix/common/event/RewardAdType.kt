package com.garrilix.common.event

/** What a reward video is watched for. */
enum class RewardAdType { WITHDRAW_TASK, EARN_COIN, CHAT_GROUP }
