/*
 * Stand-in for the Windmill engine's FileService (com.taobao.windmill.service.FileService), which the host app
 * registers with ServiceLocator; the bridges here only look it up.
 */
package com.taobao.windmill.service;

public interface FileService {
}
