/*
 * Groups callback interfaces; onCached receives the cached answer together with the call's
 * context.
 */
package mtopsdk.mtop.common;

/**
 * mtop 请求回调接口
 */
public class MtopCallback {

    /** 命中本地缓存时，缓存中的应答交给此监听者 */
    public interface MtopCacheListener extends MtopListener {
        void onCached(MtopCacheEvent event, Object context);
    }
}
