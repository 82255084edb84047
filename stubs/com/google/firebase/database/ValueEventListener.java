// Stand-in for the Firebase Realtime Database's ValueEventListener: gets the node under a
// reference (onDataChange) or the reason it cannot be read (onCancelled), on the main thread.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
