// Stand-in for Cloud Firestore's Source: where a read of the FirebaseFirestore stand-in says it comes from.
package com.google.firebase.firestore;

public enum Source {
    DEFAULT,
    SERVER,
    CACHE
}
