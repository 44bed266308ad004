package com.taobao.cainiao.service;

/**
 * A logistics page as the module's services see it: the state of its page.
 */
public interface MilavanPageListener {

    int getPageState();
}
