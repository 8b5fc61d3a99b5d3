package com.autonavi.minimap.ajx3.debug;

/**
 * Stand-in for the AJX3 engine's debug switches.
 */
public class AjxDebugConstant {
    public static boolean UIAUTOMATOR_ALLOWED = false;
}
