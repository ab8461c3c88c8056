// Stand-in for the Firebase Realtime Database client: the error of a read that failed, as one
// that the database's rules refuse.
package com.google.firebase.database;

public class DatabaseError {
}
