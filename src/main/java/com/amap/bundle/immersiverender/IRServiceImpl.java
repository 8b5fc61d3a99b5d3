package com.amap.bundle.immersiverender;

import unnamed.z9;

/**
 * The bundle of immersive rendering: nothing in this app calls its members.
 */
public class IRServiceImpl implements z9 {
}
