package tb;

/** How long a shop prefetch's answer is kept: the kit's config "shopCacheExpireSeconds", 300 s without. */
public class ShopCacheConfig {
    public static int getCacheExpireSeconds() {
        try {
            return Integer.parseInt(ShopPrefetchSwitch.config("shopCacheExpireSeconds", "300"));
        } catch (NumberFormatException e) {
            return 300;
        }
    }
}
