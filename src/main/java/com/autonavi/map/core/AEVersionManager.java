package com.autonavi.map.core;

/**
 * The bundle of the map engine's version: nothing in this app calls its members.
 */
public class AEVersionManager implements IAEVersionManager {
}
