/*
 * Tests Brain on its own, with no screens: each Brain gets a fresh recording observer, the
 * application context and start, then checkQuare is called with chosen positions after their
 * corners are given values directly in its grid. The clock is moved past the combo window before
 * each test, and tick is called directly to drive health.
 */
package com.brararex.quares.brain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import com.brararex.quares.UIBox;

/** Brain as GameScreen joins it: made with its observer, handed the context, started. */
@RunWith(RobolectricTestRunner.class)
public class BrainTest {
	/** Keeps what Brain tells its observer. */
	static class Observer implements IBRObserver {
		/**
		 * Holds the running total passed to the observer, not the points of the last clear.
		 */
		int score;
		/**
		 * Sums the boxes of every clear this observer sees, across resetGame too.
		 */
		int cleared;
		int wrong;
		int gameOvers;
		List<String> achievements = new ArrayList<String>();

		public void onSquareClear(BRBoxPos b1, BRBoxPos b2, int boxesInQuare) { cleared += boxesInQuare; }
		public void onWrongSquare(BRBoxPos b1, BRBoxPos b2) { wrong++; }
		public void onHealthChanged(int health) {}
		public void onScoreChanged(int newScore, int currentScore, int combo) { score = currentScore; }
		public void onLevelChanged(int level) {}
		public void onGameOver(int score) { gameOvers++; }
		public void onHealthWarning(int health) {}
		public void OnStateChange(EBRState state) {}
		public void onAchievement(String id) { achievements.add(id); }
	}

	Observer observer;

	Brain brain() {
		// Each call replaces the observer, so after a second call the field sees only the newest
		// Brain.
		observer = new Observer();
		Brain brain = new Brain(observer);
		brain.setContext(RuntimeEnvironment.getApplication());
		brain.start();
		return brain;
	}

	@Before
	public void pastComboTime() {
		// the fake clock starts near 0, which Brain would take as a combo with a quare at time 0
		ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
	}

	static void corners(Brain brain, int left, int top, int right, int bottom, int color) {
		int[][] g = brain.getGrid();
		g[left][top] = g[right][top] = g[left][bottom] = g[right][bottom] = color;
	}

	@Test
	public void matchingCornersClearAndScoreOtherPairsAreWrong() {
		Brain brain = brain();
		corners(brain, 2, 1, 4, 2, 3);
		// Corners (2,1) and (4,2) span 3 columns by 2 rows, 6 boxes; the pair is given
		// bottom-right first and still clears.
		brain.checkQuare(new BRBoxPos(4, 2), new BRBoxPos(2, 1));
		assertEquals(6, observer.cleared);
		assertEquals(Math.round(Math.pow(6, 1.2)), observer.score);

		// Two boxes in one row span no rectangle, and then corners (0,0) to (1,1) disagree at
		// [1][1]; both count as wrong and change neither total.
		brain.checkQuare(new BRBoxPos(0, 5), new BRBoxPos(7, 5));
		corners(brain, 0, 0, 1, 1, 0);
		brain.getGrid()[1][1] = 1;
		brain.checkQuare(new BRBoxPos(0, 0), new BRBoxPos(1, 1));
		assertEquals(2, observer.wrong);
		assertEquals(6, observer.cleared);
		assertEquals(9, observer.score);
	}

	@Test
	public void earnedAchievementsStayEarnedWhileNewGameClearsCounters() {
		Brain first = brain();
		corners(first, 0, 0, 9, 9, 1);
		first.checkQuare(new BRBoxPos(0, 0), new BRBoxPos(9, 9));
		assertTrue(observer.achievements.contains(Achievements.ACH_1_FULL_QUARE));

		// The second Brain reports no full-quare achievement to its new observer after three full
		// clears, one of them after resetGame, so an earned one is not reported again, and the
		// reset clears the count toward three.
		Brain again = brain();
		for (int i = 0; i < 2; i++) {
			corners(again, 0, 0, 9, 9, 1);
			again.checkQuare(new BRBoxPos(0, 0), new BRBoxPos(9, 9));
		}
		again.resetGame();
		corners(again, 0, 0, 9, 9, 1);
		again.checkQuare(new BRBoxPos(0, 0), new BRBoxPos(9, 9));
		assertEquals(300, observer.cleared);
		assertFalse(observer.achievements.contains(Achievements.ACH_1_FULL_QUARE));
		assertFalse(observer.achievements.contains(Achievements.ACH_3_FULL_QUARES));
	}

	@Test
	public void sevenBlueQuaresInARowEarnTheBlueRun() {
		Brain brain = brain();
		for (int i = 0; i < 7; i++) {
			// A blue box is stored as the ordinal of UIBox.EBoxColor.Blue.
			corners(brain, 0, 0, 1, 1, UIBox.EBoxColor.Blue.ordinal());
			brain.checkQuare(new BRBoxPos(0, 0), new BRBoxPos(1, 1));
		}
		assertTrue(observer.achievements.contains(Achievements.ACH_7_BLUE_IN_A_ROW));
	}

	@Test
	public void healthRunningOutWithinOneLongTickEndsTheGameOnce() {
		Brain brain = brain();
		// Health 3, then one tick and another a second later: the game ends exactly once, and
		// health stays above -3.
		brain.setHealth(3);
		brain.tick();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		brain.tick();
		assertEquals(1, observer.gameOvers);
		assertTrue(brain.getHealth() > -3);
	}
}
