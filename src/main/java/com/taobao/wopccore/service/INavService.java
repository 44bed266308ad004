package com.taobao.wopccore.service;

import com.taobao.wopccore.protocol.INavProtocol;

/**
 * The host's navigation service for open-platform pages: the nav protocol under its service name.
 */
public interface INavService extends INavProtocol {
}
