/*
 * Stand-in for the game network and its sign-in (the game network's SDK is not served here): it
 * signs one local player, the machine's user, in at once and reaches no network.
 */
package com.openfeint.api;

import android.content.Context;
import android.util.Log;

import com.openfeint.api.resource.CurrentUser;

public class OpenFeint {
	private static CurrentUser sCurrentUser = null;

	public static void initialize(Context context, OpenFeintSettings settings, OpenFeintDelegate delegate) {
		sCurrentUser = new CurrentUser(System.getProperty("user.name"));
		Log.i("OpenFeint", "initialize " + settings.name + ": signed in " + sCurrentUser.name);
		delegate.userLoggedIn(sCurrentUser);
	}

	public static boolean isUserLoggedIn() {
		return sCurrentUser != null;
	}

	public static CurrentUser getCurrentUser() {
		return sCurrentUser;
	}

	/**
	 * Always false here, whatever the device's connection.
	 */
	public static boolean isNetworkConnected() {
		return false;
	}
}
