// Stand-in for Cloud Firestore's EventListener: receives the snapshots of the FirebaseFirestore stand-in.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
