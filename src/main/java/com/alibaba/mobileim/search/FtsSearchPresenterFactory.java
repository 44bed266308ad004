/*
 * Supplies a new XSupportSearchImpl each time createGifSearchPresnter is called.
 */
package com.alibaba.mobileim.search;

import com.alibaba.mobileim.xplugin.ftssearch.interfacex.IXFtsSearchPresnterFactory;
import com.alibaba.mobileim.xplugin.ftssearch.interfacex.IXSupportSearch;

public class FtsSearchPresenterFactory implements IXFtsSearchPresnterFactory {

    @Override
    public IXSupportSearch createGifSearchPresnter() {
        return new XSupportSearchImpl();
    }
}
