package com.autonavi.minimap.photograph.impl;

import com.autonavi.minimap.photograph.api.ISelectPhotoService;

/**
 * The bundle of photo selection: nothing in this app calls its members.
 */
public class SelectPhotoService implements ISelectPhotoService {
}
