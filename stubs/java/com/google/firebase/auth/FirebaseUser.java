// Stand-in for Firebase Auth's FirebaseUser: the signed-in user, made by the FirebaseUI stand-in (SignInStandIn).
package com.google.firebase.auth;

public abstract class FirebaseUser {

    public abstract String getUid();

    public abstract String getDisplayName();

    public abstract String getEmail();

    public abstract FirebaseUserMetadata getMetadata();
}
