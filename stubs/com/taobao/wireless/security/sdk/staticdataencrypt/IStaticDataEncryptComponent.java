/*
 * Stand-in for the old security guard SDK's static data encryption component
 * (com.taobao.wireless.security.sdk.staticdataencrypt): encrypts with a key the caller names; a failure gives null.
 */
package com.taobao.wireless.security.sdk.staticdataencrypt;

public interface IStaticDataEncryptComponent {
    String staticSafeEncrypt(int mode, String key, String data);

    String staticSafeDecrypt(int mode, String key, String data);
}
