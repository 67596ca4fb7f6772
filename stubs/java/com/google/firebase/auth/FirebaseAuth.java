// Stand-in for Firebase Auth's FirebaseAuth: gives the user signed in through the FirebaseUI stand-in (SignInStandIn).
package com.google.firebase.auth;

import com.firebase.ui.auth.SignInStandIn;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null until someone signs in. */
    public FirebaseUser getCurrentUser() {
        return SignInStandIn.signedInUser();
    }
}
