/*
 * Holds request parameters for the security library in public fields and converts them to the
 * library's own SecurityGuardParamContext through adapter().
 */
package com.alipay.android.phone.inside.security.model;

import com.alibaba.wireless.security.open.SecurityGuardParamContext;

import java.util.HashMap;
import java.util.Map;

public class SGParamContext {
    public Map<String, String> paramMap   = new HashMap<>();
    public String              appKey;
    public int                 requestType;

    public String              reserved1;
    public String              reserved2;

    public SecurityGuardParamContext adapter(){
        SecurityGuardParamContext context= new SecurityGuardParamContext();
        // The map reference is assigned, not copied, so later changes to either map are seen by
        // both contexts.
        context.paramMap = this.paramMap;
        context.appKey = this.appKey;
        context.requestType = this.requestType;
        context.reserved1 = this.reserved1;
        context.reserved2 = this.reserved2;
        return context;
    }
}
