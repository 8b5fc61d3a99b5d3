package com.amap.bundle.stepcounter.impl;

import com.amap.bundle.stepcounter.api.IStepCounterService;

/**
 * The bundle of the step counter: nothing in this app calls its members.
 */
public class StepCounterService implements IStepCounterService {
}
