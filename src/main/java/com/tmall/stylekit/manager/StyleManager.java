/*
 * Parses JSON style configs into per-bundle maps, laid out as bundle, then group, then style name,
 * then attribute, then value. parseVirtualGroupKeyAndStyle feeds a key-map section to
 * convertJson2KeyHashMapVirtualGroup and a style section to convertJson2StyleMap. It skips both
 * when the config path is unchanged and styles already exist. The style parse builds the parent
 * group ("common") first; every other group starts from a clone of it, and convert2Map merges each
 * style's parent attributes and renames attribute keys through the bundle's alias map. Key, alias
 * and resource maps are static and keyed by bundle name, and an empty name falls back to
 * RenderManager's defaultBundleName. init must run first because asset reads use the context it
 * stores.
 */
package com.tmall.stylekit.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tmall.stylekit.config.HackResourceConfig;
import com.tmall.stylekit.listener.ILoadImageListener;
import com.tmall.stylekit.listener.ILogAdapter;
import com.tmall.stylekit.listener.IParseStyleListener;
import com.tmall.stylekit.util.FileUtils;
import com.tmall.stylekit.util.LogUtils;
import com.tmall.stylekit.util.StyleKitDimenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StyleManager {

    private static Context mContext;
    private static HashMap<String, HashMap<String, String>> mKeyMaps = new HashMap<String, HashMap<String, String>>();
    private static HashMap<String, HashMap<String, String>> mAliasMaps = new HashMap<String, HashMap<String, String>>();
    /**
     * Last config path parsed for each bundle; parseVirtualGroupKeyAndStyle compares against it to
     * skip reparsing.
     */
    private static HashMap<String, String> LAST_TFS_PATH = new HashMap<String, String>();
    /**
     * Bundle name to group name to style name to attribute map; the per-bundle map is reused and
     * cleared across parses rather than replaced.
     */
    private static HashMap<String, HashMap<String, HashMap<String, HashMap<String, Object>>>> allResourceMap = new HashMap<String, HashMap<String, HashMap<String, HashMap<String, Object>>>>();
    private static ILoadImageListener mListener = null;
    private static StyleManager instance;
    private static ILogAdapter mLogAdapter = null;
    private static RenderManager renderManager = RenderManager.getInstance();
    /**
     * Reset at the start of each style parse, so a bundle's virtual-group mode never carries over
     * from an older config.
     */
    private HashMap<String, Boolean> needVirtualGroups = new HashMap<String, Boolean>();    //key是bundleName
    /**
     * Holds the parsed "groups" array for each bundle, as a subList view over the parsed
     * JSONArray.
     */
    private HashMap<String, List<Object>> mGroups = new HashMap<String, List<Object>>();
    private HashMap<String, LruCache<String, Integer>> colorCaches = new HashMap<String, LruCache<String, Integer>>();
    private HashMap<String, HashMap<String, Integer>> colorsMaps = new HashMap<String, HashMap<String, Integer>>();
    /**
     * Group whose styles every other group inherits; convert2GroupMap and convert2Map read this
     * field, not the convertJson2StyleMap parameter.
     */
    private String parentGroup = "common";


    private StyleManager() {

    }

    /**
     * Lazily creates the single instance under the class lock; the per-bundle instance maps below
     * live only in that instance.
     */
    public synchronized static StyleManager getInstance() {
        if (instance == null) {
            instance = new StyleManager();
        }
        return instance;
    }

    public static void init(Context context) {
        // Keeps the application context, which outlives any activity, for asset reads and the
        // helpers initialised next.
        mContext = context.getApplicationContext();
        StyleKitDimenUtils.init(mContext);
        HackResourceManager.getInstance().init(mContext);

        // Skin resources are loaded only when the configured skin is not the default one.
        if (!HackResourceConfig.isDefaultSkin(mContext)) {
            HackResourceManager.getInstance().load();
        }
    }

    /**
     * Depends on init having set mContext; the alias map it fills replaces any earlier aliases for
     * the bundle.
     */
    public void renderAssetsAliasStyle(String fileName, String bundle_name) {
        String content = FileUtils.readAssetsFile(mContext, fileName);
        convertJson2AliasHashMap(content, bundle_name);
    }

    /**
     * On a parse failure the method still returns the bundle's map, now cleared and only partly
     * filled, because the exception is logged and swallowed.
     */
    public HashMap<String, HashMap<String, HashMap<String, Object>>> convertJson2StyleMap(String content,
                                                                                          String parentGroup, String bundle_name) {
        HashMap<String, HashMap<String, HashMap<String, Object>>> mResourceMap = new HashMap<String, HashMap<String, HashMap<String, Object>>>();
        // The cleared map is the same object getResourceMapByBundle returns, so convert2Map can
        // read parent-group styles written earlier in this parse. A freshly created map is stored
        // in allResourceMap first, so the same holds on a bundle's first parse.
        if (allResourceMap != null && allResourceMap.get(bundle_name) != null) {
            mResourceMap = allResourceMap.get(bundle_name);
            mResourceMap.clear();
        } else if (allResourceMap != null) {
            allResourceMap.put(bundle_name, mResourceMap);
        }
        try {
            JSONObject response = JSON.parseObject(content);
            // Group state is dropped before reading, so a config without a "groups" array leaves
            // the bundle in plain, non-virtual mode.
            needVirtualGroups.remove(bundle_name);
            mGroups.remove(bundle_name);

            /*
            解析groups分组数据
             */
            if (response.containsKey("groups")) {
                JSONArray groups = response.getJSONArray("groups");
                if (groups != null && groups.size() > 0) {
                    // This flag is set only while the current config of the bundle has groups.
                    needVirtualGroups.put(bundle_name, true);
                    int size = groups.size();
                    mGroups.put(bundle_name, groups.subList(0, size));
                }
            }
            // Here parentGroup is the method parameter, which shadows the field; the parent group
            // must be built before the loop so the other groups can clone it.
            if (!TextUtils.isEmpty(parentGroup) && response.containsKey(parentGroup)) {
                JSONObject parent_group_json = response.getJSONObject(parentGroup);
                convert2GroupMap(parentGroup, parent_group_json, mResourceMap, bundle_name);
            }

            // The parent group is visited again here; since its map is then non-empty, it is
            // rebuilt from a clone of itself plus the same styles. Non-object values such as the
            // groups array are skipped.
            for (Map.Entry group : response.entrySet()) {
                String key = group.getKey().toString();
                if (!"groups".equals(key) &&
                        group.getValue() instanceof JSONObject) {
                    convert2GroupMap(key, (JSONObject) group.getValue(), mResourceMap, bundle_name);
                }
            }
        } catch (Throwable e) {
            LogUtils.printStackTrace(e);
        }
        return mResourceMap;
    }

    /*
     * 解析virtual group的key映射数据
     **/
    public void convertJson2KeyHashMapVirtualGroup(String content, String bundle_name) {
        try {
            // getKeyMap creates the map on demand, so this clears the stored map and stale keys
            // from an older config do not survive.
            if (getKeyMap(bundle_name) != null && getKeyMap(bundle_name).size() > 0) {
                getKeyMap(bundle_name).clear();
            }
            JSONObject vgMapResponse = JSON.parseObject(content);
            // Flattens one level: entries of nested objects go straight into the key map, and
            // scalar top-level entries are stored as-is; a later duplicate key overwrites an
            // earlier one.
            for (Map.Entry vg : vgMapResponse.entrySet()) {
                if (vg.getValue() instanceof JSONObject) {
                    // The nested object is re-parsed from its JSON text before its entries are
                    // copied.
                    JSONObject vgJsonObject = JSON.parseObject(vg.getValue().toString());
                    for (Map.Entry item : vgJsonObject.entrySet()) {
                        getKeyMap(bundle_name).put(item.getKey().toString(), item.getValue().toString());
                    }
                } else {
                    getKeyMap(bundle_name).put(vg.getKey().toString(), vg.getValue().toString());
                }
            }
        } catch (Throwable e) {
            LogUtils.printStackTrace(e);
        }
    }

    public void convertJson2AliasHashMap(String content, String bundle_name) {
        try {
            // Same clear-then-fill rule as the key map, so the alias map always reflects only the
            // latest config.
            if (getAliasMap(bundle_name) != null && getAliasMap(bundle_name).size() > 0) {
                getAliasMap(bundle_name).clear();
            }
            JSONObject aliasResponse = JSON.parseObject(content);
            for (Map.Entry item : aliasResponse.entrySet()) {
                getAliasMap(bundle_name).put(item.getKey().toString(), item.getValue().toString());
            }
        } catch (Throwable e) {
            LogUtils.printStackTrace(e);
        }
    }

    /**
     * Returns null for null content or when conversion fails. Aliases come from the current
     * bundleName, not the default bundle.
     */
    public <T> T convertJsonString2Object(JSONObject content, Class<T> clazz) {
        T t = null;
        if (content != null) {
            String bundle_name = RenderManager.getInstance().bundleName;
            JSONObject obj = null;
            // With aliases present, a copy is built: entries with an empty key or a null or empty
            // value are dropped, values become strings, and aliased keys are renamed before
            // binding to clazz.
            if (getAliasMap(bundle_name) != null && getAliasMap(bundle_name).size() > 0) {
                obj = new JSONObject();
                for (Map.Entry item : content.entrySet()) {
                    String key = item.getKey().toString();
                    String value = item.getValue() == null ? null : item.getValue().toString();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        if (getAliasMap(bundle_name).containsKey(key)) {
                            key = getAliasMap(bundle_name).get(key);
                        }
                        obj.put(key, value);
                    }
                }
            } else {
                // Without aliases the JSON is bound unchanged, keeping original value types and
                // empty entries.
                obj = content;
            }

            try {
                t = JSONObject.toJavaObject(obj, clazz);
            } catch (Throwable e) {
                LogUtils.printStackTrace(e);
            }
        }
        return t;
    }

    private void convert2GroupMap(String key, JSONObject group,
                                  HashMap<String, HashMap<String, HashMap<String, Object>>> mResourceMap, String bundle_name) {
        convert2GroupMap(key, group, parentGroup, mResourceMap, bundle_name);
    }

    /**
     * @param parent_group 父分组（例如：默认common）
     */
    private void convert2GroupMap(String key, JSONObject group, String parent_group,
                                  HashMap<String, HashMap<String, HashMap<String, Object>>> mResourceMap, String bundle_name) {
        // The parent group is stored from its own styles only on its first visit, while its entry
        // is missing or empty. Every other group, for example "home", starts from a shallow clone
        // of the parent's style map and then overwrites styles it defines itself. Inherited styles
        // that "home" does not redefine share the same inner maps as the parent.
        if (!TextUtils.isEmpty(key) && group != null) {
            if (mResourceMap == null) {
                mResourceMap = new HashMap<String, HashMap<String, HashMap<String, Object>>>();
            }
            // An empty parent name falls back to the parentGroup field.
            if (TextUtils.isEmpty(parent_group)) {
                parent_group = parentGroup;
            }

            HashMap<String, HashMap<String, Object>> value = null;
            if (parent_group.equals(key) && (mResourceMap.get(parent_group) == null || mResourceMap.get(parent_group).size() == 0)) {
                value = convertGroupStyle(parent_group, group, bundle_name);
                mResourceMap.put(parent_group, value);
            } else {
                if (mResourceMap.get(parent_group) != null) {
                    value = (HashMap<String, HashMap<String, Object>>) mResourceMap.get(parent_group).clone();
                }
                if (value == null) {
                    value = new HashMap<String, HashMap<String, Object>>();
                }
                value.putAll(convertGroupStyle(key, group, bundle_name));
                mResourceMap.put(key, value);
            }
        }
    }

    /*
     * 将分组下的样式转换为map
     */
    private HashMap<String, HashMap<String, Object>> convertGroupStyle(String key, JSONObject groupResponse, String bundle_name) {
        HashMap<String, HashMap<String, Object>> group = new HashMap<String, HashMap<String, Object>>();

        for (Map.Entry stylesEntry : groupResponse.entrySet()) {
            if (stylesEntry.getValue() instanceof JSONObject) {
                String t_key = stylesEntry.getKey().toString();
                if (!TextUtils.isEmpty(t_key)) {
                    // In virtual-group mode each object in the group is treated as a container:
                    // its child styles are merged into this group directly, so a container level
                    // between group and style is flattened away and its name is dropped.
                    if (needVirtualGroups.containsKey(bundle_name) &&
                            needVirtualGroups.get(bundle_name)) {
                        // The group name, not the container name, is passed in, and a style
                        // repeated in two containers keeps the one merged last.
                        HashMap<String, HashMap<String, Object>> vgGroupMap = convert2VirtualGroupMap(key, (JSONObject) stylesEntry.getValue(), bundle_name);
                        group.putAll(vgGroupMap);
                    } else {
                        group.put(t_key, convert2Map(t_key, (JSONObject) stylesEntry.getValue(), bundle_name));
                    }
                }
            }
        }

        return group;
    }

    /*
     * 支持virtual GroupName
     */
    private HashMap<String, HashMap<String, Object>> convert2VirtualGroupMap(String key, JSONObject groupResponse, String bundle_name) {
        HashMap<String, HashMap<String, Object>> group = null;
        if (!TextUtils.isEmpty(key) && groupResponse != null) {
            group = new HashMap<String, HashMap<String, Object>>();
            for (Map.Entry styles : groupResponse.entrySet()) {
                if (styles != null) {
                    String style = styles.getKey().toString();
                    group.put(style, convert2Map(style, (JSONObject) styles.getValue(), bundle_name));
                }
            }
        }
        return group;
    }


    /**
     * Builds one style's attributes. The map read here is the one being filled by the current
     * parse, so parent-group values are available. For example, if common.title has size 14 and
     * color red and home.title has color blue, home.title ends with size 14 and color blue.
     */
    private HashMap<String, Object> convert2Map(String key, JSONObject response, String bundle_name) {
        HashMap<String, Object> map = null;
        if (!TextUtils.isEmpty(key) && response != null) {
            map = new HashMap<String, Object>();
            if (!TextUtils.isEmpty(parentGroup) && getResourceMapByBundle(bundle_name) != null &&
                    getResourceMapByBundle(bundle_name).get(parentGroup) != null &&
                    getResourceMapByBundle(bundle_name).get(parentGroup).get(key) != null) {
                map.putAll(getResourceMapByBundle(bundle_name).get(parentGroup).get(key));
            }
            for (Map.Entry item : response.entrySet()) {
                if (item != null) {
                    String t_key = item.getKey().toString();
                    // Attribute keys are renamed through the bundle's alias map before storing, so
                    // renamed keys override inherited ones under the same final name.
                    if (getAliasMap(bundle_name) != null && getAliasMap(bundle_name).containsKey(t_key)) {
                        t_key = getAliasMap(bundle_name).get(t_key);
                    }
                    map.put(t_key, item.getValue());
                }
            }
        }

        return map;
    }


    public ILogAdapter getLogAdapter() {
        return mLogAdapter;
    }

    public ILoadImageListener getListener() {
        return mListener;
    }

    /**
     * Returns null before any bundle has been parsed or when the bundle has no entry; an empty
     * name means the default bundle.
     */
    public HashMap<String, HashMap<String, HashMap<String, Object>>> getResourceMapByBundle(String bundle_name) {
        String key = bundle_name;
        if (TextUtils.isEmpty(bundle_name)) {
            key = RenderManager.getInstance().defaultBundleName;
        }

        return allResourceMap == null || allResourceMap.size() == 0 ?
                null : allResourceMap.get(key);
    }

    public HashMap<String, HashMap<String, Object>> getGroupResourceMap(String groupName, String bundle_name) {
        String key = groupName;
        if (TextUtils.isEmpty(groupName)) {
            key = "common";
        }


        // An empty group name means "common". A missing bundle or group yields a new empty map
        // that is not stored, so writes to it are lost.
        HashMap<String, HashMap<String, Object>> groupResource = getResourceMapByBundle(bundle_name) != null &&
                getResourceMapByBundle(bundle_name).containsKey(key) ?
                getResourceMapByBundle(bundle_name).get(key) : new HashMap<String, HashMap<String, Object>>();
        return groupResource;
    }

    /**
     * Uses the current bundleName, while the bundle lookups with an empty name use
     * defaultBundleName.
     */
    public HashMap<String, HashMap<String, Object>> getGroupResourceMap(String groupName) {
        return getGroupResourceMap(groupName, RenderManager.getInstance().bundleName);
    }

    /**
     * 解析key映射和样式数据，tfsPath未变化且已有数据时跳过
     */
    public void parseVirtualGroupKeyAndStyle(JSONObject jsonCrossBundle, String Config_key_map_name,
                                             String Config_style_map_name, String last_tfsPath, IParseStyleListener listener, String bundle_name) {
        if (jsonCrossBundle == null) {
            return;
        }
        if (TextUtils.isEmpty(bundle_name)) {
            bundle_name = RenderManager.getInstance().defaultBundleName;
        }
        // Skips the work only when the path is non-empty, equals the path recorded for this
        // bundle, and that bundle already has parsed groups; an empty path always forces a
        // reparse.
        if (!TextUtils.isEmpty(last_tfsPath) && last_tfsPath.equals(LAST_TFS_PATH.get(bundle_name))
                && allResourceMap != null && allResourceMap.get(bundle_name) != null &&
                allResourceMap.get(bundle_name).size() > 0) {
            return;
        }
        try {
            // The key map is filled before the styles are parsed, and each section is processed
            // only if present.
            if (jsonCrossBundle.containsKey(Config_key_map_name)) {
                JSONObject json = jsonCrossBundle.getJSONObject(Config_key_map_name);
                convertJson2KeyHashMapVirtualGroup(json.toJSONString(), bundle_name);
            }
            if (jsonCrossBundle.containsKey(Config_style_map_name)) {
                JSONObject json = jsonCrossBundle.getJSONObject(Config_style_map_name);
                // convertJson2StyleMap has already stored this same map object under the bundle,
                // so this put keeps the same entry.
                allResourceMap.put(bundle_name,
                        convertJson2StyleMap(json.toJSONString(), "common", bundle_name));

            }
            // The path is recorded even when neither section was present; if a step throws out to
            // the catch below, it is not recorded and the next call parses again.
            LAST_TFS_PATH.put(bundle_name, last_tfsPath);
        } catch (Throwable e) {
            LogUtils.printStackTrace(e);
        }
    }

    public HashMap<String, Integer> getColorsMap() {
        return getColorsMap("");
    }

    public HashMap<String, Integer> getColorsMap(String bundle_name) {
        if (TextUtils.isEmpty(bundle_name)) {
            bundle_name = RenderManager.getInstance().defaultBundleName;
        }

        // A missing bundle yields a new empty map that is not stored in colorsMaps.
        return colorsMaps.get(bundle_name) == null ? new HashMap<String, Integer>() : colorsMaps.get(bundle_name);
    }

    /**
     * Keyed by the current bundleName; each bundle gets its own cache, created on first use,
     * holding up to 1024 entries since LruCache counts each entry as one by default.
     */
    public LruCache<String, Integer> getColorCaches() {
        String bundle_name = RenderManager.getInstance().bundleName;
        if (colorCaches.get(bundle_name) == null) {
            colorCaches.put(bundle_name, new LruCache<String, Integer>(1024));
        }
        return colorCaches.get(bundle_name);
    }

    public HashMap<String, String> getKeyMap() {
        return getKeyMap("");
    }

    /**
     * Creates and stores an empty map on first access, so callers never receive null and can add
     * to it directly.
     */
    public HashMap<String, String> getKeyMap(String bundle_name) {
        if (TextUtils.isEmpty(bundle_name)) {
            bundle_name = RenderManager.getInstance().defaultBundleName;
        }
        if (mKeyMaps.get(bundle_name) == null) {
            mKeyMaps.put(bundle_name, new HashMap<String, String>());
        }
        return mKeyMaps.get(bundle_name);
    }

    /**
     * Same create-on-demand rule as getKeyMap, so alias lookups during parsing always find a map.
     */
    public HashMap<String, String> getAliasMap(String bundle_name) {
        if (TextUtils.isEmpty(bundle_name)) {
            bundle_name = RenderManager.getInstance().defaultBundleName;
        }
        if (mAliasMaps.get(bundle_name) == null) {
            mAliasMaps.put(bundle_name, new HashMap<String, String>());
        }
        return mAliasMaps.get(bundle_name);
    }

    public List<Object> getGroups(String bundle_name) {
        if (TextUtils.isEmpty(bundle_name)) {
            bundle_name = RenderManager.getInstance().defaultBundleName;
        }

        // Without a parsed "groups" array this returns a new empty list that is not stored.
        return mGroups.get(bundle_name) == null ? new ArrayList<Object>() : mGroups.get(bundle_name);
    }
}
