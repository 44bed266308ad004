package com.taobao.wopccore.service;

import com.taobao.wopccore.protocol.IUserAuthUIProtocol;

/**
 * The host's auth dialog service: the user auth UI protocol under its service name.
 */
public interface IAuthUIService extends IUserAuthUIProtocol {
}
