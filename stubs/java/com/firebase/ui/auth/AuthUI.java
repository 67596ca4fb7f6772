// Stand-in for FirebaseUI's AuthUI: builds the sign-in Intent (no screen: SignInStandIn plays the user) and signs out.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;

public class AuthUI {

    /** The action of the sign-in Intent; no activity answers it. */
    private static final String SIGN_IN_ACTION = "com.firebase.ui.auth.SIGN_IN";

    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /** Signs the user out on the main looper. */
    public Task<Void> signOut(Context context) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            SignInStandIn.signOut();
            source.setResult(null);
        });
        return source.getTask();
    }

    /** A sign-in provider offered on the sign-in screen. */
    public static class IdpConfig {

        private IdpConfig() {
        }

        public static class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }

        public static class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }
    }

    /** Builds the sign-in Intent. The settings are accepted and not used: the stand-in shows no screen. */
    public class SignInIntentBuilder {

        private SignInIntentBuilder() {
        }

        public SignInIntentBuilder setLogo(int logo) {
            return this;
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            return this;
        }

        public SignInIntentBuilder setIsSmartLockEnabled(boolean enableCredentials, boolean enableHints) {
            return this;
        }

        public SignInIntentBuilder setTosAndPrivacyPolicyUrls(String tosUrl, String privacyPolicyUrl) {
            return this;
        }

        public Intent build() {
            return new Intent(SIGN_IN_ACTION);
        }
    }
}
