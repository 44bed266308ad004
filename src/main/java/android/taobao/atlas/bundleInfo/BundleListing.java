/*
 * Plain data holder with no logic. bundles keeps its entries in the order they were put, since it
 * is a LinkedHashMap. Each BundleInfo carries its component maps, remote maps and dependency list
 * as public fields that callers fill and read directly.
 */
package android.taobao.atlas.bundleInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Bundle 清单：按包名列出每个 bundle 的组件、依赖与属性
 */
public class BundleListing {
    public LinkedHashMap<String, BundleInfo> bundles;

    public static class BundleInfo {
        public String pkgName;
        public String applicationName;
        public String unique_tag;
        public boolean isInternal;
        public boolean isMBundle;
        public HashMap<String, Boolean> activities;
        public HashMap<String, Boolean> services;
        public HashMap<String, Boolean> receivers;
        public HashMap<String, Boolean> contentProviders;
        public HashMap<String, String> remoteFragments;
        public HashMap<String, String> remoteViews;
        public HashMap<String, String> remoteTransactors;
        public List<String> dependency;
    }
}
