/*
 * Declares the share bundle's service type, which has no members.
 */
package com.autonavi.minimap.bundle.share.api;

public interface IShareService {
}
