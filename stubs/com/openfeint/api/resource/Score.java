/*
 * Stand-in for the game network's score (the game network's SDK is not served here): a submitted
 * score is kept in memory under its leaderboard, with the signed-in player as its user.
 */
package com.openfeint.api.resource;

import com.openfeint.api.OpenFeint;

public class Score {
	public interface SubmitToCB {
		void onSuccess(boolean newHighScore);

		void onFailure(String exceptionMessage);
	}

	public long score;
	public CurrentUser user;

	/**
	 * displayText is ignored here; OpenFeint's Score keeps it.
	 */
	public Score(long score, String displayText) {
		this.score = score;
	}

	public void submitTo(Leaderboard leaderboard, SubmitToCB cb) {
		user = OpenFeint.getCurrentUser();
		if (user == null) {
			cb.onFailure("no player signed in");
			return;
		}
		boolean newHighScore = true;
		for (Score s : leaderboard.kept())
			if (s.user == user && s.score >= score)
				newHighScore = false;
		leaderboard.kept().add(this);
		cb.onSuccess(newHighScore);
	}
}
