// Stand-in for Google Mobile Ads' AdMobAdapter: only names the network whose extras an AdRequest
// carries.
package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public final class AdMobAdapter implements MediationExtrasReceiver {
}
