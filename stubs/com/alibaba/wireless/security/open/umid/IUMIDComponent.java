/*
 * Stand-in for the security guard SDK device-token component (com.alibaba.wireless.security.open.umid).
 */
package com.alibaba.wireless.security.open.umid;

import com.alibaba.wireless.security.open.SecException;

public interface IUMIDComponent {
    /** Gets the device token ready; 200 when it is. */
    int initUMIDSync(int env) throws SecException;

    String getSecurityToken(int env) throws SecException;
}
