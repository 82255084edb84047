// Stand-in for the Firebase Realtime Database's FirebaseDatabase. No server is reached: the data
// come from a JSON document on this machine whose path is the system property
// "nekadarkaldi.firebase.json" (unset means no database; see DatabaseReference). No data are built
// in. getInstance gives one shared instance; getReference gives a reference to a '/'-separated
// path from the document's root.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
