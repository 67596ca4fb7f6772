// Stand-in only (no such class in FirebaseUI): plays the user at the sign-in screen, for the launcher and for tests.
package com.firebase.ui.auth;

import android.content.Intent;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.FirebaseUserMetadata;

public final class SignInStandIn {

    private static volatile FirebaseUser signedInUser;

    private SignInStandIn() {
    }

    /** Signs a user in; both timestamps are the clock's time now. */
    public static void signIn(String uid, String name, String email) {
        long now = System.currentTimeMillis();
        signedInUser = new User(uid, name, email, now, now);
    }

    /** The result Intent of a sign-in that failed with the given ErrorCodes code. */
    public static Intent failedSignInResult(int errorCode) {
        return new Intent().putExtra(IdpResponse.EXTRA_ERROR_CODE, errorCode);
    }

    /** The signed-in user, or null; read by the FirebaseAuth stand-in. */
    public static FirebaseUser signedInUser() {
        return signedInUser;
    }

    static void signOut() {
        signedInUser = null;
    }

    /** A signed-in user, which is also its own metadata. */
    private static final class User extends FirebaseUser implements FirebaseUserMetadata {
        private final String uid;
        private final String name;
        private final String email;
        private final long creation;
        private final long lastSignIn;

        User(String uid, String name, String email, long creation, long lastSignIn) {
            this.uid = uid;
            this.name = name;
            this.email = email;
            this.creation = creation;
            this.lastSignIn = lastSignIn;
        }

        @Override
        public String getUid() {
            return uid;
        }

        @Override
        public String getDisplayName() {
            return name;
        }

        @Override
        public String getEmail() {
            return email;
        }

        @Override
        public FirebaseUserMetadata getMetadata() {
            return this;
        }

        @Override
        public long getCreationTimestamp() {
            return creation;
        }

        @Override
        public long getLastSignInTimestamp() {
            return lastSignIn;
        }
    }
}
