/*
 * Stand-in for the maker's Dinamic template SDK (com.taobao.android.dinamic): the registry of
 * view constructors, data parsers and event handlers that templates name, and the base types of
 * those extensions. The template renderer itself is not part of this stand-in.
 */
package com.taobao.android.dinamic.model;

/**
 * What a template is bound with: the whole data, the part the current view reads, and the
 * caller's context object.
 */
public class DinamicParams {

    private final String module;
    private final Object originalData;
    private final Object currentData;
    private final Object dinamicContext;

    public DinamicParams(String module, Object originalData, Object currentData, Object dinamicContext) {
        this.module = module;
        this.originalData = originalData;
        this.currentData = currentData;
        this.dinamicContext = dinamicContext;
    }

    public String getModule() {
        return module;
    }

    public Object getOriginalData() {
        return originalData;
    }

    public Object getCurrentData() {
        return currentData;
    }

    public Object getDinamicContext() {
        return dinamicContext;
    }
}
