/*
 * Stand-in for the security guard SDK signer (com.alibaba.wireless.security.open.securesignature).
 */
package com.alibaba.wireless.security.open.securesignature;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;

public interface ISecureSignatureComponent {
    String signRequest(String appKey, String data) throws SecException;

    /** signs paramMap's "INPUT" with the secret of the context's app key */
    String signRequest(SecurityGuardParamContext context, String authCode) throws SecException;
}
