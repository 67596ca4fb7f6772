// Stand-in for Cloud Firestore's ListenerRegistration: detaches a snapshot listener of the FirebaseFirestore stand-in.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
