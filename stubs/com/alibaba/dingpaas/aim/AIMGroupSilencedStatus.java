package com.alibaba.dingpaas.aim;

/**
 * Stand-in for the AIM SDK's silence status of a group member.
 */
public enum AIMGroupSilencedStatus {
    GROUP_SILENCE_STATUS_IN_WHITELIST,
    GROUP_SILENCE_STATUS_IN_BLACKLIST
}
