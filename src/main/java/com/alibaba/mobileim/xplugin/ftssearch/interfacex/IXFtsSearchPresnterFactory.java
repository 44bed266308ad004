/*
 * Declares a factory that supplies an IXSupportSearch implementation through
 * createGifSearchPresnter.
 */
package com.alibaba.mobileim.xplugin.ftssearch.interfacex;

import com.alibaba.util.IKeepClassForProguard;

public interface IXFtsSearchPresnterFactory extends IKeepClassForProguard{

    IXSupportSearch createGifSearchPresnter();

}
