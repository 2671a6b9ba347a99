package com.brararex.quares;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Handles a local ranking
 * 
 */
public class LocalRanking {
	public static final int RANKING_SIZE = 10;

	/**
	 * One slot past RANKING_SIZE serves as scratch space for a new score; after sorting, the
	 * lowest of the 11 ends there and is never saved.
	 */
	protected Rank[] mRanking = new Rank[RANKING_SIZE + 1];

	/**
	 * Not used.
	 */
	protected int mLast = -1;

	protected SharedPreferences mPreferences;
	protected SharedPreferences.Editor mEditor;

	Comparator<Rank> mRankComparator = null;

	/**
	 * Creates a new local ranking
	 * 
	 * @param c
	 *            The context of the application
	 */
	public LocalRanking(Context c) {
		this.mPreferences = c.getSharedPreferences(Constants.PREFERENCES_RANKING,
				Context.MODE_PRIVATE);
		this.mEditor = mPreferences.edit();

		for (int i = 0; i <= RANKING_SIZE; i++)
			mRanking[i] = new Rank();

		mRankComparator = new Comparator<Rank>() {
			@Override
			public int compare(Rank lhs, Rank rhs) {
				// Orders scores from high to low. The subtraction can overflow for scores of
				// opposite sign with a large gap.
				return rhs.score - lhs.score;
			}
		};

		loadRanking();
	}

	/**
	 * Returns the current ranking
	 * 
	 * @return An array with the ranking data
	 */
	public Rank[] getRanking() {
		return mRanking;
	}

	/**
	 * Adds a score to the ranking, it is a wrapper around the
	 * {@link LocalRanking#addScore(int, long)} function, it will use the system
	 * time as the date
	 * 
	 * @param score
	 *            The score to be added into the ranking
	 */
	public void addScore(int score) {
		addScore(score, System.currentTimeMillis());
	}

	/**
	 * Adds a score to the ranking with the specified date
	 * 
	 * @param score
	 *            The score to be added into the ranking
	 * @param date
	 *            The date when the score was taken
	 */
	public void addScore(int score, long date) {
		// Overwrites the scratch slot, so a score lower than all ten kept ones drops out after the
		// sort.
		mRanking[RANKING_SIZE].score = score;
		mRanking[RANKING_SIZE].date = date;

		Arrays.sort(mRanking, mRankComparator);
	}

	/**
	 * Loads the ranking from the preferences and sorts it
	 */
	protected void loadRanking() {
		if (mPreferences != null) {
			int counter = 0;
			// A missing key reads as -1 and ends the load; a stored score of -1 would also end it.
			int score = mPreferences.getInt(Constants.RANKING_SCORE + counter, -1);
			long date = mPreferences.getLong(Constants.RANKING_DATE + counter, -1);

			// Clears every slot first so stale entries do not survive a reload.
			resetRanking();

			// At most RANKING_SIZE entries are ever saved, so counter stays inside the 11-slot
			// array.
			while (score != -1) {

				mRanking[counter].score = score;
				mRanking[counter].date = date;

				counter++;
				score = mPreferences.getInt(Constants.RANKING_SCORE + counter, -1);
				date = mPreferences.getLong(Constants.RANKING_DATE + counter, -1);
			}

			// Sorted again in case saved entries were not in order.
			if (counter > 0)
				Arrays.sort(mRanking, mRankComparator);
		}

	}

	/**
	 * Resets the ranking
	 */
	private void resetRanking() {
		for (int i = 0; i <= RANKING_SIZE; i++) {
			mRanking[i].score = 0;
			mRanking[i].date = 0;
		}
	}

	/**
	 * Saves the ranking
	 */
	public void saveRanking() {
		if (mEditor != null) {
			// Wipes every key first so no older entries stay behind.
			mEditor.clear();
			mEditor.commit();

			// Only the top ten are saved; the scratch slot is left out.
			for (int i = 0; i < RANKING_SIZE; i++) {

				mEditor.putInt(Constants.RANKING_SCORE + i, mRanking[i].score);
				mEditor.putLong(Constants.RANKING_DATE + i, mRanking[i].date);
			}
			mEditor.commit();

		}
	}

	/**
	 * Holds a single rank
	 */
	class Rank {
		long date = 0;
		int score = 0;
	}

}
