/*
 * Stand-in for the old security guard SDK's dynamic data encryption component
 * (com.taobao.wireless.security.sdk.dynamicdataencrypt): encrypts with the device's own key.
 */
package com.taobao.wireless.security.sdk.dynamicdataencrypt;

public interface IDynamicDataEncryptComponent {
    String dynamicEncrypt(String data);

    String dynamicDecrypt(String data);
}
