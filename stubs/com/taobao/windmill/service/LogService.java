/*
 * Stand-in for the Windmill engine's LogService (com.taobao.windmill.service.LogService), which the host app
 * registers with ServiceLocator; the bridges here only look it up.
 */
package com.taobao.windmill.service;

public interface LogService {
}
