/*
 * Wraps the OpenFeint SDK for the game. It keeps an opt-in flag in private shared preferences,
 * initializes the SDK at most once per process, opens its dashboard, submits and fetches
 * leaderboard scores and unlocks achievements. At startup, checkOpenFeintUse initializes only for
 * users who opted in earlier, while startOpenFeint and showFeint either open the dashboard or lead
 * into init. The static flags mInit and mShowDashboard are shared across calls, so a dashboard
 * request made before login is carried over to the SDK's login callback. Score and achievement
 * calls do nothing until init has run.
 */
package com.brararex.quares.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brararex.quares.R;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.CurrentUser;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.ui.Dashboard;

public class OpenFeintHelper {

	/**
	 * Name of the private preferences file holding the opt-in flag; the key below reads as false
	 * until init writes true.
	 */
	private static final String PREFERENCES_OPENFEINT = "com.brararex.quares.openfeint.preferences";
	private static final String PREFERENCES_OPENFEINT_USE = "com.brararex.quares.openfeint.preferences.use";
	
	public static final String gameID = "YOUR_GAME_ID";
	public static final String gameName = "Quares";
	public static final String gameKey = "YOUR_GAME_KEY";
	public static final String gameSecret = "YOUR_GAME_SECRET";
	public static final String gameLeaderboard = "942866";

	/**
	 * Set right after OpenFeint.initialize is called, not when login finishes, so repeated init
	 * calls never initialize twice.
	 */
	protected static boolean mInit = false;
	/**
	 * Records a dashboard request made before the SDK is ready; the login callback clears it so
	 * the dashboard opens once.
	 */
	protected static boolean mShowDashboard = false;

	/**
	 * Logs login and network state; each check has its own try so one failing call does not skip
	 * the others.
	 */
	public static void pruebas() {

		try {
			// If there is a user logged in, gets the user object
			CurrentUser cu = OpenFeint.getCurrentUser();
			Log.d("Quares", "getCurrentUser: " + cu);
		} catch (Exception e) {
			Log.d("Quares", "Exception current user: " + e.getMessage());
			e.printStackTrace();
		}

		try {
			// Checks if a user is logged in
			boolean b = OpenFeint.isUserLoggedIn();
			Log.d("Quares", "isUserLoggedIn: " + b);
		} catch (Exception e) {
			Log.d("Quares", "Exception isUserLoggedIn: " + e.getMessage());
			e.printStackTrace();
		}

		try {
			// You can check network state before you make a request
			boolean b = OpenFeint.isNetworkConnected();
			Log.d("Quares", "isNetworkConnected: " + b);
		} catch (Exception e) {
			Log.d("Quares", "Exception isNetworkConnectedr: " + e.getMessage());
			e.printStackTrace();
		}

	}

	public static boolean isInit() {
		return mInit;
	}

	/**
	 * Meant for startup: users who never accepted the dialog are neither initialized nor prompted
	 * here.
	 */
	public static void checkOpenFeintUse(final Activity activity) {
		SharedPreferences settings = activity.getSharedPreferences(PREFERENCES_OPENFEINT, Context.MODE_PRIVATE);
		boolean use = settings.getBoolean(PREFERENCES_OPENFEINT_USE, false);
		if (use) {
			init(activity);
		}
	}

	/**
	 * An opted-in user gets the dashboard directly, which relies on init having already run via
	 * checkOpenFeintUse.
	 */
	public static void startOpenFeint(final Activity activity) {
		SharedPreferences settings = activity.getSharedPreferences(PREFERENCES_OPENFEINT, Context.MODE_PRIVATE);
		boolean use = settings.getBoolean(PREFERENCES_OPENFEINT_USE, false);
		if (use) {
			showDashBoard(activity);
		} else {
			showOpenFeintDialog(activity);
		}
	}

	protected static void showOpenFeintDialog(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Yes sets mShowDashboard before init so the dashboard opens once login completes; No
		// writes nothing, so the dialog appears again next time.
		builder.setMessage(R.string.openfeint_first_time).setCancelable(true).setPositiveButton(R.string.openfeint_first_time_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				mShowDashboard = true;
				init(activity);
			}
		}).setNegativeButton(R.string.openfeint_first_time_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// haz nada
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	protected static void setOpenFeintUse(final Activity activity, final boolean use) {
		SharedPreferences settings = activity.getSharedPreferences(PREFERENCES_OPENFEINT, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(PREFERENCES_OPENFEINT_USE, use);
		// commit writes the flag synchronously before returning.
		editor.commit();
	}

	public static void init(final Activity activity) {
		if (!mInit) {
			showLoading(activity, true);
			// The opt-in is stored as soon as init starts, before any login result is known.
			setOpenFeintUse(activity, true);
			OpenFeintSettings settings = new OpenFeintSettings(gameName, gameKey, gameSecret, gameID);
			// The loading bar shown above is hidden only inside this login callback.
			OpenFeint.initialize(activity, settings, new OpenFeintDelegate() {
				public void userLoggedIn(CurrentUser user) {
					super.userLoggedIn(user);
					if (mShowDashboard) {
						mShowDashboard = false;
						showDashBoard(activity);
					}
					showLoading(activity, false);
				}
			});
			mInit = true;
		}
	}

	/**
	 * The null check lets this run on activities whose layout has no R.id.loading view.
	 */
	public static void showLoading(final Activity activity, boolean show) {
		ProgressBar loading = (ProgressBar) activity.findViewById(R.id.loading);
		if (loading != null) {
			loading.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	protected static void showDashBoard(final Activity activity) {
		Dashboard.open();
	}

	public static void showFeint(final Activity activity) {

		ProgressBar loading = (ProgressBar) activity.findViewById(R.id.loading);
		if (loading != null) {
			loading.setVisibility(View.VISIBLE);
		}

		// Before init, the dashboard is deferred to the login callback, which also hides the
		// spinner; otherwise it opens at once and the spinner is hidden here.
		if (!mInit) {
			mShowDashboard = true;
			init(activity);

		} else {
			showDashBoard(activity);
			showLoading(activity, false);
		}
	}

	public static void submitScore(final Activity activity, long scoreValue) {
		// Without both init and a logged-in user the score is dropped without any message.
		if (mInit && OpenFeint.isUserLoggedIn()) {
			Score score = new Score(scoreValue, null);
			Leaderboard leaderboard = new Leaderboard(gameLeaderboard);
			// Success is ignored; a failure shows a short toast with the SDK's message.
			score.submitTo(leaderboard, new Score.SubmitToCB() {
				@Override
				public void onSuccess(boolean newHighScore) {
				}

				@Override
				public void onFailure(String exceptionMessage) {
					Toast.makeText(activity, "Error (" + exceptionMessage + ") posting score.", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Uses the leaderboard ID from a string resource; if init has not run, the caller's callback
	 * is never invoked.
	 */
	public static void getScores(final Context context, Leaderboard.GetScoresCB getscorescb) {
		if (mInit) {
			Leaderboard l = new Leaderboard(context.getString(R.string.feint_leaderboard));
			if (l != null) {
				l.getScores(getscorescb);
			}
		}
	}

	/**
	 * Same as getScores but asks for scores of the user's friends only.
	 */
	public static void getFriendsScores(final Context context, Leaderboard.GetScoresCB getscorescb) {
		if (mInit) {
			Leaderboard l = new Leaderboard(context.getString(R.string.feint_leaderboard));
			if (l != null) {
				l.getFriendScores(getscorescb);
			}
		}
	}

	public static void unlockAchievement(final Context context, String achievementID) {
		// A null ID is skipped, and the unlock result passed to the callback is ignored.
		if (mInit && OpenFeint.isUserLoggedIn() && achievementID!=null) {
			Achievement ach = new Achievement(achievementID);

			Achievement.UnlockCB cb = new Achievement.UnlockCB() {
				@Override
				public void onSuccess(boolean newlyUnlocked) {}
			};

			ach.unlock(cb);
		}
	}

	/**
	 * Class to return a score
	 */
	public static class QuaresScore {
		/**
		 * Plain mutable holder; the no-arg constructor leaves order and score at zero and name
		 * null.
		 */
		public int order;
		public String name;
		public int score;

		public QuaresScore() {
		}

		public QuaresScore(int order, String name, int score) {
			this.order = order;
			this.name = name;
			this.score = score;
		}

	}

}
