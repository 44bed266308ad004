package mtopsdk.mtop.cache.config;

import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.model.Config;
import com.taobao.wswitch.model.ValidConfig;
import com.taobao.wswitch.util.EntityHelper;

import mtopsdk.mtop.cache.domain.ApiCacheDo;

/**
 * The mtop SDK's API cache settings from the config centre: the cache group maps an API's key
 * ("api$v") to whether its answers are cached ("true"/"false").
 */
public class CacheConfigManager {
    private static final String CACHE_CONFIG_GROUP = "mtopsdk_android_cache";
    private static final CacheConfigManager instance = new CacheConfigManager();

    private CacheConfigManager() {
    }

    public static CacheConfigManager getInstance() {
        return instance;
    }

    /** Gives the cache group its own change broadcast action in the config centre. */
    public void initCacheConfigReceiverRegister() {
        ConfigContainer.getInstance().addIntentActionNameMapping(new String[]{CACHE_CONFIG_GROUP});
    }

    /** The API's cache setting, or null when the cache group (as loaded) does not name the API. */
    public ApiCacheDo getApiCacheDoByKey(String apiKey) {
        ValidConfig group = apiKey == null ? null : ConfigContainer.getInstance().getValidConfigByGroupName(CACHE_CONFIG_GROUP);
        Config config = group == null ? null : EntityHelper.vcfg2cfg(group);
        Object value = config == null ? null : config.getVal(apiKey);
        return value == null ? null : new ApiCacheDo(apiKey, Boolean.parseBoolean(String.valueOf(value).trim()));
    }
}
