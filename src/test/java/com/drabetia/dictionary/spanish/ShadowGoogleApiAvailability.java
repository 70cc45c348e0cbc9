package com.drabetia.dictionary.spanish;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's Google Play services under Robolectric, which has none: the real
 * GoogleApiAvailability then reports them as available, so the app takes its Play paths (billing
 * on the billing stand-in). Set for every run in robolectric.properties.
 */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {
	@Implementation
	protected int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
