package com.megvii.lv5.sdk.bean;

/**
 * Stand-in for the Megvii FaceID liveness SDK's local liveness-file info (never filled here).
 */
public class MegliveLocalFileInfo {
}
