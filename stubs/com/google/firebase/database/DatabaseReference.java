/* Stand-in for Firebase's DatabaseReference: a path into the in-memory tree of FirebaseDatabase. */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        // No check of path characters here; Firebase throws on '.', '#', '$', '[' or ']'.
        return new DatabaseReference(database, String.join("/", FirebaseDatabase.names(path + "/" + name)));
    }

    /** A child under a new unique, time-ordered key; nothing is written. */
    public DatabaseReference push() {
        return child(database.nextKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** Stores strings, numbers, booleans, maps and objects (by their fields) here; null removes. */
    public Task<Void> setValue(Object value) {
        database.write(path, stored(value));
        // The task is already complete, while Firebase completes it only once the server confirms
        // the write.
        return Tasks.forResult(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    /** Hears the value here once, as it is now. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.tell(path, listener);
    }

    private static Object stored(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), stored(entry.getValue()));
            }
            return map;
        }
        for (Class<?> type = value.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
                try {
                    field.setAccessible(true);
                    // Stores every non-static field, private ones too, by field name; Firebase
                    // reads public getters and public fields.
                    map.put(field.getName(), stored(field.get(value)));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return map;
    }
}
