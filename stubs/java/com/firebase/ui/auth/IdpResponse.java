// Stand-in for FirebaseUI's IdpResponse: the outcome of a failed sign-in, read from a result Intent made by SignInStandIn.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {

    /** The extra of a result Intent that carries a failed sign-in's error code. */
    static final String EXTRA_ERROR_CODE = "com.firebase.ui.auth.ERROR_CODE";

    private final FirebaseUiException error;

    private IdpResponse(FirebaseUiException error) {
        this.error = error;
    }

    /** Null when the Intent is null or carries no response (the user backed out). */
    public static IdpResponse fromResultIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_ERROR_CODE)) {
            return null;
        }
        return new IdpResponse(new FirebaseUiException(data.getIntExtra(EXTRA_ERROR_CODE, ErrorCodes.UNKNOWN_ERROR)));
    }

    public FirebaseUiException getError() {
        return error;
    }
}
