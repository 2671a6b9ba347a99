/*
 * Stand-in for the game network's dashboard (the game network's SDK is not served here): it shows
 * no screen and logs that it was asked.
 */
package com.openfeint.api.ui;

import android.util.Log;

public class Dashboard {
	/**
	 * OpenFeint opens its dashboard here.
	 */
	public static void open() {
		Log.i("Dashboard", "open");
	}

	public static void openLeaderboard(String leaderboardId) {
		Log.i("Dashboard", "openLeaderboard " + leaderboardId);
	}
}
