/*
 * Stand-in for the game network's settings (the game network's SDK is not served here): it keeps
 * the game's name for the log.
 */
package com.openfeint.api;

public class OpenFeintSettings {
	final String name;

	/**
	 * Key, secret and id are dropped here; the SDK needs them to reach its service.
	 */
	public OpenFeintSettings(String name, String key, String secret, String id) {
		this.name = name;
	}
}
