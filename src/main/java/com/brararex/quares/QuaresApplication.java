/*
 * Application subclass whose onCreate only calls the base class.
 */
package com.brararex.quares;

import android.app.Application;

public class QuaresApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
