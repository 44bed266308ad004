/*
 * Callback base whose two onResponse overloads do nothing unless overridden.
 */
package com.alibaba.acetiny;

import android.support.annotation.Keep;

@Keep
public class AceTinyEventInterface {

    public void onResponse(String content) {

    }

    public void onResponse(int ptr) {

    }
}
