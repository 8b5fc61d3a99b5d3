package com.alibaba.dingpaas.aim;

/**
 * Stand-in for the AIM SDK bean of a group role change (no members are read).
 */
public class AIMGroupRoleChangedNotify {
}
