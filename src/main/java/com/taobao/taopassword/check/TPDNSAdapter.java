/*
 * Contract for one loader method that takes no arguments and returns a string.
 */
package com.taobao.taopassword.check;

public interface TPDNSAdapter {
    String load();
}
