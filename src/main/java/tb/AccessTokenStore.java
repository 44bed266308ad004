package tb;

import com.taobao.wopccore.core.AccessTokenCache;

/**
 * The open platform's access tokens by app key: the same store as AccessTokenCache.
 */
public class AccessTokenStore extends AccessTokenCache {
}
