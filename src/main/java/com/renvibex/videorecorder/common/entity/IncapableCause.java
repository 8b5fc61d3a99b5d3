package com.renvibex.videorecorder.common.entity;

/**
 * Why a media can't be selected.
 */
public class IncapableCause {
    public final String message;

    public IncapableCause(String message) {
        this.message = message;
    }
}
