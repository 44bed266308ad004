package com.taobao.location.api.fence;

/**
 * The near-field fence service: a client per caller.
 */
public interface IFenceService {
    IFenceClient getClient(String clientId);
}
