package com.tmall.wireless.location;

/**
 * The extra data of a business location (deprecated; nothing fills it).
 */
@Deprecated
public class LocationExtra {
}
