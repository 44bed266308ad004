package com.taobao.wopccore.service;

/**
 * The host's remote switches, read by name ("closeAuth" turns the licence check off).
 */
public interface ISwitchService {
    String getSwitch(String key);
}
