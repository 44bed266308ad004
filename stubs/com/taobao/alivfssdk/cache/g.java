// Stand-in for the maker's alivfs SDK under its short name (com.taobao.alivfssdk.cache.g): a module's file cache, kept
// objects by key (AVFSCache's file cache is one).
package com.taobao.alivfssdk.cache;

import java.util.Set;

public interface g {
    /** Keeps the object under the key. */
    boolean a(String key, Object value);

    /** The object kept under the key, if it is of that type; else null. */
    <T> T a(String key, Class<T> type);

    /** The keys kept. */
    Set<String> a();
}
