/*
 * Stand-in for the security guard SDK's static data encryption component
 * (com.alibaba.wireless.security.open.staticdataencrypt): encrypts with a key the caller names.
 */
package com.alibaba.wireless.security.open.staticdataencrypt;

import com.alibaba.wireless.security.open.SecException;

public interface IStaticDataEncryptComponent {
    String staticSafeEncrypt(int mode, String key, String data, String authCode) throws SecException;

    String staticSafeDecrypt(int mode, String key, String data, String authCode) throws SecException;

    byte[] staticBinarySafeEncrypt(int mode, String key, byte[] data, String authCode) throws SecException;

    byte[] staticBinarySafeDecrypt(int mode, String key, byte[] data, String authCode) throws SecException;
}
