/*
 * Stand-in for the game network's leaderboard (the game network's SDK is not served here): it
 * answers the scores kept in memory under its id, best first.
 */
package com.openfeint.api.resource;

import com.openfeint.api.OpenFeint;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leaderboard {
	public interface GetScoresCB {
		void onSuccess(List<Score> scores);
	}

	private static final Map<String, List<Score>> sKept = new HashMap<String, List<Score>>();

	private final String mId;

	public Leaderboard(String id) {
		mId = id;
	}

	List<Score> kept() {
		return sKept.computeIfAbsent(mId, id -> new ArrayList<Score>());
	}

	private List<Score> best() {
		List<Score> scores = new ArrayList<Score>(kept());
		scores.sort(Comparator.comparingLong((Score s) -> s.score).reversed());
		return scores;
	}

	/**
	 * Calls back at once, unlike OpenFeint, which fetches scores from its server.
	 */
	public void getScores(GetScoresCB cb) {
		cb.onSuccess(best());
	}

	/** The stand-in has one player, so the friends' list holds the signed-in player's scores. */
	public void getFriendScores(GetScoresCB cb) {
		List<Score> own = new ArrayList<Score>();
		for (Score s : best())
			if (s.user == OpenFeint.getCurrentUser())
				own.add(s);
		cb.onSuccess(own);
	}
}
