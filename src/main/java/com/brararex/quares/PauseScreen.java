/*
 * Shows the pause screen as a vertical layout with a title and two buttons. It inflates the
 * layout, gives the buttons and title a font loaded from assets, and turns Continue and Menu
 * clicks into the matching listener calls. With no listener set, clicks do nothing.
 */
package com.brararex.quares;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * This view contains the Pause screen
 * 
 */
public class PauseScreen extends LinearLayout implements View.OnClickListener,
		IScreenVisibility {

	private OnPauseScreenListener mListener;
	private Button mBtnContinue;
	private Button mBtnMenu;

	public PauseScreen(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public PauseScreen(Context context) {
		super(context);

		init();
	}

	/**
	 * Inflation has to come before initButtons, which finds the buttons and title by id in the
	 * inflated views.
	 */
	protected void init() {
		setOrientation(LinearLayout.VERTICAL);

		LayoutInflater.from(getContext()).inflate(R.layout.screen_pause, this,
				true);

		initButtons();
	}

	/**
	 * Initializes the buttons and the title
	 */
	void initButtons() {
		final Typeface font = Typeface.createFromAsset(getContext()
				.getAssets(), "orbitron-bold.ttf");

		mBtnContinue = (Button) findViewById(R.id.pause_btn_continue);
		mBtnMenu = (Button) findViewById(R.id.pause_btn_menu);

		mBtnContinue.setTypeface(font);
		mBtnMenu.setTypeface(font);

		final TextView title = (TextView) findViewById(R.id.title);
		title.setTypeface(font);

		mBtnContinue.setOnClickListener(this);
		mBtnMenu.setOnClickListener(this);
	}

	public void setOnPauseScreenListener(OnPauseScreenListener listener) {
		mListener = listener;
	}

	public void onClick(View v) {
		if (mListener != null) {
			// Both buttons share this handler, so the view id decides which listener method runs.
			switch (v.getId()) {
			case R.id.pause_btn_continue:
				mListener.onPauseContinue();
				break;
			case R.id.pause_btn_menu:
				mListener.onPauseMenu();
				break;
			}
		}
	}

	/**
	 * Empty. This screen does nothing when shown or hidden.
	 */
	public void onViewShown() {

	}

	public void onViewHidden() {

	}

	/**
	 * Interface used to handler the events related to the {@link PauseScreen}
	 */
	public interface OnPauseScreenListener {
		public void onPauseContinue();

		public void onPauseMenu();
	}
}
