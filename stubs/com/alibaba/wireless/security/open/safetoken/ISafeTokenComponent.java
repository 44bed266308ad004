/*
 * Stand-in for the security guard SDK's token store (com.alibaba.wireless.security.open.safetoken):
 * keeps OTP seeds under a key and makes one-time codes from them.
 */
package com.alibaba.wireless.security.open.safetoken;

import com.alibaba.wireless.security.open.SecException;

public interface ISafeTokenComponent {
    boolean saveToken(String key, String token, String authCode, int index) throws SecException;

    boolean isTokenExisted(String key) throws SecException;

    void removeToken(String key) throws SecException;

    byte[] getOtp(String key, int index, String[] values, byte[][] data) throws SecException;

    byte[] getOtp(String key, int index, String[] values, byte[][] data, String authCode) throws SecException;
}
