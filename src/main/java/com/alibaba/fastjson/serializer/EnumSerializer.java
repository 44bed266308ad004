/*
 * Writes an enum constant as JSON. By default it writes the ordinal number. With
 * WriteEnumUsingToString it writes the quoted text of toString() instead, in single quotes if
 * UseSingleQuotes is also on.
 */
package com.alibaba.fastjson.serializer;

import java.io.IOException;
import java.lang.reflect.Type;

class EnumSerializer implements ObjectSerializer {

    public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType) throws IOException {
        SerializeWriter out = serializer.out;

        if (out.isEnabled(SerializerFeature.WriteEnumUsingToString)) {
            Enum<?> e = (Enum<?>) object;
            String strVal = e.toString();

            if (out.isEnabled(SerializerFeature.UseSingleQuotes)) {
                out.writeStringWithSingleQuote(strVal);
            } else {
                out.writeStringWithDoubleQuote(strVal, (char) 0, false);
            }
        } else {
            // The ordinal follows declaration order, so the third constant writes 2, and
            // reordering the constants changes the output.
            out.writeInt(((Enum<?>) object).ordinal());
        }
    }

}
