// Stand-in for Google Play services' GoogleAuthUtil (what GoogleAccountCredential asks for an
// OAuth token): the only account is the one named by the default SharedPreferences key
// "drive_test_account"; for it getToken returns the fixed local token "local-test-token" (the
// local Drive stand-in server does not check it); any other account fails as an unknown one.
package com.google.android.gms.auth;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.IOException;

public final class GoogleAuthUtil {
    static final String ACCOUNT_SETTING = "drive_test_account";
    static final String LOCAL_TOKEN = "local-test-token";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        String configured = PreferenceManager.getDefaultSharedPreferences(context).getString(ACCOUNT_SETTING, "");
        if (accountName == null || configured.isEmpty() || !configured.equals(accountName)) {
            throw new GoogleAuthException("BadUsername");
        }
        return LOCAL_TOKEN;
    }

    public static void clearToken(Context context, String token)
            throws GooglePlayServicesAvailabilityException, GoogleAuthException, IOException {
    }
}
