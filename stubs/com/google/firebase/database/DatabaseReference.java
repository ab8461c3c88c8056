// Stand-in for the Firebase Realtime Database client: a path in the in-memory tree of
// FirebaseDatabase, where values are written and read.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String key) {
        List<String> childPath = new ArrayList<>(path);
        childPath.add(key);
        return new DatabaseReference(database, childPath);
    }

    /** Stores value at this path, creating the nodes on the way; null removes what stands there. */
    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        Map<String, Object> node = database.root;
        for (String key : path.subList(0, path.size() - 1)) {
            if (!(node.get(key) instanceof Map)) {
                node.put(key, new HashMap<String, Object>());
            }
            node = (Map<String, Object>) node.get(key);
        }
        if (value == null) {
            node.remove(path.get(path.size() - 1));
        } else {
            node.put(path.get(path.size() - 1), value);
        }
    }

    /** Hands the listener, once, a snapshot of what stands at this path now, or the error of a refused read. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        if (database.readDenied) {
            listener.onCancelled(new DatabaseError());
            return;
        }
        DataSnapshot snapshot = new DataSnapshot(database.root);
        for (String key : path) {
            snapshot = snapshot.child(key);
        }
        listener.onDataChange(new DataSnapshot(copy(snapshot.getValue())));
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            copy.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }
}
