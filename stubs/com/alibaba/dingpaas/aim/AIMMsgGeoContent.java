package com.alibaba.dingpaas.aim;

/**
 * Stand-in for the AIM SDK's location content.
 */
public class AIMMsgGeoContent {
    public double latitude;
    public double longitude;
    public String locationName;
}
