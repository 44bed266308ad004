/*
 * Serializes a Map as a JSON object. A null map becomes null, and a map already in the
 * serializer's references is handed to writeReference instead of being expanded. Any other map is
 * written as braces around entries that pass the name and value filters, after processKey and
 * processValue have run on them. Each value goes through the serializer the config returns for its
 * class. The context points at this map while entries are written and is restored afterward, even
 * if writing throws. Writer features such as SortField, WriteClassName, WriteMapNullValue,
 * PrettyFormat and WriteNonStringKeyAsString shape the output.
 */
package com.alibaba.fastjson.serializer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public final class MapSerializer implements ObjectSerializer {

    public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType) throws IOException {
        SerializeWriter out = serializer.out;

        if (object == null) {
            out.writeNull();
            return;
        }

        Map<?, ?> map = (Map<?, ?>) object;
        Class<?> type = map.getClass();
        boolean containsKey = false;
        // The @type check runs only for these three exact classes. For any other map class
        // containsKey stays false, so WriteClassName always adds the type key.
        if (type == JSONObject.class || type == HashMap.class || type == LinkedHashMap.class) {
            containsKey = map.containsKey("@type");
        }

        if (out.isEnabled(SerializerFeature.SortField)) {
            if (map instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) map;
                map = jsonObject.getInnerMap();
            }

            // Sorting copies the map into a TreeMap ordered by natural key order. Maps that are
            // already sorted or that keep insertion order, including a JSONObject's inner
            // LinkedHashMap, keep their existing order.
            if (!(map instanceof SortedMap) && !(map instanceof LinkedHashMap)) {
                try {
                    map = new TreeMap(map);
                } catch (Exception e) {
                    // keys not comparable: keep the original order
                }
            }
        }

        boolean referenceDetect = false;
        if (serializer.references != null && serializer.references.containsKey(object)) {
            referenceDetect = true;

        }

        if (referenceDetect) {
            serializer.writeReference(object);
            return;
        }

        SerialContext parent = serializer.context;
        // The context is set before any entry is written, so nested values see this map as their
        // parent; the finally block puts the previous context back.
        serializer.setContext(parent, object, fieldName, 0);

        try {
            out.write('{');
            serializer.incrementIndent();
            
            // Tracks whether anything has been written inside the braces yet, so a comma goes
            // before every field except the first, including the type key.
            boolean commaFlag = false;

            if (out.isEnabled(SerializerFeature.WriteClassName) && !containsKey) {
                out.writeFieldName(serializer.config.typeKey, false);
                out.writeString(object.getClass().getName());
                commaFlag = true;
            }

            ObjectSerializer urlSerializer = null;
            Class<?> preClazz = null;

            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Object entryKey = entry.getKey();
                Object entryValue = entry.getValue();

                // An entry may be dropped by the name filter or the value filter. Only entries
                // that pass both reach processKey and processValue, and the key may change type
                // there.
                if (!serializer.applyName(object, entryKey)) {
                    continue;
                }

                if (!serializer.apply(object, entryKey, entryValue)) {
                    continue;
                }

                entryKey = serializer.processKey(object, entryKey, entryValue);
                entryValue = JSONSerializer.processValue(serializer, object, entryKey, entryValue);

                // The null test uses the processed value. A null is skipped unless
                // WriteMapNullValue is on, in which case the key is written followed by null.
                if ((entryValue == null)
                        && !out.isEnabled(SerializerFeature.WriteMapNullValue)) {
                    continue;
                }

                if (entryKey instanceof String) {
                    String key = (String) entryKey;

                    if (commaFlag) {
                        out.write(',');
                    }

                    if (out.isEnabled(SerializerFeature.PrettyFormat)) {
                        serializer.println();
                    }

                    out.writeFieldName(key, true);
                } else {
                    if (commaFlag) {
                        out.write(',');
                    }
                    // A non-string key is written through the serializer. Under
                    // WriteNonStringKeyAsString a non-enum key is first turned into its JSON text
                    // and written as a string, so the key 1 comes out as "1".
                    if (out.isEnabled(SerializerFeature.WriteNonStringKeyAsString) && !(entryKey instanceof Enum)) {
                        serializer.write(JSON.toJSONString(entryKey));
                    } else {
                        serializer.write(entryKey);
                    }
                    
                    out.write(':');
                }

                if (entryValue == null) {
                    out.writeNull();
                    commaFlag = true;
                    continue;
                }

                // reuse the serializer of the previous value when the class is the same
                Class<?> clazz = entryValue.getClass();
                // preClazz starts as null, so the first non-null value always looks up its
                // serializer. Later values look one up only when their class differs from the one
                // before.
                if (clazz == preClazz) {
                    urlSerializer.write(serializer, entryValue, entryKey, null);
                } else {
                    urlSerializer = serializer.config.get(clazz);
                    preClazz = clazz;
                    urlSerializer.write(serializer, entryValue, entryKey, null);
                }

                commaFlag = true;
            }
            
        } finally {
            serializer.context = parent;
        }

        serializer.decrementIdent();
        // The closing newline is printed only under PrettyFormat when the map has entries, so an
        // empty map stays {}.
        if (out.isEnabled(SerializerFeature.PrettyFormat) && map.size() > 0) {
            serializer.println();
        }
        out.write('}');
    }

}
