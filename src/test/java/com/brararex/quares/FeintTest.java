/*
 * Drives game-network sign-in and ad banners through the real activity and its buttons, then
 * checks the result through OpenFeintHelper's state, the OpenFeint classes and log lines.
 * Dashboard openings, ad loads and ad destroys are counted from log messages under the Dashboard
 * and AdView tags, so counts within one test add up as actions repeat. OpenFeintHelper's static
 * init flag is cleared before and after every test, and once in the middle of one, so that each
 * start behaves as a fresh process would.
 */
package com.brararex.quares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.brararex.quares.brain.Achievements;
import com.brararex.quares.helper.OpenFeintHelper;
import com.google.ads.AdView;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Achievement;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** OpenFeint and ads, through OpenFeintHelper and QuaresActivity with the stand-ins. */
public class FeintTest extends AppTest {
	/** OpenFeintHelper keeps its state for the process: each test starts as a new process would. */
	@Before
	@After
	public void signedOut() {
		// Only this flag is reset; OpenFeint's own static signed-in user is not touched here.
		ReflectionHelpers.setStaticField(OpenFeintHelper.class, "mInit", false);
	}

	/**
	 * Counts every entry of one tag logged so far whose message begins with start, so a second
	 * dashboard opening turns 1 into 2.
	 */
	static int logs(String tag, String start) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.startsWith(start))
				n++;
		return n;
	}

	/**
	 * Presses a button on the dialog shown most recently, found through its Robolectric shadow,
	 * then lets 100 ms pass so the work the button starts can run.
	 */
	static void answer(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		run(100);
	}

	@Test
	public void settingsAskOnceThenSignInAndLaterSignInOnResume() {
		// The first activity is kept as a controller so it can be paused, stopped and destroyed
		// before the second start.
		ActivityController<QuaresActivity> first = launch();
		QuaresActivity q = first.get();
		click(q, R.id.screen_menu, R.id.main_btn_sound);
		click(q, R.id.screen_settings, R.id.settings_feint);
		AlertDialog asked = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(q.getString(R.string.openfeint_first_time), shadowOf(asked).getMessage().toString());
		// Declining the first-time question leaves sign-in off.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(OpenFeintHelper.isInit());

		// Accepting signs in and opens the dashboard once; the next press opens it with no dialog,
		// raising the count to 2.
		click(q, R.id.screen_settings, R.id.settings_feint);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(OpenFeintHelper.isInit());
		assertTrue(OpenFeint.isUserLoggedIn());
		assertEquals(1, logs("Dashboard", "open"));
		click(q, R.id.screen_settings, R.id.settings_feint);
		assertEquals(2, logs("Dashboard", "open"));
		first.pause().stop().destroy();

		// With the flag cleared as in a new process, a fresh start signs in by itself, yet opens
		// no dashboard, so the count stays at 2.
		signedOut();
		start();
		assertTrue(OpenFeintHelper.isInit());
		assertEquals(2, logs("Dashboard", "open"));
	}

	@Test
	public void menuButtonSignsInThenOpensDashboard() {
		QuaresActivity q = start();
		// One press both signs in and opens the dashboard; the second press only opens it again.
		click(q, R.id.screen_menu, R.id.main_btn_feint);
		assertTrue(OpenFeintHelper.isInit());
		assertEquals(1, logs("Dashboard", "open"));
		click(q, R.id.screen_menu, R.id.main_btn_feint);
		assertEquals(2, logs("Dashboard", "open"));
	}

	@Test
	public void signedInScoreboardListsSubmittedScores() {
		QuaresActivity q = start();
		click(q, R.id.screen_menu, R.id.main_btn_scoreboard);
		// Before sign-in the friends tab is hidden.
		assertEquals(View.GONE, q.findViewById(R.id.scoreboard_btn_friends).getVisibility());
		click(q, R.id.screen_scoreboard, R.id.scoreboard_btn_menu);

		click(q, R.id.screen_menu, R.id.main_btn_feint);
		click(q, R.id.screen_menu, R.id.main_btn_new);
		UIGrid grid = GameTest.grid(q);
		GameTest.pastComboTime();
		// Clearing the whole 10 by 10 grid scores round(100^1.2) = 251, then the game ends and the
		// score reaches the board.
		GameTest.clear(grid, 0, 0, 9, 9);
		GameTest.loseAllHealth(q);
		click(q, R.id.screen_game_over, R.id.gameover_btn_menu);
		click(q, R.id.screen_menu, R.id.main_btn_scoreboard);
		ScoreboardScreen board = (ScoreboardScreen) q.findViewById(R.id.screen_scoreboard);
		assertEquals(View.VISIBLE, q.findViewById(R.id.scoreboard_btn_friends).getVisibility());
		for (int tab : new int[] {R.id.scoreboard_btn_friends, R.id.scoreboard_btn_all}) {
			click(q, R.id.screen_scoreboard, tab);
			// On both tabs the first row shows the signed-in player's name in the date column,
			// next to the 251 score.
			assertEquals(OpenFeint.getCurrentUser().name, board.mListDates.get(0).getText().toString());
			assertEquals("251", board.mListScores.get(0).getText().toString());
		}
		// The board's network button opens the leaderboard whose id is
		// OpenFeintHelper.gameLeaderboard.
		click(q, R.id.screen_scoreboard, R.id.scoreboard_btn_feint);
		assertEquals(1, logs("Dashboard", "openLeaderboard " + OpenFeintHelper.gameLeaderboard));
	}

	@Test
	public void achievementFromPlayIsUnlockedOnline() {
		QuaresActivity q = start();
		click(q, R.id.screen_menu, R.id.main_btn_feint);
		click(q, R.id.screen_menu, R.id.main_btn_new);
		UIGrid grid = GameTest.grid(q);
		GameTest.pastComboTime();
		// 9 boxes: round(9^1.2) = 14 points, GET_14_POINTS
		GameTest.clear(grid, 0, 0, 2, 2);
		// Achievement.unlock reports whether its id was newly added to a static set, so unlocking
		// the same id again answers false only if play already unlocked it.
		final List<Boolean> newly = new ArrayList<Boolean>();
		new Achievement(Achievements.GET_14_POINTS).unlock(new Achievement.UnlockCB() {
			public void onSuccess(boolean newlyUnlocked) {
				newly.add(newlyUnlocked);
			}
		});
		assertEquals(false, newly.get(0));
	}

	@Test
	public void screensWithAdFramesGetBannersDestroyedWithTheActivity() {
		// Each of the four screens with an adMob_frame gets an AdView as that frame's first child,
		// and each banner logs one loadAd; destroying the activity logs one destroy for each
		// banner.
		ActivityController<QuaresActivity> controller = launch();
		QuaresActivity q = controller.get();
		for (int screen : new int[] {R.id.screen_game_over, R.id.screen_pause, R.id.screen_settings, R.id.screen_scoreboard}) {
			ViewGroup frame = (ViewGroup) q.findViewById(screen).findViewById(R.id.adMob_frame);
			assertTrue(frame.getChildAt(0) instanceof AdView);
		}
		assertEquals(4, logs("AdView", "loadAd"));
		controller.pause().stop().destroy();
		assertEquals(4, logs("AdView", "destroy"));
	}
}
