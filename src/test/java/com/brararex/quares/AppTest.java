package com.brararex.quares;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Starts the app in Robolectric as the launcher does, and lets its clock run. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** SettingsScreen's preferences, whose keys add .sound, .music, .vibration and .selected. */
	static final String SETTINGS = "com.brararex.quares.preferences.settings";

	@Before
	public void host() {
		// Every data source reports 60 s of media and no preparation delay, so Music's players can
		// prepare and play.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// a view animation then moves one frame per clock step, so the endless background zoom
		// cannot run on within a single idle
		ShadowChoreographer.setPaused(true);
	}

	/** Lets ms milliseconds of the clock pass in frame-sized steps. */
	static void run(long ms) {
		// Steps of 16 ms, about one frame; ms is rounded up to whole steps, so run(100) passes 112
		// ms.
		for (long t = 0; t < ms; t += 16)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}

	static ActivityController<QuaresActivity> launch() {
		ActivityController<QuaresActivity> quares = Robolectric.buildActivity(QuaresActivity.class).setup();
		// Lets what the activity posted while starting run before a test looks at its screens.
		run(100);
		return quares;
	}

	static QuaresActivity start() {
		return launch().get();
	}

	static Music music(QuaresActivity quares) {
		// Reads the private field by name, so renaming mMusic breaks every test that uses this.
		return ReflectionHelpers.getField(quares, "mMusic");
	}

	static void soundOn() {
		// commit rather than apply, so both settings are stored before the next activity reads
		// them.
		RuntimeEnvironment.getApplication().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).edit()
				.putBoolean(SETTINGS + ".sound", true).putBoolean(SETTINGS + ".vibration", true).commit();
	}

	/** Clicks a view of one screen, then lets the transitions end. */
	static void click(Activity activity, int screen, int id) {
		activity.findViewById(screen).findViewById(id).performClick();
		run(1000);
	}
}
