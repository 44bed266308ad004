/*
 * Stand-in for the Windmill engine's ImageService (com.taobao.windmill.service.ImageService), which the host app
 * registers with ServiceLocator; the bridges here only look it up.
 */
package com.taobao.windmill.service;

public interface ImageService {
}
