/*
 * Returns a constant Value, with one special case: a type-17 value whose text names an Android
 * resource, such as app.R.string.title, is resolved by reflection into the static field it names.
 * A resolved resource replaces the stored value, so later executions return the cached field value
 * without resolving again.
 */
package com.taobao.android.engine.expression.node;

import com.taobao.android.engine.context.Context;
import com.taobao.android.engine.expression.ExecuteException;
import com.taobao.android.engine.expression.Value;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LiteralNode implements Node {

    private Value value;
    private int targetType;
    /**
     * Set once a resource string is resolved, so later executions skip the target-type update that
     * plain literals receive.
     */
    private boolean resolvedResource;

    private LiteralNode() {

    }

    public LiteralNode(Value value, int ...valueType) throws IllegalArgumentException {
        if (value == null) {
            throw new IllegalArgumentException("param value can not be null");
        }

        int targetType = 0;
        if (valueType != null && valueType.length > 0) {
            targetType = valueType[0];
        }

        this.value = value;
        this.targetType = targetType;
    }

    @Override
    public void updateType(int type) throws ExecuteException {
        this.targetType = type;
    }

    @Override
    public Value execute(Context context) throws ExecuteException {
        boolean isAndroidResource = false;

        // 支持直接写Android资源的情况
        if (this.value.getType() == 17) {
            String resStr = (String) this.value.getObj();
            resStr = resStr.trim();

            // Group 1 is the class ending in R, group 2 is the resource kind and group 4 is the
            // field; app.R.string.title gives class app.R$string and field title. The unescaped
            // dots match any single character.
            String pattern = "(\\S+R).((anim|attr|bool|color|dimen|drawable|id|integer|layout|mipmap|raw|string|style|styleable)).(\\S+)";
            Pattern r = Pattern.compile(pattern);

            Matcher m = r.matcher(resStr);
            if (m.matches()) {
                String className = m.group(1) + "$" + m.group(2);
                String fieldName = m.group(4);

                try {
                    Class<?> targetClass = Class.forName(className);

                    Field classField = targetClass.getDeclaredField(fieldName);
                    classField.setAccessible(true);

                    Class<?> returnType = classField.getType();
                    int targetType = 0;
                    if (returnType == int.class ||
                            returnType == int.class) {
                        targetType = 4;
                    }

                    // Reads the static field with a null receiver; an int field is tagged 4 and a
                    // field of any other type 0.
                    Object fieldValue = classField.get(null);
                    this.value = new Value(fieldValue, targetType);

                    isAndroidResource = true;
                    resolvedResource = true;
                } catch (Throwable e) {
                    // On any failure the stack trace is printed, the original text value is kept,
                    // and it is retyped like a plain literal.
                    e.printStackTrace();
                }
            }
        }

        if (!isAndroidResource && !resolvedResource) {
            this.value.updateType(this.targetType);
        }
        return this.value;
    }

    public Value getValue() {
        return value;
    }
}
