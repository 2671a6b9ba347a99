/*
 * Stand-in for the ad service's banner sizes (the ad SDK is not served here).
 */
package com.google.ads;

public class AdSize {
	/**
	 * This BANNER has no width or height, unlike the SDK's 320 by 50 banner.
	 */
	public static final AdSize BANNER = new AdSize();
}
