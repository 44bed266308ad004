/*
 * Carries a cached answer, and since it is a finish event, it is read through getMtopResponse like
 * a network answer.
 */
package mtopsdk.mtop.common;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 命中本地缓存的应答事件：缓存中的应答先于（或代替）网络应答交给监听者
 */
public class MtopCacheEvent extends MtopFinishEvent {

    public MtopCacheEvent(MtopResponse mtopResponse) {
        super(mtopResponse);
    }
}
