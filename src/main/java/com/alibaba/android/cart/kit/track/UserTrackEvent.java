/*
 * Carries one user-track report: an event id, the cart engine it came from, the tracking key, an
 * optional parameter, a read-only extras map and a common-track flag. Instances come only from the
 * nested Builder, whose page and pageCommon factories set the id to the page track event and
 * differ only in the common flag. The put methods fill the optional parts before build.
 * Subscribers and UserTrackManager read the event back through the getters, with getContext
 * resolving the Context through the engine.
 */
package com.alibaba.android.cart.kit.track;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.event.EventDefs;
import com.taobao.android.trade.event.Event;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UserTrackEvent implements Event {

    private final int mEventId;
    private UserTrackKey mUserTrackKey;
    private Object mParam;
    private AbsCartEngine<?, ? extends ICartAdapterView<?>> mEngine;
    private final Map<String, Object> mExtras;
    private boolean mIsCommon;

    private UserTrackEvent(int eventId,
                           @NonNull AbsCartEngine<?, ? extends ICartAdapterView<?>> engine,
                           @NonNull UserTrackKey userTrackKey,
                           Object param,
                           Map<String, Object> extras,
                           boolean iCommon) {
        this.mEventId = eventId;
        this.mEngine = engine;
        this.mUserTrackKey = userTrackKey;
        this.mParam = param;
        // A missing extras map becomes an empty one, so getExtras never returns null.
        if (extras == null) {
            extras = Collections.emptyMap();
        }
        // This is a read-only view, not a copy: it is backed by the builder's map, so extras put
        // on the same builder after build also show in the built event.
        this.mExtras = Collections.unmodifiableMap(extras);
        this.mIsCommon = iCommon;
    }

    /*
     * 当前埋点是否为共性埋点，true：共性；false：非共性
     */
    public boolean isCommon() {
        return mIsCommon;
    }

    @Override
    public int getEventId() {
        return mEventId;
    }

    @Override
    public Object getParam() {
        return mParam;
    }

    public Context getContext() {
        // Returns null when the engine is absent, which AbsTrackSubscriber treats as an event it
        // cannot handle.
        return mEngine!=null?mEngine.getContext():null;
    }

    public AbsCartEngine<?, ? extends ICartAdapterView<?>> getEngine() {
        return mEngine;
    }

    public UserTrackKey getUserTrackKey() {
        return mUserTrackKey;
    }

    public Map<String, Object> getExtras() {
        return this.mExtras;
    }

    public static class Builder {

        private int mEventId = EventDefs.EVENT_USER_TRACK_PAGE; // 默认事件是用户埋点的Page事件
        private AbsCartEngine<?, ? extends ICartAdapterView<?>> mEngine;
        private UserTrackKey mUserTrackKey;
        private Object mParam;
        private Map<String, Object> mExtras;
        private boolean mIsCommonTrack = false;

        /**
         * Private, so a builder is only obtained through page or pageCommon, and both always set
         * the engine and the key.
         */
        private Builder() {

        }

        public static Builder page(@NonNull AbsCartEngine<?, ? extends ICartAdapterView<?>> cartEngine,
                                   @NonNull UserTrackKey key) {
            Builder builder = new Builder();
            builder.mEventId = EventDefs.EVENT_USER_TRACK_PAGE;
            builder.mEngine = cartEngine;
            builder.mUserTrackKey = key;
            return builder;
        }

        public static Builder pageCommon(@NonNull AbsCartEngine<?, ? extends ICartAdapterView<?>> cartEngine,
                                         @NonNull UserTrackKey key) {
            Builder builder = new Builder();
            builder.mEventId = EventDefs.EVENT_USER_TRACK_PAGE;
            builder.mEngine = cartEngine;
            builder.mUserTrackKey = key;
            builder.mIsCommonTrack = true;
            return builder;
        }

        /**
         * Only one parameter is kept; a second call replaces the first.
         */
        public Builder putParam(@NonNull Object param) {
            this.mParam = param;
            return this;
        }

        /**
         * The map is created lazily on the first put; a repeated key keeps the last value.
         */
        public Builder putExtraByKeyValue(@NonNull String key, @NonNull Object value) {
            if (this.mExtras == null) {
                this.mExtras = new HashMap<>();
            }
            this.mExtras.put(key, value);
            return this;
        }

        /**
         * Entries of map overwrite existing keys of the same name; map itself must be non-null,
         * since HashMap.putAll throws on null.
         */
        public Builder putExtraByMap(@NonNull Map<String, ? extends Object> map) {
            if (this.mExtras == null) {
                this.mExtras = new HashMap<>();
            }
            this.mExtras.putAll(map);
            return this;
        }

        public UserTrackEvent build() {
            return new UserTrackEvent(this.mEventId, this.mEngine, this.mUserTrackKey,
                    this.mParam, this.mExtras, this.mIsCommonTrack);
        }
    }
}
