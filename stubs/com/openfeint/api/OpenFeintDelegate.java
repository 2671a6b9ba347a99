/*
 * Stand-in for the game network's delegate (the game network's SDK is not served here): told when
 * a player has signed in.
 */
package com.openfeint.api;

import com.openfeint.api.resource.CurrentUser;

public class OpenFeintDelegate {
	public void userLoggedIn(CurrentUser user) {
	}
}
