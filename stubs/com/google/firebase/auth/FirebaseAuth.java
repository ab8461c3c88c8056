// Stand-in for the Firebase Auth client, which no registry here serves: sign-in is not rebuilt,
// only the entry point that the launch screens call.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }
}
