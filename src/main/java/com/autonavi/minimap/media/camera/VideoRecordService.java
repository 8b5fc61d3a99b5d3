package com.autonavi.minimap.media.camera;

/**
 * The bundle of video recording: nothing in this app calls its members.
 */
public class VideoRecordService implements IVideoRecordService {
}
