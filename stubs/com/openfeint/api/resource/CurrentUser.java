/*
 * Stand-in for the game network's signed-in player (the game network's SDK is not served here).
 */
package com.openfeint.api.resource;

public class CurrentUser {
	public String name;

	public CurrentUser(String name) {
		this.name = name;
	}
}
