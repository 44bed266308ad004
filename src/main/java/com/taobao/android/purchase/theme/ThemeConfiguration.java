package com.taobao.android.purchase.theme;

import com.taobao.android.purchase.core.theme.IConfiguration;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The order page's theme: the global festival skin, with no keys of its own.
 */
public class ThemeConfiguration implements IConfiguration {

    @Override
    public String getConfigurationPath() {
        return "global";
    }

    @Override
    public Map<String, List<String>> getCustomKV() {
        return Collections.emptyMap();
    }
}
