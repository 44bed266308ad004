/*
 * Supplies a component whitelist, default license maps and URL rule lists, with separate Weex and
 * H5 sets plus customized URL rules.
 */
package com.taobao.wopccore.protocol;

import java.util.List;
import java.util.Map;

public interface IStrategiesProtocol {
    public List<String> getComponentWhiteList();
    public Map<String,String> getWeexDefaultLicense();
    public List<String> getWeexUrlRules();
    public Map<String,String> getH5DefaultLicense();
    public List<java.lang.String> getH5UrlRules();
    public List<String> getCustomizedUrlRules();
}
