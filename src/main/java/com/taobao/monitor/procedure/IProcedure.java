package com.taobao.monitor.procedure;

import java.util.Map;

/**
 * One traced flow of the app (a page load, a request): it begins, records stages, events and
 * properties, and ends. DEFAULT records nothing and stands for "no procedure".
 */
public interface IProcedure {

    IProcedure DEFAULT = new IProcedure() {
        @Override
        public IProcedure begin() {
            return this;
        }

        @Override
        public IProcedure stage(String name, long timeMillis) {
            return this;
        }

        @Override
        public IProcedure event(String name, Map<String, Object> map) {
            return this;
        }

        @Override
        public IProcedure addProperty(String key, Object value) {
            return this;
        }

        @Override
        public IProcedure end() {
            return this;
        }
    };

    IProcedure begin();

    IProcedure stage(String name, long timeMillis);

    IProcedure event(String name, Map<String, Object> map);

    IProcedure addProperty(String key, Object value);

    IProcedure end();
}
