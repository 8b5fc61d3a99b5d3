package com.alibaba.dingpaas.aim;

/**
 * Stand-in for the AIM SDK's typing command (no members are read).
 */
public class AIMConvTypingCommand {
}
