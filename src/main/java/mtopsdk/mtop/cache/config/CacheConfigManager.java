package mtopsdk.mtop.cache.config;

import com.taobao.wswitch.business.ConfigContainer;

/**
 * The mtop SDK's API cache settings from the config centre. Only the sign-up for the cache
 * group's change broadcast is here: no file of the app reads the cache settings yet.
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
}
