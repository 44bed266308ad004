/*
 * Serializable holder of callout text content, registered with ComponentRegistry when the class
 * loads.
 */
package com.alibaba.ariver.commonability.map.app.data;

import java.io.Serializable;

import tb.ComponentRegistry;

public class Callout implements Serializable {

    public String content;

    static {
        ComponentRegistry.register(-1793286753);
        ComponentRegistry.register(1028243835);
    }
}
