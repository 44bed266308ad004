package com.alibaba.ariver.commonability.map.api.net;

/**
 * Receives the image that RVMapImageService.getImageWithByte fetched. Nothing in the app calls
 * or implements it yet, so it names no method.
 */
public interface ImageCallback {
}
