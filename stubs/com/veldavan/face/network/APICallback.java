package com.veldavan.face.network;

/**
 * Stand-in for the face-verification SDK's API callback type: the callers only hand it on, so it
 * has no members.
 */
public interface APICallback<T> {
}
