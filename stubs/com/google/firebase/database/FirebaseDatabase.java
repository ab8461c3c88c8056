// Stand-in for the Firebase Realtime Database client, which no registry here serves: one
// in-memory tree of keyed children for the process.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    final Map<String, Object> root = new HashMap<>();
    boolean readDenied;

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    /** Stands for security rules that refuse every read (a test's own call sets it). */
    public void setReadDenied(boolean readDenied) {
        this.readDenied = readDenied;
    }
}
