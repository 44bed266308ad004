/*
 * Stand-in for the security guard SDK's dynamic data encryption component
 * (com.alibaba.wireless.security.open.dynamicdataencrypt): encrypts with the device's own key.
 */
package com.alibaba.wireless.security.open.dynamicdataencrypt;

import com.alibaba.wireless.security.open.SecException;

public interface IDynamicDataEncryptComponent {
    String dynamicEncrypt(String data) throws SecException;

    String dynamicDecrypt(String data) throws SecException;
}
