// Stand-in for Firebase Auth's FirebaseUserMetadata: when the stand-in's user was created and last signed in.
package com.google.firebase.auth;

public interface FirebaseUserMetadata {

    long getCreationTimestamp();

    long getLastSignInTimestamp();
}
