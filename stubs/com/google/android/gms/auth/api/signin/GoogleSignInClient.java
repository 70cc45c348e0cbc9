// Stand-in for Google Sign-In's GoogleSignInClient: its sign-in Intent (the action of Play
// services' sign-in screen) is answered by no screen here; whatever result comes back,
// GoogleSignIn.getSignedInAccountFromIntent resolves it to the configured account (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
