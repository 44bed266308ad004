package com.taobao.homepage.business.getconfig;

import java.io.Serializable;
import java.util.Map;

/**
 * One setting of the home page's config answer (such as "search_style" or "catch_cat"), by name;
 * its value is a string or a JSON text that its reader parses.
 */
public class SettingConfig implements Serializable {
    public String value;
    /** the setting's extra values, tracked when what it configures is shown (may be null) */
    public Map<String, String> extras;
}
