package com.alibaba.dingpaas.aim;

/**
 * Stand-in for the AIM SDK bean of a group announcement (no members are read).
 */
public class AIMGroupAnnouncement {
}
