/*
 * Callbacks Brain uses to report cleared and rejected rectangles, health, score, level, state
 * changes, game over and achievement ids to the code that shows the game.
 */
package com.brararex.quares.brain;

public interface IBRObserver
{
	public void onSquareClear(BRBoxPos b1, BRBoxPos b2, int boxesInQuare);
	public void onWrongSquare(BRBoxPos b1, BRBoxPos b2);
	public void onHealthChanged(int health);
	public void onScoreChanged(int newScore, int currentScore, int combo);
	public void onLevelChanged(int level);
	public void onGameOver(int score);
	public void onHealthWarning(int health);
    void OnStateChange(EBRState state);
    void onAchievement(String id);
}
