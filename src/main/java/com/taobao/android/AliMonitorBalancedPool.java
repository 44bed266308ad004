/*
 * Keeps one pool of reusable objects per concrete class, all behind a single eagerly created
 * instance. poll takes an object from the pool for its class, or creates one by reflection when
 * the pool yields nothing, and then fills it with the given parameters. offer returns an object to
 * the pool for its runtime class. Both go through getPool, which creates pools lazily.
 */
package com.taobao.android;

import java.util.HashMap;
import java.util.Map;

/**
 * 为了确保能够从中获取足够的可复用实例，需要处理这里没有的class类型
 * reusable实例池，按类型分别保存实例；
 */
public class AliMonitorBalancedPool implements AliMonitorIPool {

    private static AliMonitorBalancedPool instance = new AliMonitorBalancedPool();
    private Map<Class<? extends AliMonitorReusable>, AliMonitorReuseItemPool<? extends AliMonitorReusable>> reuseItemPools = new HashMap<Class<? extends AliMonitorReusable>, AliMonitorReuseItemPool<? extends AliMonitorReusable>>();

    public static AliMonitorBalancedPool getInstance() {
        return instance;
    }

    private AliMonitorBalancedPool() {

    }

    /**
     * 获取reuseable类型实现
     *
     * @param type   实例类型
     * @param params 会被用于{@link AliMonitorReusable#fill(Object...)} 方法
     */
    public <T extends AliMonitorReusable> T poll(Class<T> type, Object... params) {
        //从缓存池中取
        AliMonitorReuseItemPool<T> pool = getPool(type);
        T item = pool.poll();


        //取不出就创建
        if (item == null) {
            try {
                // This needs an accessible no-arg constructor; any failure is swallowed, and poll
                // then returns null without calling fill.
                item = type.newInstance();
            } catch (Exception e) {
            }
        }

        if (item != null) {
            item.fill(params);
        }
        return item;
    }

    /**
     * 返回支持复用的类实例
     *
     * @param item 待返还的实例
     */
    public <T extends AliMonitorReusable> void offer(T item) {
        if (item != null) {

            // The runtime class selects the pool, so an offered subclass instance goes to the
            // subclass's pool.
            Class<T> type = (Class<T>) item.getClass();
            AliMonitorReuseItemPool<T> pool = getPool(type);
            pool.offer(item);
        }
    }

    /**
     * 获取对应类型的复用池，不存在时新建
     */
    private synchronized <T extends AliMonitorReusable> AliMonitorReuseItemPool<T> getPool(Class<T> type) {
        // Because this method is synchronized, concurrent first calls for one type share a single
        // pool instead of each storing its own.
        AliMonitorReuseItemPool<T> pool = (AliMonitorReuseItemPool<T>) reuseItemPools.get(type);
        if (pool == null) {
            pool = new AliMonitorReuseItemPool<T>();
            reuseItemPools.put(type, pool);
        }
        return pool;
    }
}
