package com.taobao.wopccore.service;

import com.taobao.wopccore.protocol.IStrategiesProtocol;

/**
 * The service under which the host's strategies (IStrategiesProtocol) are registered and looked up.
 */
public interface IStrategiestService extends IStrategiesProtocol {
}
