package com.autonavi.minimap.media.camera;

/**
 * The bundle service of video recording.
 */
public interface IVideoRecordService {
}
