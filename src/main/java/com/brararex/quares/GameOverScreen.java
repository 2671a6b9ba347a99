/*
 * Vertical layout for the end-of-game screen. It inflates screen_game_over and sets one bundled
 * font on the score label, the title and both buttons. Clicks on the new-game and menu buttons go
 * to the matching OnGameOverScreenListener methods. setScore writes the final score into the label
 * using the gameover_score string resource as a format pattern. Both constructors run init, so the
 * label exists before setScore can be called.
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

public class GameOverScreen extends LinearLayout implements View.OnClickListener,IScreenVisibility {
	
	///////// objetos gráficos /////////
	private Button mBtnMenu;
	private Button mBtnNewGame;
	private TextView mLabelScore;
	
	///////// elementos de coordinación /////////
	private OnGameOverScreenListener mListener;
	
	public GameOverScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public GameOverScreen(Context context) {
		super(context);
		init();
	}

	
	//////////////////////////////////
	//// inicialización	  ////
	//////////////////////////////////
	
	protected void init(){
		this.setOrientation(LinearLayout.VERTICAL);
		// Children must be inflated into this view first, or the findViewById calls in
		// initLabelsAndButtons return null.
		LayoutInflater.from(getContext()).inflate(R.layout.screen_game_over, this, true);
		initLabelsAndButtons();
	}

	//////////////////////////////////
	//// inicialización de botones////
	//////////////////////////////////
	
	void initLabelsAndButtons() {
		Typeface font;
		font= Typeface.createFromAsset( getContext().getAssets(), "orbitron-bold.ttf" );
		mLabelScore = (TextView) findViewById(R.id.gameover_score);
		mLabelScore.setTypeface(font);
		mBtnNewGame= (Button) findViewById(R.id.gameover_btn_newgame);
		mBtnMenu= (Button) findViewById(R.id.gameover_btn_menu);
		mBtnNewGame.setTypeface(font);
		mBtnMenu.setTypeface(font);
		TextView title= (TextView) findViewById(R.id.title);
		title.setTypeface(font);
		mBtnNewGame.setOnClickListener(this);
		mBtnMenu.setOnClickListener(this);
	}
	
	
	//////////////////////////////////
	//// elementos de coordinación////
	//////////////////////////////////
	
	public static interface OnGameOverScreenListener {
		public void onGameOverNewGame();
		public void onGameOverMenu();
	}

	public void setOnGameOverScreenListener(OnGameOverScreenListener listener) {
		mListener= listener;
	}
	
	public void setScore(int score) {
		// The resource text is the format pattern and the score is its only argument, so the
		// pattern's placeholder has to accept an int.
		mLabelScore.setText(String.format(this.getContext().getString(R.string.gameover_score), score));
	}
	
	@Override
	public void onClick(View v) {
		// With no listener set, taps on either button are ignored.
		if (mListener == null)
			return;
		// Each button id maps to exactly one listener method. Any other id falls through to
		// default and does nothing.
		switch ( v.getId()) {
		case R.id.gameover_btn_newgame:
			mListener.onGameOverNewGame();
			break;
		case R.id.gameover_btn_menu:
			mListener.onGameOverMenu();
			break;
		default:
			break;
		}
	
		
	}
	@Override
	public void onViewShown() {}
	@Override
	public void onViewHidden() {}
	
}
