/*
 * Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which is not served
 * and whose server can't be had here. It keeps one tree per process in memory and has only the members
 * that Accapp calls. Listeners hear on the main thread, as with the real client.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private final Map<String, Object> root = new LinkedHashMap<>();
    private final Map<String, List<ValueEventListener>> listeners = new LinkedHashMap<>();
    private long lastKeyTime;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** A key that sorts after every key made before it in this process. */
    synchronized String nextKey() {
        lastKeyTime = Math.max(System.currentTimeMillis(), lastKeyTime + 1);
        // A dash and twelve hex digits of the time, unlike Firebase's twenty-character push IDs.
        return String.format("-%012x", lastKeyTime);
    }

    synchronized Object read(String path) {
        Object node = root;
        for (String name : names(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(name) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    synchronized void write(String path, Object value) {
        List<String> names = names(path);
        if (names.isEmpty()) {
            root.clear();
            // A non-map value at the root is dropped here; Firebase stores it.
            if (value instanceof Map) root.putAll((Map<String, Object>) value);
        } else {
            Map<String, Object> node = root;
            for (String name : names.subList(0, names.size() - 1)) {
                Object child = node.get(name);
                if (!(child instanceof Map)) node.put(name, child = new LinkedHashMap<String, Object>());
                node = (Map<String, Object>) child;
            }
            if (value == null) node.remove(names.get(names.size() - 1));
            else node.put(names.get(names.size() - 1), value);
        }
        // Listeners above or below the path are told even when nothing changed; Firebase raises no
        // event for a write that changes nothing.
        for (Map.Entry<String, List<ValueEventListener>> entry : listeners.entrySet()) {
            String at = entry.getKey();
            if (at.isEmpty() || path.isEmpty() || (path + "/").startsWith(at + "/") || (at + "/").startsWith(path + "/")) {
                for (ValueEventListener listener : entry.getValue()) tell(at, listener);
            }
        }
    }

    synchronized void listen(String path, ValueEventListener listener) {
        listeners.computeIfAbsent(path, at -> new ArrayList<>()).add(listener);
        tell(path, listener);
    }

    void tell(String path, ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(read(path));
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }

    static List<String> names(String path) {
        List<String> names = new ArrayList<>();
        for (String name : path.split("/")) if (!name.isEmpty()) names.add(name);
        return names;
    }
}
