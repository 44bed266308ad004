package com.cyrarex.feimagesearch.model;

import java.util.Map;

/**
 * The result page set by the page that opens it: its weex and H5 addresses, the args added to the
 * page's params (last, so they win on equal keys), and whether it is forced to H5.
 */
public class IrpPageConfig {
    public String weexUrl;
    public String h5Url;
    public Map<String, String> args;
    public boolean degrade;
}
