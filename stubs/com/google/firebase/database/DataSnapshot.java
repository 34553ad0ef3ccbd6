/* Stand-in for Firebase's DataSnapshot: what the in-memory tree of FirebaseDatabase held at a path. */
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /**
     * The stored value as type: a plain value converted, or for a map an instance of type with each
     * entry given to its setter. A Kotlin object's one instance is the one filled.
     */
    public <T> T getValue(Class<T> type) {
        if (value == null || type.isInstance(value)) return type.cast(value);
        if (!(value instanceof Map)) return type.cast(converted(value, type));
        try {
            T target;
            try {
                target = type.cast(type.getField("INSTANCE").get(null));
            } catch (NoSuchFieldException e) {
                target = type.getDeclaredConstructor().newInstance();
            }
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                String name = String.valueOf(entry.getKey());
                String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                // Only setters are used here; Firebase also fills public fields.
                for (Method method : type.getMethods()) {
                    if (method.getName().equals(setter) && method.getParameterCount() == 1) {
                        method.invoke(target, converted(entry.getValue(), method.getParameterTypes()[0]));
                    }
                }
            }
            return target;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't convert to " + type.getName(), e);
        }
    }

    private static Object converted(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == double.class || type == Double.class) return number.doubleValue();
            if (type == long.class || type == Long.class) return number.longValue();
            if (type == int.class || type == Integer.class) return number.intValue();
        }
        // A number or boolean read as a String becomes its text here, where Firebase throws a
        // DatabaseException.
        if (type == String.class && value != null) return value.toString();
        return value;
    }
}
