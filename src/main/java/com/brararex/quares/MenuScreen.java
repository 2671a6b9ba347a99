/*
 * Shows the main menu: it inflates the layout, sets the font on four buttons and the title, and
 * passes clicks on seven buttons to a listener. Continue and New Game also start a blink on the
 * pressed button. The button's visibility is toggled six times, starting 50 ms after the press and
 * then every 100 ms, and onMenuBlinkFinish follows 100 ms after the last toggle. While the blink
 * runs, mBlinkView is non-null and every click is ignored. When the screen is shown, Continue is
 * made visible only if the saved-game flag is set in preferences.
 */
package com.brararex.quares;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * This view contains the Main Menu screens and handles the animations
 * 
 */
public class MenuScreen extends RelativeLayout implements View.OnClickListener,
		IScreenVisibility {

	private OnMenuScreenListener mListener = null;
	private Button mBtnContinue;
	private Button mBtnNew;
	private Button mBtnScore;
	private Button mBtnHowTo;
	private Button mBtnInfo;
	private Button mBtnSound;
	private Button mBtnFeint;

	// Blinking effect variables
	private View mBlinkView = null;
	/**
	 * Counts the toggles still to run. blink sets it to 6, and each run lowers it by one.
	 */
	private int mBlinkCounter;
	Handler blinkHandler = new Handler();
	/**
	 * With a press at 0 ms, the toggles fire at 50, 150, 250, 350, 450 and 550 ms, and the finish
	 * callback fires at 650 ms. Six is an even number of toggles, so the button ends up as visible
	 * as it started.
	 */
	Runnable blinkRunnable = new Runnable() {
		public void run() {
			mBlinkView
					.setVisibility(mBlinkView.getVisibility() == VISIBLE ? INVISIBLE
							: VISIBLE);

			mBlinkCounter--;
			if (mBlinkCounter > 0) {
				blinkHandler.postDelayed(blinkRunnable, 100);
			} else {
				// Clearing this ends the click lock in onClick before the finish callback fires.
				mBlinkView = null;
				blinkHandler.postDelayed(new Runnable() {
					public void run() {
						mListener.onMenuBlinkFinish();
					}
				}, 100);
			}
		}
	};

	public MenuScreen(Context context) {
		super(context);

		init();
	}

	public MenuScreen(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	protected void init() {
		// Inflate the view from the layout resource.
		LayoutInflater.from(getContext()).inflate(R.layout.screen_menu, this,
				true);

		initButtons();
	}

	/**
	 * Sets the listener
	 * 
	 * @param listener
	 */
	public void setOnMenuScreenListener(OnMenuScreenListener listener) {
		mListener = listener;
	}

	/**
	 * Initializes the buttons
	 */
	void initButtons() {
		// Only Continue, New Game, Scoreboard, How To and the title get this font. The Info, Sound
		// and Feint buttons keep their default look.
		final Typeface font = Typeface.createFromAsset(getContext()
				.getAssets(), "orbitron-bold.ttf");

		mBtnContinue = (Button) findViewById(R.id.main_btn_continue);
		mBtnNew = (Button) findViewById(R.id.main_btn_new);
		mBtnScore = (Button) findViewById(R.id.main_btn_scoreboard);
		mBtnInfo = (Button) findViewById(R.id.main_btn_info);
		mBtnHowTo = (Button) findViewById(R.id.main_btn_howto);
		mBtnSound = (Button) findViewById(R.id.main_btn_sound);
		mBtnFeint = (Button) findViewById(R.id.main_btn_feint);

		mBtnContinue.setTypeface(font);
		mBtnNew.setTypeface(font);
		mBtnScore.setTypeface(font);
		mBtnHowTo.setTypeface(font);

		final TextView quares = (TextView) findViewById(R.id.main_quares);
		quares.setTypeface(font);

		mBtnContinue.setOnClickListener(this);
		mBtnNew.setOnClickListener(this);
		mBtnScore.setOnClickListener(this);
		mBtnHowTo.setOnClickListener(this);
		mBtnSound.setOnClickListener(this);
		mBtnInfo.setOnClickListener(this);
		mBtnFeint.setOnClickListener(this);
	}

	/**
	 * Handles the click event of the buttons
	 */
	public void onClick(View v) {
		// A null mBlinkView is also what lets a blink start, so a second press during a blink
		// cannot restart the counter.
		if (mListener != null && mBlinkView == null) {
			switch (v.getId()) {
			case R.id.main_btn_continue:
				mListener.onMenuContinue();
				// The listener is told at once. The blink only delays the later onMenuBlinkFinish
				// call.
				blink(v);
				break;
			case R.id.main_btn_new:
				mListener.onMenuNewGame();
				blink(v);
				break;
			case R.id.main_btn_scoreboard:
				mListener.onMenuScoreboard();
				break;
			case R.id.main_btn_howto:
				mListener.onMenuHowTo();
				break;
			case R.id.main_btn_info:
				mListener.onMenuInfo();
				break;
			case R.id.main_btn_sound:
				mListener.onMenuSound();
				break;
			case R.id.main_btn_feint:
				mListener.onMenuFeint();
				break;
			}
		}
	}

	/**
	 * A blink effect on the selection
	 * 
	 * @param v
	 *            The view where the effect will be shown
	 */
	protected void blink(View v) {
		mBlinkView = v;
		mBlinkCounter = 6;
		blinkHandler.postDelayed(blinkRunnable, 50);
	}

	/**
	 * It checks if exists a saved game
	 */
	public void checkSavedGame() {
		SharedPreferences prefs = getContext().getSharedPreferences(
				Constants.PREFERENCES_SAVE, Context.MODE_PRIVATE);
		boolean isSaved = prefs.getBoolean(Constants.SAVE_SAVED, false);
		if (isSaved) {
			mBtnContinue.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE, so the hidden button still takes up its space in the
			// layout.
			mBtnContinue.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Runs the saved-game check again each time the menu comes back into view.
	 */
	public void onViewShown() {
		checkSavedGame();
	}

	public void onViewHidden() {

	}

	/**
	 * Interface used to handler the events related to the {@link MenuScreen}
	 */
	public interface OnMenuScreenListener {
		public void onMenuContinue();

		public void onMenuNewGame();

		public void onMenuInfo();

		public void onMenuHowTo();

		public void onMenuScoreboard();

		public void onMenuSound();

		public void onMenuFeint();

		public void onMenuBlinkFinish();
	}
}
