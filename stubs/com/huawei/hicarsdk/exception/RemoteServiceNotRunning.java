package com.huawei.hicarsdk.exception;

/**
 * Stand-in for the HiCar SDK's error: HiCar's remote service is not running.
 */
public class RemoteServiceNotRunning extends Exception {
}
