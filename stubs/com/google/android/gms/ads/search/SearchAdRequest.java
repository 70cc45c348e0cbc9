// Stand-in for Google Mobile Ads' SearchAdRequest: the type of a search ad request (the app never
// builds one).
package com.google.android.gms.ads.search;

public final class SearchAdRequest {
    private SearchAdRequest() {
    }
}
