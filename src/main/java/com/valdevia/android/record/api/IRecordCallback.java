package com.valdevia.android.record.api;

/**
 * Handed to a recording by whoever starts it.
 */
public interface IRecordCallback {
}
