/*
 * Reads a named field from the object produced by a caller node, using reflection. The caller is
 * executed first. Primitive-coded results and empty results are rejected, while object-holding
 * results are searched class by class up the superclass chain for a field with the given name. The
 * field's declared Java type selects a type code for the new Value, and the node's own target
 * type, settable through updateType, is applied last.
 */
package com.taobao.android.engine.expression.node;

import com.taobao.android.engine.context.Context;
import com.taobao.android.engine.expression.ExecuteException;
import com.taobao.android.engine.expression.Value;
import com.taobao.android.engine.helper.TextHelper;

import java.lang.reflect.Field;

public class FieldNode implements Node {

    private Node caller;
    private String field;

    /**
     * Applied to the field's Value after the lookup; it is 0 when the constructor gets no type
     * argument.
     */
    private int targetType;

    private FieldNode() {

    }

    /**
     * Rejects a null caller or an empty field name up front, so execute can run the caller node
     * without checking it for null. Only the first vararg becomes the target type.
     */
    public FieldNode(Node caller, String field, int ...valueType) throws IllegalArgumentException {
        if (caller == null || TextHelper.isEmpty(field)) {
            throw new IllegalArgumentException("params caller and field both can not be null");
        }

        int targetType = 0;
        if (valueType != null && valueType.length > 0) {
            targetType = valueType[0];
        }

        this.caller = caller;
        this.field = field;
        this.targetType = targetType;
    }

    @Override
    public void updateType(int type) throws ExecuteException {
        this.targetType = type;
    }

    @Override
    public Value execute(Context context) throws ExecuteException {
        Value resultValue;

        if (context == null) {
            resultValue = new Value(null);
        } else {
            // Preset so that, if no class in the hierarchy declares the field, the result is an
            // empty Value rather than null.
            resultValue = new Value(null);

            Value callerValue = this.caller.execute(context);
            if (callerValue == null) {
                throw new ExecuteException(this.caller.toString() + "return null");
            }
            // Codes 1, 2, 3, 4, 9, 11, 12 and 15 are the primitive codes in the mapping below and
            // carry no fields, so they throw. Code 19 throws as an empty caller, and any code not
            // listed throws as invalid.
            switch (callerValue.getType()) {
                // 基本类型没有字段
                case 1:
                case 2:
                case 3:
                case 4:
                case 9:
                case 11:
                case 12:
                case 15:
                    throw new ExecuteException(this.caller.toString());
                case 5:
                case 6:
                case 7:
                case 8:
                case 10:
                case 13:
                case 14:
                case 16:
                case 17:
                case 18: {
                    // 沿父类链查找字段
                    Class<?> upClass = callerValue.getObj().getClass();
                    // getDeclaredField sees only the fields declared by that exact class, so the
                    // loop climbs superclasses until one declares the name. Any failure inside the
                    // try is printed and the search moves up, ending when getSuperclass returns
                    // null.
                    while (upClass != null) {
                        try {
                            Field classField = upClass.getDeclaredField(this.field);
                            classField.setAccessible(true);

                            Class<?> returnType = classField.getType();
                            int targetType = 0;
                            // Maps the field's declared type to a type code, with primitives and
                            // their wrappers getting distinct codes; for example, an int field
                            // gives 4, an Integer field gives 8, and any other type such as String
                            // stays 0.
                            if (returnType == byte.class ||
                                    returnType == byte.class) {
                                targetType = 1;
                            } else if (returnType == Byte.class) {
                                targetType = 5;
                            } else if (returnType == short.class ||
                                    returnType == short.class) {
                                targetType = 2;
                            } else if (returnType == Short.class) {
                                targetType = 6;
                            } else if (returnType == char.class ||
                                    returnType == char.class) {
                                targetType = 3;
                            } else if (returnType == Character.class) {
                                targetType = 7;
                            } else if (returnType == int.class ||
                                    returnType == int.class) {
                                targetType = 4;
                            } else if (returnType == Integer.class) {
                                targetType = 8;
                            } else if (returnType == long.class ||
                                    returnType == long.class) {
                                targetType = 9;
                            } else if (returnType == Long.class) {
                                targetType = 10;
                            } else if (returnType == float.class ||
                                    returnType == float.class) {
                                targetType = 11;
                            } else if (returnType == Float.class) {
                                targetType = 13;
                            } else if (returnType == double.class ||
                                    returnType == double.class) {
                                targetType = 12;
                            } else if (returnType == Double.class) {
                                targetType = 14;
                            } else if (returnType == boolean.class ||
                                    returnType == boolean.class) {
                                targetType = 15;
                            } else if (returnType == Boolean.class) {
                                targetType = 16;
                            }

                            // Reads the field from the caller's object; setAccessible above lets
                            // private fields be read too.
                            Object fieldValue = classField.get(callerValue.getObj());
                            resultValue = new Value(fieldValue, targetType);

                            // Stops at the first class that declares the field, so a subclass
                            // field hides a superclass field of the same name.
                            break;
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        upClass = upClass.getSuperclass();
                    }
                    // Runs even when no field was found, so the empty preset Value also receives
                    // the node's target type.
                    resultValue.updateType(this.targetType);
                    break;
                }
                case 19:
                    throw new ExecuteException(this.caller.toString() + "return null");
                default:
                    throw new ExecuteException(this.caller.toString() + "return invalid type");
            }
        }
        return resultValue;
    }

    public Node getCaller() {
        return caller;
    }

    public String getField() {
        return field;
    }
}
