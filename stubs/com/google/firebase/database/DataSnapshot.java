// Stand-in for the Firebase Realtime Database client: what stood at a path when it was read.
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String key) {
        return new DataSnapshot(value instanceof Map ? ((Map<?, ?>) value).get(key) : null);
    }

    public boolean exists() {
        return value != null;
    }

    /** A leaf's value as it was written, or a Map of a node's children. */
    public Object getValue() {
        return value;
    }
}
