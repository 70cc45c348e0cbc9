// Stand-in for Google Sign-In's GoogleSignIn: the signed-in account comes from a setting, the
// default SharedPreferences key "drive_test_account" (an email address). When a sign-in result
// comes back (any non-null result Intent), getSignedInAccountFromIntent resolves to that account,
// or fails with ApiException 12500 (sign-in failed) when the key is unset or empty.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static final String ACCOUNT_SETTING = "drive_test_account";
    private static final int SIGN_IN_FAILED = 12500;

    /** The application whose settings name the account; known once a client was made. */
    private static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        appContext = activity.getApplicationContext();
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = appContext == null ? ""
                : PreferenceManager.getDefaultSharedPreferences(appContext).getString(ACCOUNT_SETTING, "");
        if (data == null || email.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_FAILED, "Sign-in failed: no account")));
        }
        return Tasks.forResult(GoogleSignInAccount.fromAccount(new Account(email, "com.google")));
    }
}
