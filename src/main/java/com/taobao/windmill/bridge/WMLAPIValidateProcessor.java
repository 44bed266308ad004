package com.taobao.windmill.bridge;

import java.util.Map;

/**
 * A check that the host hooks into the Windmill bridge before an API call of a mini app runs; the check fills a
 * {@link ValidateResult}: whether the call may run and, when not, why (a JSON-like map for the page).
 */
public interface WMLAPIValidateProcessor {

    class ValidateResult {
        public boolean validate;
        public Map<String, Object> reason;
    }
}
