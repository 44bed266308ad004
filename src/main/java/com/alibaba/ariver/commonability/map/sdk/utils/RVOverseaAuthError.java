/*
 * An Error type with no fields, constructors or methods of its own.
 */
package com.alibaba.ariver.commonability.map.sdk.utils;

import tb.ClassVerifier;

public class RVOverseaAuthError extends Error {
    static {
        ClassVerifier.verify(-19998206);
    }
}
