package com.taobao.milavan.service.impl.business;

import tb.LoginService;

/**
 * This app's {@link LoginService}, which {@code LogisticManager} registers.
 */
public class LoginServiceImpl implements LoginService {
}
