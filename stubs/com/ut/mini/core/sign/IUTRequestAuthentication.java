/*
 * Stand-in for the UT analytics SDK request signer interface (com.ut.mini.core.sign).
 */
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
    String getAppkey();

    String getSign(String toBeSigned);
}
