/*
 * Stand-in for the ad service's banner view (the ad SDK is not served here): an empty view that
 * serves no ad and logs what it was asked to do.
 */
package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private static final String TAG = "AdView";

	private final String mAdUnitId;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		mAdUnitId = adUnitId;
	}

	/**
	 * Requests no ad and only logs, where the SDK's view fetches and shows one.
	 */
	public void loadAd(AdRequest request) {
		Log.i(TAG, "loadAd " + mAdUnitId + ": stand-in, no ad served");
	}

	public void destroy() {
		Log.i(TAG, "destroy " + mAdUnitId);
	}
}
