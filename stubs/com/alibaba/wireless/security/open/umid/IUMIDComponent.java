/*
 * Stand-in for the security guard SDK device-token component (com.alibaba.wireless.security.open.umid).
 */
package com.alibaba.wireless.security.open.umid;

import com.alibaba.wireless.security.open.SecException;

public interface IUMIDComponent {
    /** readies the device token; 200 once it can be had */
    int initUMIDSync(int env) throws SecException;

    String getSecurityToken(int env) throws SecException;
}
