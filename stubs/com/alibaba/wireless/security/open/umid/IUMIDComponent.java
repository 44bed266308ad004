/*
 * Stand-in for the security guard SDK device-token component (com.alibaba.wireless.security.open.umid).
 */
package com.alibaba.wireless.security.open.umid;

import com.alibaba.wireless.security.open.SecException;

public interface IUMIDComponent {
    String getSecurityToken(int env) throws SecException;
}
