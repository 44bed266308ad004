/*
 * Calls a method by name with evaluated arguments. All argument nodes are executed first and their
 * Values are turned into objects and parameter classes. With no caller node the call goes to the
 * method the context holds under that name. Otherwise the caller is executed and its object's
 * class hierarchy is searched by reflection for a method whose name, parameter count and parameter
 * types fit. A reflective call's return value becomes a Value tagged from the declared return
 * type, and the node's target type, settable through updateType, is applied last.
 */
package com.taobao.android.engine.expression.node;

import com.taobao.android.engine.context.Context;
import com.taobao.android.engine.expression.ExecuteException;
import com.taobao.android.engine.expression.Value;
import com.taobao.android.engine.helper.TextHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MethodNode implements Node {

    /**
     * May be null, which routes the call to a context-held method instead of a reflective call on
     * an object.
     */
    private Node caller;
    private String method;
    private List<Node> arguments;

    private int targetType;

    private MethodNode() {

    }

    /**
     * Unlike FieldNode, the caller is not checked, since null is meaningful here. An empty method
     * name or a null argument list is rejected, and only the first vararg becomes the target type.
     */
    public MethodNode(Node caller, String method, List<Node> arguments, int ...valueType) throws IllegalArgumentException {
        if (TextHelper.isEmpty(method)|| arguments == null) {
            throw new IllegalArgumentException("params method and arguments both can not be null");
        }

        int targetType = 0;
        if (valueType != null && valueType.length > 0) {
            targetType = valueType[0];
        }

        this.caller = caller;
        this.method = method;
        this.arguments = arguments;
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
            // Null means no method has been called yet. The search loop below uses this to know
            // when to stop climbing superclasses, and the value is replaced by an empty Value if
            // nothing matched.
            resultValue = null;

            List<Value> argumentsValue = new ArrayList<>();
            List<Object> argumentsObject = new ArrayList<>();
            List<Class<?>> argumentsType = new ArrayList<>();

            // Arguments are executed in order and before the caller node, so their side effects
            // and exceptions come first.
            for (Node arg : this.arguments) {
                Value argValue = arg.execute(context);
                argumentsValue.add(argValue);
                argumentsObject.add(argValue.getObj());
                // 基本类型按原始类型匹配参数
                switch (argValue.getType()) {
                    case 1:
                        argumentsType.add(byte.class);
                        break;
                    case 2:
                        argumentsType.add(short.class);
                        break;
                    case 3:
                        argumentsType.add(char.class);
                        break;
                    case 4:
                        argumentsType.add(int.class);
                        break;
                    case 9:
                        argumentsType.add(long.class);
                        break;
                    case 11:
                        argumentsType.add(float.class);
                        break;
                    case 12:
                        argumentsType.add(double.class);
                        break;
                    case 15:
                        argumentsType.add(boolean.class);
                        break;
                    default:
                        argumentsType.add(argValue.getObj() == null ? null : argValue.getObj().getClass());
                        break;
                }
            }

            // Copied into an array that shares its indexes with argumentsObject, so position i in
            // both describes the same argument.
            Class<?>[] argumentsClass = new Class[argumentsType.size()];
            for (int i = 0, size = argumentsType.size(); i < size; i++) {
                argumentsClass[i] = argumentsType.get(i);
            }

            if (this.caller == null) {
                // A context-held method receives the argument Values themselves and the context,
                // not the unwrapped objects or classes.
                resultValue = context.getMethod(this.method).invoke(argumentsValue, context);
            } else {
                Value callerValue = this.caller.execute(context);
                // The codes listed first are primitive codes and cannot be called on. Code 19
                // means an empty caller, and codes outside the listed ones are rejected as
                // invalid.
                switch (callerValue.getType()) {
                    case 1:
                    case 2:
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
                        // 沿父类链查找名称和参数都匹配的方法
                        Class<?> upClass = callerValue.getObj().getClass();
                        // Each class contributes only its own declared methods, so the loop climbs
                        // superclasses until a call succeeds. When getSuperclass returns null the
                        // search ends with resultValue still null.
                        while (upClass != null) {
                            List<Method> targetMethods = new ArrayList<>();
                            try {
                                Method[] methods = upClass.getDeclaredMethods();
                                for (Method m : methods) {
                                    // First filter: same name and same parameter count; the
                                    // parameter types are checked next.
                                    if (this.method.equals(m.getName()) && argumentsClass.length == m.getParameterTypes().length) {
                                        targetMethods.add(m);
                                    }
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            if (targetMethods.size() > 0) {
                                for (Method m : targetMethods) {
                                    Class<?>[] oriTypes = m.getParameterTypes();
                                    boolean argSame = true;
                                    for (int i = 0, size = oriTypes.length; i < size; i++) {
                                        // A null argument class fits any non-primitive parameter;
                                        // otherwise the parameter type must accept the argument
                                        // class. For example, an argument of type 4 gives
                                        // int.class, which fits foo(int) but not foo(Integer),
                                        // since Integer.class.isAssignableFrom(int.class) is
                                        // false.
                                        if (argumentsClass[i] == null ? oriTypes[i].isPrimitive() : !oriTypes[i].isAssignableFrom(argumentsClass[i])) {
                                            argSame = false;
                                            break;
                                        }
                                    }
                                    // The first candidate that fits, in the order
                                    // getDeclaredMethods returns them, is the one invoked.
                                    if (argSame) {
                                        try {
                                            Method classMethod = m;
                                            m.setAccessible(true);

                                            Class<?> returnType = classMethod.getReturnType();
                                            int targetType = 0;
                                            // Uses the same mapping as field reads: a long return
                                            // gives 9, a Long return gives 10, and void or any
                                            // other class gives 0.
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

                                            Object returnValue;
                                            // invoke unboxes the argument objects for primitive
                                            // parameters, and a static method also works here
                                            // because the receiver is ignored for static methods.
                                            returnValue = classMethod.invoke(callerValue.getObj(), argumentsObject.toArray());
                                            resultValue = new Value(returnValue, targetType);
                                            // This break only leaves the candidate loop; the
                                            // resultValue check after it then ends the superclass
                                            // loop.
                                            break;
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                            // A method that was found but failed when invoked,
                                            // including one that throws, aborts execution with an
                                            // ExecuteException, whereas a method that is never
                                            // found does not.
                                            throw new ExecuteException(this.caller.toString() + "." + this.method + " failed: " + e);
                                        }
                                    }
                                }
                            }
                            if (resultValue != null) {
                                break;
                            }
                            upClass = upClass.getSuperclass();
                        }
                        break;
                    }
                    case 19:
                        throw new ExecuteException(this.caller.toString() + "return null");
                    default:
                        throw new ExecuteException(this.caller.toString() + "return invalid type");
                }
            }
            // Reached with null when no fitting method was found, so the caller gets an empty
            // Value rather than an error.
            if (resultValue == null) {
                resultValue = new Value(null);
            }
            // Applied to every result here, including the empty one, after the tag derived from
            // the return type.
            resultValue.updateType(this.targetType);
        }
        return resultValue;
    }

    public Node getCaller() {
        return caller;
    }

    public String getMethod() {
        return method;
    }

    public List<Node> getArguments() {
        return arguments;
    }
}
