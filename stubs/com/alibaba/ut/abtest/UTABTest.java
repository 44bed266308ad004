/*
 * Stand-in for the UT A/B test SDK (com.alibaba.ut.abtest): the variations of an experiment come
 * from the folder that the system property "utabtest.dir" names, one JSON object of variation
 * names and values per experiment in <dir>/<component>/<module>.json. Without such a file the
 * experiment has no variations, as when the SDK has no experiment for the user.
 */
package com.alibaba.ut.abtest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.ut.abtest.internal.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

public class UTABTest {

    public static final String DIR_PROPERTY = "utabtest.dir";

    public static VariationSet activate(String component, String module) {
        return new VariationSet(read(component, module));
    }

    /** Activates the experiments that the server tracked for a page; they are only logged here. */
    public static void activateServer(String data) {
        activateServer(data, null);
    }

    public static void activateServer(String data, Object context) {
        LogUtils.logD("UTABTest", "activateServer " + data);
    }

    private static Map<String, Object> read(String component, String module) {
        String dir = System.getProperty(DIR_PROPERTY);
        if (dir == null || component == null || module == null) {
            return Collections.emptyMap();
        }
        File file = new File(new File(dir, component), module + ".json");
        if (!file.isFile()) {
            return Collections.emptyMap();
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] bytes = new byte[(int) file.length()];
                int off = 0;
                while (off < bytes.length) {
                    int n = in.read(bytes, off, bytes.length - off);
                    if (n < 0) {
                        break;
                    }
                    off += n;
                }
                JSONObject json = JSON.parseObject(new String(bytes, 0, off, "UTF-8"));
                return json != null ? json : Collections.<String, Object>emptyMap();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtils.logE("UTABTest", "cannot read " + file, e);
            return Collections.emptyMap();
        }
    }
}
