package com.taobao.homepage.business.getconfig;

import java.io.Serializable;

/**
 * One setting of the home page's config answer (such as "search_style" or "catch_cat"), by name;
 * its value is a string or a JSON text that its reader parses.
 */
public class SettingConfig implements Serializable {
    public String value;
}
