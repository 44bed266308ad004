package com.taobao.android.address.core.request;

import java.io.Serializable;

/**
 * The town division code found for the address.
 */
public class CompleteTownResult implements Serializable {
    public String result;
}
