package com.amap.bundle.stepcounter.api;

/**
 * The bundle service of the step counter.
 */
public interface IStepCounterService {
}
