package com.autonavi.minimap.photograph.api;

/**
 * The bundle service of photo selection.
 */
public interface ISelectPhotoService {
}
