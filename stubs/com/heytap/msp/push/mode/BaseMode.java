package com.heytap.msp.push.mode;

/**
 * Stand-in for the HeyTap push SDK's message base type (a push service, not rebuilt here).
 */
public class BaseMode {
}
