/*
 * Reads configuration values and relays configuration changes through the local Orange client
 * singleton. get returns one key from a group's config map, and registerListener wraps the
 * caller's listener so that each group update triggers a fresh read of the requested key.
 */
package com.ali.adapt.impl.config;

import com.ali.adapt.api.config.AliConfigService;
import com.ali.adapt.api.config.OnConfigChangeListener;
import com.taobao.orange.OrangeConfigListenerV1;
import com.taobao.orange.OrangeConfigLocal;

import java.util.Map;

public class AliConfigServiceImpl implements AliConfigService {

    /**
     * 获取某个group下的cacheable
     * @param group
     * @param cacheable
     * @return: 返回查询的参数结果
     */
    @Override
    public String get(String group,String cacheable){
        Map<String ,String > configMap = OrangeConfigLocal.getInstance().getConfigs(group);
        // When the group has no config map, the result is null, the same as when the key is
        // absent.
        if (configMap == null) {
            return null;
        } else {
            return configMap.get(cacheable);
        }
    }

    /**
     * 注册监听
     * @param group
     * @param key
     * @param configChangeListener
     */
    @Override
    public void registerListener(final String group, final String key, final OnConfigChangeListener configChangeListener){
        // The callback fires on every update of the group, whether or not this key changed, and
        // isFromCache is ignored. The value is read again with a null default, so a removed key is
        // reported as null.
        OrangeConfigLocal.getInstance().registerListener(new String[]{group}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String namespace, boolean isFromCache) {
                String s = OrangeConfigLocal.getInstance().getConfig(group,key,null);
                configChangeListener.onConfigChanged(group,key,s);
            }
        });
    }
}
