// Stand-in for Firebase App Indexing's AndroidAppUri: parses an app referrer of the form
// android-app://PACKAGE[/SCHEME[/HOST[/PATH...]]][?QUERY][#FRAGMENT] into the referring package
// and the deep link it carries (SCHEME://HOST/PATH?QUERY#FRAGMENT, or null without a scheme).
package com.google.firebase.appindexing;

import android.net.Uri;

import java.util.List;

public final class AndroidAppUri {
    private final Uri uri;

    private AndroidAppUri(Uri uri) {
        this.uri = uri;
    }

    public static AndroidAppUri newAndroidAppUri(Uri uri) {
        if (uri == null || !"android-app".equals(uri.getScheme())) {
            throw new IllegalArgumentException("android-app scheme is required.");
        }
        if (uri.getAuthority() == null || uri.getAuthority().isEmpty()) {
            throw new IllegalArgumentException("Package name is empty.");
        }
        return new AndroidAppUri(uri);
    }

    public String getPackageName() {
        return uri.getAuthority();
    }

    public Uri getDeepLinkUri() {
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty()) return null;
        Uri.Builder builder = new Uri.Builder().scheme(segments.get(0));
        if (segments.size() > 1) {
            builder.authority(segments.get(1));
            for (int i = 2; i < segments.size(); i++) builder.appendPath(segments.get(i));
        }
        builder.encodedQuery(uri.getEncodedQuery());
        builder.encodedFragment(uri.getEncodedFragment());
        return builder.build();
    }
}
