/*
 * Stand-in for the Alipay mini pay SDK's JSON copy (com.alipay.android.app.json.JSONObject):
 * Android's org.json JSONObject under the SDK's names; nested objects read out are this type and
 * stay the same object inside their parent.
 */
package com.alipay.android.app.json;

import java.util.Iterator;

public class JSONObject extends org.json.JSONObject {

    public JSONObject() {
        super();
    }

    public JSONObject(String json) throws JSONException {
        super();
        try {
            copy(new org.json.JSONObject(json));
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    private JSONObject(org.json.JSONObject source) {
        super();
        copy(source);
    }

    private void copy(org.json.JSONObject source) {
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                super.put(key, source.get(key));
            } catch (org.json.JSONException e) {
                // keys come from the source: never missing
            }
        }
    }

    @Override
    public JSONObject optJSONObject(String name) {
        Object value = opt(name);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof org.json.JSONObject) {
            JSONObject own = new JSONObject((org.json.JSONObject) value);
            try {
                super.put(name, own);
            } catch (org.json.JSONException e) {
                return own;
            }
            return own;
        }
        return null;
    }

    @Override
    public Object get(String name) throws JSONException {
        try {
            return super.get(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    @Override
    public JSONObject put(String name, Object value) throws JSONException {
        try {
            super.put(name, value);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
        return this;
    }

    @Override
    public JSONObject put(String name, boolean value) throws JSONException {
        return put(name, (Object) value);
    }

    @Override
    public JSONObject put(String name, int value) throws JSONException {
        return put(name, (Object) value);
    }

    @Override
    public JSONObject put(String name, long value) throws JSONException {
        return put(name, (Object) value);
    }

    @Override
    public JSONObject put(String name, double value) throws JSONException {
        try {
            super.put(name, value);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
        return this;
    }
}
