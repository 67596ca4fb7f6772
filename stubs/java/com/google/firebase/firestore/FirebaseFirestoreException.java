// Stand-in for Cloud Firestore's FirebaseFirestoreException: the failure of a call to the FirebaseFirestore stand-in.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
