package mtopsdk.mtop.cache.domain;

/**
 * The cache setting of one API (by its key "api$v") that the config centre's cache group gives.
 */
public class ApiCacheDo {

    public final String apiKey;
    /** whether answers of this API are kept and served from the cache */
    public boolean cache;

    public ApiCacheDo(String apiKey, boolean cache) {
        this.apiKey = apiKey;
        this.cache = cache;
    }
}
