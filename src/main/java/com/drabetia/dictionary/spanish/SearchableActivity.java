/*
 * Relays a launch URI to BravoDict. On a fresh start it first logs to Firebase Analytics where the
 * launch was referred from. onStart then starts BravoDict, passing the URI's "q" parameter as a
 * query, and finishes at once. The referrer check in onCreate reaches onStart through two flags.
 * handle_intent becomes false when the referrer is this app's own package, and first_start is
 * false on a recreated instance. In either case BravoDict is still started, but without a query.
 */
package com.drabetia.dictionary.spanish;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.appindexing.AndroidAppUri;

public class SearchableActivity extends ActivityClass {
	/**
	 * This is set true in onCreate and cleared only when the referring app is this app itself.
	 * onStart passes the query on only while it is true.
	 */
	private boolean handle_intent=false;
    /**
     * True only when onCreate ran without saved state, so a restored instance forwards no query.
     */
    private boolean first_start=false;
    String title="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		System.out.println("SearchableActivity ");

		handle_intent = true;

		if (savedInstanceState == null) {
            first_start = true;

            try {
                // The referrer's scheme decides the branch. An http or https referrer logs the web
                // host. An android-app referrer logs the app's deep-link host, or its package name
                // when there is no host.
                Uri referrerUri = getReferrer();
                if (referrerUri != null) {
                    System.out.println("URI " + referrerUri);
                    System.out.println("URI Scheme " + referrerUri.getScheme());
                    if (referrerUri.getScheme().equals("http") || referrerUri.getScheme().equals("https")) {
                        // referred from a web page
                        String host = referrerUri.getHost();
                        Bundle bundle = new Bundle();
                        bundle.putString("category", "deep_link");
                        bundle.putString("action", "refer");
                        bundle.putString("label", host);
                        // Every branch logs the same "event" with category deep_link and action
                        // refer, and only the label differs.
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("event", bundle);
                    } else if (referrerUri.getScheme().equals("android-app")) {
                        // AndroidAppUri splits an android-app URI into the referring package and
                        // an optional deep-link URI.
                        AndroidAppUri androidAppUri = AndroidAppUri.newAndroidAppUri(referrerUri);
                        String referAppPackageName = androidAppUri.getPackageName();
                        // For this package the label is the deep-link host when one exists,
                        // otherwise the package name.
                        if ("com.google.android.googlequicksearchbox".equals(referAppPackageName)) {
                            // referred from the Google app
                            String host = null;
                            if (androidAppUri.getDeepLinkUri() != null) {
                                host = androidAppUri.getDeepLinkUri().getHost();
                                if (host != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("category", "deep_link");
                                    bundle.putString("action", "refer");
                                    bundle.putString("label", host);
                                    FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("event", bundle);
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("category", "deep_link");
                                    bundle.putString("action", "refer");
                                    bundle.putString("label", referAppPackageName);
                                    FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("event", bundle);
                                }
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("category", "deep_link");
                                bundle.putString("action", "refer");
                                bundle.putString("label", referAppPackageName);
                                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("event", bundle);
                            }
                        } else if (!"com.google.appcrawler".equals(referAppPackageName)) {
                            // A launch from this app's own package is not logged and its query is
                            // not forwarded.
                            if (referAppPackageName.equals(getPackageName())) {
                                // refer from myself, do not handle the intent
                                handle_intent = false;
                            } else {
                                // Any other app gets the same label as the branch above: the
                                // deep-link host if present, else the package name.
                                if (androidAppUri.getDeepLinkUri() != null) {
                                    String host = androidAppUri.getDeepLinkUri().getHost();
                                    if (host != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("category", "deep_link");
                                        bundle.putString("action", "refer");
                                        bundle.putString("label", host);
                                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("event", bundle);
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("category", "deep_link");
                                        bundle.putString("action", "refer");
                                        bundle.putString("label", referAppPackageName);
                                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("event", bundle);
                                    }
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("category", "deep_link");
                                    bundle.putString("action", "refer");
                                    bundle.putString("label", referAppPackageName);
                                    FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("event", bundle);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure while reading or logging the referrer is only logged, and onStart
                // still forwards the launch.
                SharedClass.appendLog(e);
            }
        } else {
            first_start = false;
        }

	}

	@Override
	public void onStart() {
		super.onStart();
        // The forwarding happens in onStart and ends with finish, so this activity does not stay
        // on the back stack.
        Intent platformIntent=getIntent();
		try {
            Uri data = platformIntent.getData();
            Intent mainIntent = new Intent(SearchableActivity.this, BravoDict.class);
            if (data != null) {
                SharedClass.appendLog(data.toString());
                // For a URI ending in ?q=casa, "casa" is passed to BravoDict as the "query" extra
                // and also kept in title.
                String query = data.getQueryParameter("q");
                data.getQueryParameter("word");
                if (first_start && handle_intent) {
                    if (query != null) {
                        this.title = query;
                        mainIntent.putExtra("query", query);
                    }
                }
            }
            // CLEAR_TOP together with SINGLE_TOP reuses an existing BravoDict at the top of the
            // task and closes activities above it. The extras then arrive through its onNewIntent
            // instead of a new instance.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(mainIntent);
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }

		// This runs even when forwarding failed, so the activity always closes.
		finish();

	}

	@Override 
	public void onStop(){
		SharedClass.appendLog("Searchable STOP");

		super.onStop();
	}
}
