package com.alibaba.android.cart.kit.core;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.android.cart.kit.event.EventDefs;
import com.taobao.android.trade.event.Event;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * An event carrying an id, the engine, the engine's context captured at construction, an optional
 * param and read-only extras.
 */
public class CartEvent implements Event {

    private final int mEventId;
    private final AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> mEngine;
    private final Context mContext;
    private Object mParam;
    private final Map<String, Object> mExtras;

    private CartEvent(int eventId, AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> engine, Object param, Map<String, Object> extras) {
        this.mEventId = eventId;
        this.mEngine = engine;
        // engine must not be null. The context is read once here and is not refreshed afterwards.
        this.mContext = engine.getContext();
        this.mParam = param;
        // Null extras become an empty map. The unmodifiable wrapper is a view, so later puts on
        // the builder's map show through in built events.
        this.mExtras = Collections.unmodifiableMap((extras == null) ? Collections.<String, Object>emptyMap() : extras);
    }

    /**
     * create a {@link CartEvent} instance
     *
     * @param eventId the evend id
     * @param engine  the cart engine
     * @return an instance of {@link CartEvent}
     */
    public static CartEvent of(int eventId, @NonNull AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> engine) {
        // Built with a null param and empty extras.
        return new CartEvent(eventId, engine, null, null);
    }

    @Override
    public int getEventId() {
        return this.mEventId;
    }

    @Override
    public Object getParam() {
        return this.mParam;
    }

    public Map<String, Object> getExtras() {
        return this.mExtras;
    }

    public Context getContext() {
        return this.mContext;
    }

    public AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> getEngine() {
        return this.mEngine;
    }

    /**
     * The builder class for {@link CartEvent}
     */
    static public class Builder {

        /**
         * Builder.of always overwrites this default.
         */
        private int mEventId = EventDefs.EVENT_INVALID;
        private AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> mEngine;
        private Object mParam;
        private Map<String, Object> mExtras;

        private Builder() {
        }

        public static Builder of(int eventId, @NonNull AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> engine) {
            Builder builder = new Builder();
            builder.mEventId = eventId;
            builder.mEngine = engine;

            return builder;
        }

        /**
         * put the event parameter.
         *
         * @param param any {@link Object}
         * @return Object reference
         */
        public Builder putParam(@NonNull Object param) {
            this.mParam = param;
            return this;
        }

        /**
         * put the extra data by key-value
         *
         * @param key   the key to represent the object
         * @param value value object
         * @return Object reference
         */
        public Builder putExtraByKeyValue(@NonNull String key, @NonNull Object value) {
            if (null == this.mExtras) {
                // Created lazily, so building without extras yields an empty map.
                this.mExtras = new HashMap<>();
            }

            this.mExtras.put(key, value);

            return this;
        }

        /**
         * put the extra map data, return current Object reference.
         *
         * @param extras the map data to be put
         * @return Object reference
         */
        public Builder putExtraByMap(@NonNull Map<String, Object> extras) {
            if (null == this.mExtras) {
                this.mExtras = new HashMap<>();
            }

            // Keys already present are overwritten by the incoming map.
            this.mExtras.putAll(extras);

            return this;
        }

        /**
         * build a {@link CartEvent} object
         *
         * @return {@link CartEvent}
         */
        public CartEvent build() {
            // Every event built by this builder shares its extras map, so puts after build still
            // reach those events.
            return new CartEvent(this.mEventId, this.mEngine, this.mParam, this.mExtras);
        }
    }
}
