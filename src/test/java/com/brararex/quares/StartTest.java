/*
 * Launches the splash activity, follows the intent it starts into QuaresActivity, and checks the
 * menu that appears and its background animation.
 */
package com.brararex.quares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher's start: the splash fades, then the menu shows; prints what the menu shows. */
public class StartTest extends AppTest {
	@Test
	public void splashLeadsToMenu() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Three seconds let the splash finish and start the next activity.
		run(3000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(QuaresActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		QuaresActivity quares = Robolectric.buildActivity(QuaresActivity.class, next).setup().get();
		run(100);
		View menu = quares.findViewById(R.id.screen_menu);
		for (int id : new int[] {R.id.main_quares, R.id.main_btn_continue, R.id.main_btn_new, R.id.main_btn_scoreboard,
				R.id.main_btn_howto, R.id.main_btn_info, R.id.main_btn_sound, R.id.main_btn_feint}) {
			TextView b = (TextView) menu.findViewById(id);
			// INVISIBLE and GONE both print as hidden; with no saved game, Continue is invisible.
			System.out.println("menu: " + b.getText() + (b.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		}
		assertEquals(View.VISIBLE, menu.findViewById(R.id.main_btn_new).getVisibility());
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.main_btn_continue).getVisibility());

		View background = quares.findViewById(R.id.main_bg);
		// The first animation is captured here, so a different object on the background after 10 s
		// shows that another animation took its place.
		Animation zoom = background.getAnimation();
		// the 8 s zoom out ends, and the zoom in follows
		run(10000);
		assertTrue(zoom != null && background.getAnimation() != null && background.getAnimation() != zoom);
	}
}
