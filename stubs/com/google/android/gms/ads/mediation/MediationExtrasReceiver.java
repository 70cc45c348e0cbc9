// Stand-in for Google Mobile Ads' MediationExtrasReceiver: marks the adapter classes that
// AdRequest.Builder.addNetworkExtrasBundle accepts.
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}
