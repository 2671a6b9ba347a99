/*
 * Plays the game through its real screens: each test starts the activity, presses New on the menu,
 * then acts on the UIGrid with touch events sent to box centres and checks the labels, health bar,
 * sounds, animations and saved preferences that result. The grid's Brain is reached through its
 * mBrain field, so a test can set corner values or health before acting and make clears and game
 * overs happen on cue. The static helpers here are also used by FeintTest and ScreensTest.
 */
package com.brararex.quares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brararex.quares.brain.Brain;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The game's jobs, from the menu's New on the real screens, buttons and grid. */
public class GameTest extends AppTest {
	static UIGrid grid(QuaresActivity q) {
		return (UIGrid) q.findViewById(R.id.grid);
	}

	static String text(QuaresActivity q, int screen, int id) {
		return ((TextView) q.findViewById(screen).findViewById(id)).getText().toString();
	}

	static boolean shows(QuaresActivity q, int screen) {
		return q.findViewById(screen).getVisibility() == View.VISIBLE;
	}

	static QuaresActivity newGame() {
		QuaresActivity q = start();
		click(q, R.id.screen_menu, R.id.main_btn_new);
		return q;
	}

	/**
	 * Sends one touch event straight to the grid at the middle of box (col, row), in grid
	 * coordinates; with a side of 48, column 2 gives x = 2 * 48 + 24 = 120.
	 */
	static void touch(UIGrid grid, int action, int col, int row) {
		int side = grid.getSide();
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, col * side + side / 2, row * side + side / 2, 0));
	}

	/**
	 * A tap is a down and an up on the same box; clear makes its pair from two taps on opposite
	 * corners.
	 */
	static void tap(UIGrid grid, int col, int row) {
		touch(grid, MotionEvent.ACTION_DOWN, col, row);
		touch(grid, MotionEvent.ACTION_UP, col, row);
	}

	/**
	 * Lets the fake clock, which starts near 0, pass Brain's 4 s combo time, so that the first
	 * clear is not taken as a combo of one at time 0.
	 */
	static void pastComboTime() {
		run(4000);
	}

	/** Gives the four corners of a rectangle one colour. */
	static void corners(Brain brain, int left, int top, int right, int bottom, int color) {
		// The grid is indexed [column][row], and the chained assignment writes color to all four
		// corners.
		int[][] g = brain.getGrid();
		g[left][top] = g[right][top] = g[left][bottom] = g[right][bottom] = color;
	}

	/** Taps two corners of a rectangle whose corners were given one colour. */
	static void clear(UIGrid grid, int left, int top, int right, int bottom) {
		// Writing one value to the corners first makes the pair match, whatever the grid held
		// there before.
		corners(grid.mBrain, left, top, right, bottom, 0);
		tap(grid, left, top);
		tap(grid, right, bottom);
	}

	static void loseAllHealth(QuaresActivity q) {
		// Health 5 runs out within the next second of the timer, so the game-over screen is up
		// when this returns.
		grid(q).mBrain.setHealth(5);
		run(1000);
	}

	@Test
	public void newGameShowsFreshMatchWithTimerTicking() {
		QuaresActivity q = newGame();
		assertTrue(shows(q, R.id.screen_game));
		assertFalse(shows(q, R.id.screen_menu));
		assertEquals("0", text(q, R.id.screen_game, R.id.scoreValue));
		assertEquals("1", text(q, R.id.screen_game, R.id.levelValue));
		ProgressBar health = (ProgressBar) q.findViewById(R.id.health);
		int first = health.getProgress();
		// A fresh match starts close to full health, and one second of ticking must lower it.
		assertTrue(first > 950);
		run(1000);
		assertTrue(health.getProgress() < first);
	}

	@Test
	public void tapAndDragClearMatchingCornersAndScore() {
		// Sound and vibration are switched on before launch so that the clear plays its sound and
		// vibrates.
		soundOn();
		QuaresActivity q = newGame();
		UIGrid grid = grid(q);
		Brain brain = grid.mBrain;
		pastComboTime();
		// Starting from 500 lets the gain from clearing be measured.
		brain.setHealth(500);
		clear(grid, 0, 0, 2, 1);
		// 6 boxes: round(6^1.2) = 9, health + 5 a box
		assertEquals("9", text(q, R.id.screen_game, R.id.scoreValue));
		// Six boxes at 5 each raise 500 to 530; the bound of 525 leaves room for the timer's drain
		// in the meantime.
		assertTrue(brain.getHealth() >= 525);
		assertTrue(music(q).mClear1.isPlaying());
		assertTrue(shadowOf((Vibrator) q.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		// All four grid corners get one value, and the drag runs from the bottom-right box through
		// the middle to the top-left; the pair is the box pressed and the box released, here
		// spanning the whole grid.
		corners(brain, 0, 0, 9, 9, 2);
		touch(grid, MotionEvent.ACTION_DOWN, 9, 9);
		touch(grid, MotionEvent.ACTION_MOVE, 5, 5);
		touch(grid, MotionEvent.ACTION_MOVE, 0, 0);
		touch(grid, MotionEvent.ACTION_UP, 0, 0);
		// 100 boxes within the combo time: round(100^1.2) = 251, times combo 2; level 106 / 30 + 1
		assertEquals(String.valueOf(9 + 502), text(q, R.id.screen_game, R.id.scoreValue));
		assertEquals("4", text(q, R.id.screen_game, R.id.levelValue));
		// the score label is centred over the whole grid just cleared
		FloatingText floating = (FloatingText) q.findViewById(R.id.floating);
		Rect score = ReflectionHelpers.getField(floating, "mScoreBounds");
		// The expected x uses integer division: a side of 48 and a label 60 wide give left + (480
		// - 60) / 2 = left + 210.
		assertEquals(grid.getLeft() + (10 * grid.getSide() - score.width()) / 2, (float) ReflectionHelpers.getField(floating, "mX"), 0);
		assertEquals(grid.getTop() + (10 * grid.getSide() - score.height()) / 2, (float) ReflectionHelpers.getField(floating, "mY"), 0);
	}

	@Test
	public void wrongPairsShakeAndScoreNothing() {
		QuaresActivity q = newGame();
		UIGrid grid = grid(q);
		Brain brain = grid.mBrain;
		// Two boxes in one column span no rectangle, so the pair is wrong and box [0][2], which
		// lies between them, shakes.
		brain.getGrid()[0][0] = 0;
		brain.getGrid()[0][3] = 0;
		tap(grid, 0, 0);
		tap(grid, 0, 3);
		assertSame(grid.mBoxes[0][2].mAnimWrong, grid.mBoxes[0][2].mMainView.getAnimation());

		// The corners of 1..3 share a value except [3][3], so the pair is rejected and the inner
		// box [2][2] shakes; neither attempt scores.
		corners(brain, 1, 1, 3, 3, 0);
		brain.getGrid()[3][3] = 1;
		tap(grid, 1, 1);
		tap(grid, 3, 3);
		assertSame(grid.mBoxes[2][2].mAnimWrong, grid.mBoxes[2][2].mMainView.getAnimation());
		assertEquals("0", text(q, R.id.screen_game, R.id.scoreValue));
	}

	@Test
	public void healthRunsOutToGameOver() {
		soundOn();
		QuaresActivity q = newGame();
		UIGrid grid = grid(q);
		pastComboTime();
		clear(grid, 0, 0, 1, 1);
		// Health 30 is gone well within the five seconds run here, so the game ends.
		grid.mBrain.setHealth(30);
		run(5000);
		assertTrue(shows(q, R.id.screen_game_over));
		assertTrue(music(q).mGameOver.isPlaying());
		// 4 boxes: round(4^1.2) = 5
		assertEquals(q.getString(R.string.gameover_score, 5), text(q, R.id.screen_game_over, R.id.gameover_score));
		// The default of true makes this check fail if the flag was never written; game over must
		// leave it false.
		assertFalse(q.getSharedPreferences(Constants.PREFERENCES_SAVE, Context.MODE_PRIVATE).getBoolean(Constants.SAVE_SAVED, true));
		ScoreboardScreen board = (ScoreboardScreen) q.findViewById(R.id.screen_scoreboard);
		// fillLocal reloads the local ranking, so its first row shows the 5 just kept.
		board.fillLocal();
		assertEquals("5", board.mListScores.get(0).getText().toString());
	}

	@Test
	public void pauseStopsTheTimerUntilContinue() {
		QuaresActivity q = newGame();
		Brain brain = grid(q).mBrain;
		click(q, R.id.screen_game, R.id.game_btn_pause);
		assertTrue(shows(q, R.id.screen_pause));
		// While the game is paused, two seconds pass with no health loss.
		int paused = brain.getHealth();
		run(2000);
		assertEquals(paused, brain.getHealth());

		click(q, R.id.screen_pause, R.id.pause_btn_continue);
		assertTrue(shows(q, R.id.screen_game));
		run(1000);
		assertTrue(brain.getHealth() < paused);

		click(q, R.id.screen_game, R.id.game_btn_pause);
		click(q, R.id.screen_pause, R.id.pause_btn_menu);
		assertTrue(shows(q, R.id.screen_menu));
	}

	@Test
	public void leavingSavesAndContinueRestores() {
		ActivityController<QuaresActivity> first = launch();
		QuaresActivity q = first.get();
		click(q, R.id.screen_menu, R.id.main_btn_new);
		UIGrid grid = grid(q);
		pastComboTime();
		clear(grid, 0, 0, 2, 1);
		int health = grid.mBrain.getHealth();
		// Destroying the first activity is the path that saves the match here.
		first.pause().stop().destroy();

		QuaresActivity again = start();
		assertEquals(View.VISIBLE, again.findViewById(R.id.main_btn_continue).getVisibility());
		click(again, R.id.screen_menu, R.id.main_btn_continue);
		assertTrue(shows(again, R.id.screen_game));
		assertEquals("9", text(again, R.id.screen_game, R.id.scoreValue));
		assertEquals(6, grid(again).mBrain.getTotalBoxes());
		// Score 9 and six cleared boxes are restored; health may have fallen by less than 30
		// during the new start and the second after Continue.
		assertTrue(grid(again).mBrain.getHealth() <= health && grid(again).mBrain.getHealth() > health - 30);
	}

	@Test
	public void gameOverScreenStartsNewGameOrGoesToMenu() {
		QuaresActivity q = newGame();
		// brain is read before the game over, so health above 950 after New shows that this same
		// Brain was reset for the new game.
		Brain brain = grid(q).mBrain;
		loseAllHealth(q);
		click(q, R.id.screen_game_over, R.id.gameover_btn_newgame);
		assertTrue(shows(q, R.id.screen_game));
		assertTrue(brain.getHealth() > 950);
		assertEquals("0", text(q, R.id.screen_game, R.id.scoreValue));

		loseAllHealth(q);
		click(q, R.id.screen_game_over, R.id.gameover_btn_menu);
		assertTrue(shows(q, R.id.screen_menu));
	}

	@Test
	public void backKeyGoesFromPauseToGameAndElsewhereToMenu() {
		QuaresActivity q = newGame();
		click(q, R.id.screen_game, R.id.game_btn_pause);
		// Back from pause returns to the game, back from the game or settings returns to the menu,
		// and back on the menu finishes the activity at once, with no clock run needed.
		q.onBackPressed();
		run(1000);
		assertTrue(shows(q, R.id.screen_game));
		q.onBackPressed();
		run(1000);
		assertTrue(shows(q, R.id.screen_menu));
		click(q, R.id.screen_menu, R.id.main_btn_sound);
		assertTrue(shows(q, R.id.screen_settings));
		q.onBackPressed();
		run(1000);
		assertTrue(shows(q, R.id.screen_menu));
		assertFalse(q.isFinishing());
		q.onBackPressed();
		assertTrue(q.isFinishing());
	}
}
