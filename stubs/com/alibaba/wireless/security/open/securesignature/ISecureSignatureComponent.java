/*
 * Stand-in for the security guard SDK signer (com.alibaba.wireless.security.open.securesignature).
 */
package com.alibaba.wireless.security.open.securesignature;

import com.alibaba.wireless.security.open.SecException;

public interface ISecureSignatureComponent {
    String signRequest(String appKey, String data) throws SecException;
}
