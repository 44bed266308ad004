/*
 * Stand-in for the security guard SDK's request parameters (SecurityGuardParamContext): what a
 * signing or encryption call works on.
 */
package com.alibaba.wireless.security.open;

import java.util.HashMap;
import java.util.Map;

public class SecurityGuardParamContext {
    public Map<String, String> paramMap = new HashMap<String, String>();
    public String appKey;
    public int requestType;
    public String reserved1;
    public String reserved2;
}
