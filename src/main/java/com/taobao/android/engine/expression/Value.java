/*
 * Wraps one expression operand with its type code and implements the operators on it. Each
 * operator takes the right operand and returns a new Value, and updateType is the only method that
 * changes a Value in place. Arithmetic runs through arithmetic, which works in double when either
 * side is Float or Double and in long otherwise. Equality and ordering compare numbers, chars
 * included, by their double value, and fall back to equals or Comparable for other objects.
 */
package com.taobao.android.engine.expression;

/**
 * A value of an expression with its type code: 1 byte, 2 short, 3 char, 4 int, 5 Byte, 6 Short,
 * 7 Character, 8 Integer, 9 long, 10 Long, 11 float, 12 double, 13 Float, 14 Double, 15 boolean,
 * 16 Boolean, 17 String, 18 any other object, 19 null; 0 means "take the code from the object".
 */
public class Value {

    private Object obj;
    /**
     * Holds 19 whenever obj is null, whatever code the caller passed.
     */
    private int type;

    public Value(Object obj) {
        this(obj, 0);
    }

    public Value(Object obj, int type) {
        this.obj = obj;
        // Code 0 asks typeOf, which only yields boxed codes, so new Value(3) gets 8. Primitive
        // codes appear only when passed explicitly, as arithmetic does with 4, 9 and 12.
        this.type = obj == null ? 19 : (type != 0 ? type : typeOf(obj));
    }

    public Object getObj() {
        return obj;
    }

    public int getType() {
        return type;
    }

    /**
     * Converts the value to the type code; 0 and a null value change nothing.
     */
    public void updateType(int newType) throws ExecuteException {
        // Only the codes are compared, so no conversion runs when the code already matches,
        // whatever obj's class is.
        if (newType == 0 || obj == null || newType == type) {
            return;
        }
        if (newType == 17) {
            obj = String.valueOf(obj);
        } else if (newType == 15 || newType == 16) {
            // Only a Boolean object converts, so 1 does not become true; anything else throws.
            obj = toBoolean();
        } else if (newType == 3 || newType == 7) {
            // Numbers and chars pass through int first, so 65.9 becomes 'A'.
            obj = (char) toNumber().intValue();
        } else if (newType != 18 && newType != 19) {
            Number n = toNumber();
            switch (newType) {
                // Narrowing follows Java's primitive casts, so 300 as a byte gives 44 and 3.9 as
                // an int gives 3.
                case 1: case 5: obj = n.byteValue(); break;
                case 2: case 6: obj = n.shortValue(); break;
                case 4: case 8: obj = n.intValue(); break;
                case 9: case 10: obj = n.longValue(); break;
                case 11: case 13: obj = n.floatValue(); break;
                case 12: case 14: obj = n.doubleValue(); break;
                default: throw new ExecuteException("invalid type " + newType);
            }
        }
        // The code is set only after the conversion succeeded, so a throw leaves both fields
        // unchanged.
        type = newType;
    }

    public Value add(Value right) throws ExecuteException {
        // Either side being a String makes + concatenate, so 1 + "a" gives "1a", and a null object
        // shows as "null".
        if (type == 17 || right.type == 17) {
            return new Value(String.valueOf(obj) + right.obj, 17);
        }
        return arithmetic(right, 1);
    }

    public Value minus(Value right) throws ExecuteException {
        return arithmetic(right, 2);
    }

    public Value multiply(Value right) throws ExecuteException {
        return arithmetic(right, 3);
    }

    public Value division(Value right) throws ExecuteException {
        return arithmetic(right, 4);
    }

    public Value mod(Value right) throws ExecuteException {
        return arithmetic(right, 5);
    }

    public Value and(Value right) throws ExecuteException {
        // Java's && short-circuits, so the right side is checked only when the left is true: false
        // and 5 gives false, but true and 5 throws.
        return new Value(toBoolean() && right.toBoolean(), 15);
    }

    public Value or(Value right) throws ExecuteException {
        return new Value(toBoolean() || right.toBoolean(), 15);
    }

    public Value isEqualTo(Value right) throws ExecuteException {
        return new Value(equalsValue(right), 15);
    }

    public Value isNotEqualTo(Value right) throws ExecuteException {
        return new Value(!equalsValue(right), 15);
    }

    public Value greaterThan(Value right) throws ExecuteException {
        return new Value(compare(right) > 0, 15);
    }

    public Value greaterThanOrEqual(Value right) throws ExecuteException {
        return new Value(compare(right) >= 0, 15);
    }

    public Value lessThan(Value right) throws ExecuteException {
        return new Value(compare(right) < 0, 15);
    }

    public Value lessThanOrEqual(Value right) throws ExecuteException {
        return new Value(compare(right) <= 0, 15);
    }

    /** the right value names a class (a Class or its name); true when this value is one */
    public Value isKindOfClass(Value right) throws ExecuteException {
        Class<?> clazz;
        // Any other value is turned into a class name with String.valueOf and loaded with
        // Class.forName.
        if (right.obj instanceof Class) {
            clazz = (Class<?>) right.obj;
        } else {
            try {
                clazz = Class.forName(String.valueOf(right.obj));
            } catch (ClassNotFoundException e) {
                throw new ExecuteException("no class " + right.obj);
            }
        }
        // A null object on the left gives false, since isInstance(null) is false.
        return new Value(clazz.isInstance(obj), 15);
    }

    /**
     * op follows the public methods: 1 add, 2 minus, 3 multiply, 4 division, 5 mod.
     */
    private Value arithmetic(Value right, int op) throws ExecuteException {
        Number a = toNumber();
        Number b = right.toNumber();
        // A Float or Double side makes the whole operation double with code 12. So 7 / 2.0 gives
        // 3.5, and 5.0 / 0 gives Infinity rather than an error.
        if (isDecimal() || right.isDecimal()) {
            double x = a.doubleValue();
            double y = b.doubleValue();
            double r = op == 1 ? x + y : op == 2 ? x - y : op == 3 ? x * y : op == 4 ? x / y : x % y;
            return new Value(r, 12);
        }
        long x = a.longValue();
        long y = b.longValue();
        // The zero check exists only on this path, where long division by zero would throw
        // ArithmeticException.
        if ((op == 4 || op == 5) && y == 0) {
            throw new ExecuteException("division by zero");
        }
        long r = op == 1 ? x + y : op == 2 ? x - y : op == 3 ? x * y : op == 4 ? x / y : x % y;
        // A Long side keeps the result as long with code 9. Otherwise it is cut to int with code
        // 4, so 2000000000 + 2000000000 gives -294967296, and 'a' + 1 gives 98.
        if (isLong() || right.isLong()) {
            return new Value(r, 9);
        }
        return new Value((int) r, 4);
    }

    private boolean equalsValue(Value right) {
        // Integer 1 equals Double 1.0, and 'A' equals 65. Other pairs use equals, where two nulls
        // are equal.
        if (isNumber() && right.isNumber()) {
            return toNumberOrNull().doubleValue() == right.toNumberOrNull().doubleValue();
        }
        return obj == null ? right.obj == null : obj.equals(right.obj);
    }

    @SuppressWarnings("unchecked")
    private int compare(Value right) throws ExecuteException {
        if (isNumber() && right.isNumber()) {
            return Double.compare(toNumber().doubleValue(), right.toNumber().doubleValue());
        }
        // A non-numeric value compares only with an instance of its own class, so "a" against 1,
        // or a null left side, throws.
        if (obj instanceof Comparable && obj.getClass().isInstance(right.obj)) {
            return ((Comparable<Object>) obj).compareTo(right.obj);
        }
        throw new ExecuteException("can not compare " + obj + " with " + right.obj);
    }

    private boolean isNumber() {
        return toNumberOrNull() != null;
    }

    private boolean isDecimal() {
        return obj instanceof Float || obj instanceof Double;
    }

    private boolean isLong() {
        return obj instanceof Long;
    }

    private Number toNumberOrNull() {
        if (obj instanceof Number) {
            return (Number) obj;
        }
        // A char counts as a number: its code as an Integer.
        if (obj instanceof Character) {
            return (int) (Character) obj;
        }
        return null;
    }

    private Number toNumber() throws ExecuteException {
        Number n = toNumberOrNull();
        if (n == null) {
            throw new ExecuteException(obj + " is no number");
        }
        return n;
    }

    private boolean toBoolean() throws ExecuteException {
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        throw new ExecuteException(obj + " is no boolean");
    }

    /**
     * Never yields a primitive code or 19; the constructor handles null before calling it.
     */
    private static int typeOf(Object obj) {
        if (obj instanceof Byte) return 5;
        if (obj instanceof Short) return 6;
        if (obj instanceof Character) return 7;
        if (obj instanceof Integer) return 8;
        if (obj instanceof Long) return 10;
        if (obj instanceof Float) return 13;
        if (obj instanceof Double) return 14;
        if (obj instanceof Boolean) return 16;
        if (obj instanceof String) return 17;
        return 18;
    }

    @Override
    public String toString() {
        return String.valueOf(obj);
    }
}
