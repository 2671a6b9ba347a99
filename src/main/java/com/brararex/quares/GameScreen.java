package com.brararex.quares;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brararex.quares.brain.BRBoxPos;
import com.brararex.quares.brain.Brain;
import com.brararex.quares.brain.EBRState;
import com.brararex.quares.brain.IBRObserver;
import com.brararex.quares.helper.OpenFeintHelper;

/**
 * Game screen: Brain drives it through IBRObserver callbacks and a Handler timer that calls tick
 * every mTimerPeriod ms.
 */
public class GameScreen extends FrameLayout implements View.OnClickListener,IBRObserver,IScreenVisibility {
	
	
	///////// objetos del motor /////////
	private UIGrid mGrid;
	private Brain mBrain;
	private Context mContext;

	///////// objetos gráficos /////////
	private FloatingText mFloating;
	private Animation mFloatingAnim;
	private TextView mLabelScore;
	private TextView mLabelLevel;
	private TextView mScore;
	private TextView mLevel;
	private	ProgressBar mHealth; 
	private Drawable mProgressDrawable;
	private int mHealthColorRed;
	private int mHealthColorGreen;
	private boolean bFloatingInit;
	
	
	///////// elementos de control /////////
	private SharedPreferences mPreferences;
	private SharedPreferences.Editor mEditor;
	private TimerRunnable mTimerRunnable;
    /**
     * The Handler belongs to the thread creating the view, so tick and UI updates run there.
     */
    protected Handler mTimerHandler = new Handler();
    private int mTimerPeriod;
    /**
     * Must be set with setMusic before the game is shown or cleared, because onViewShown,
     * onSquareClear and onGameOver use it without a null check.
     */
    private Music mMusic= null;
	
	public GameScreen(Context context) {
		super(context);
		init();
	}

	public GameScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GameScreen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	///////////////////////////////////////
	//// elementos de coordinación    /////
	///////////////////////////////////////
	
	public static interface OnGameScreenListener {
		public void onGamePause();
		public void onGameOver();
	}

	private OnGameScreenListener mListener;
	
	public void setOnGameScreenListener(OnGameScreenListener listener) {
		mListener= listener;
	}

	//////////////////////////////////////////
	//// inicialización de objetos gráficos  ///
	//////////////////////////////////////////
	
	/**
	 * init()
	 * rutina de iniciación
	 */
	protected void init() {
		// Inflate the GameScreen view content
		LayoutInflater.from(getContext()).inflate(R.layout.screen_game, this, true);
		// Must be assigned before initInfo and initBrain, which both use mContext.
		mContext= this.getContext();
		
		// asigna los botones
		initButtons();
		// inicializa el display de la info
		initInfo();
		// inicializa el motor y la grilla
		initBrain();
		
		// obtiene las preferencias de la partida guardada
		if (mPreferences==null) {
			mPreferences = getContext().getSharedPreferences(Constants.PREFERENCES_SAVE, Context.MODE_PRIVATE);
			mEditor= mPreferences.edit();
		}

	}
	public void setMusic(Music m) {
		mMusic= m;
	}
	
	/**
	 * initButtons()
	 * inicializa botones
	 */
	private void initButtons() {
		// asigna el listener al botón de pausa
		findViewById( R.id.game_btn_pause ).setOnClickListener(this);
	}
	
	/**
	 * initInfo()
	 * inicializa información del display
	 */
	protected void initInfo() {
		mScore = (TextView)findViewById(R.id.scoreValue);
		mLevel = (TextView)findViewById(R.id.levelValue);		
		mLabelScore= (TextView)findViewById(R.id.scoreLabel);		
		mLabelLevel= (TextView)findViewById(R.id.levelLabel);		
		mHealth = (ProgressBar)findViewById(R.id.health); 
		// Range 0 to 1000 matches the 1000 health default in loadMatch and the colour scaling in
		// onHealthChanged.
		mHealth.setMax(Brain.HEALTH_START);
		mFloating = (FloatingText)findViewById(R.id.floating);
		
		initTypeface();
		initProgressBar();
		initFloating();
	}
	
	/**
	 * initTypeface()
	 * inicializa tipografía personalizada
	 */
	void initTypeface() {
		Typeface font = Typeface.createFromAsset( mContext.getAssets(), "orbitron-bold.ttf" );
		mScore.setTypeface(font);
		mLevel.setTypeface(font);		
		mLabelScore.setTypeface(font);		
		mLabelLevel.setTypeface(font);		
	}
	
	/**
	 * initProgressBar()
	 * Inicializa la barra de energía
	 */
	void initProgressBar() {
		mProgressDrawable = ((LayerDrawable)mHealth.getProgressDrawable()).
				findDrawableByLayerId(android.R.id.progress);
	}
	
	/**
	 * initFloating()
	 * inicializa el floating text
	 */
	void initFloating() {
		mFloatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.floating);
		mFloatingAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mFloating.setVisibility(View.VISIBLE);
			}
			@Override
		    public void onAnimationRepeat(Animation animation) {}
			@Override
		    public void onAnimationEnd(Animation animation) { 
				mFloating.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	/**
	 * setFloatingTextOffset()
	 * Setea la posición del floating text para que aparezca justo sobre el canvas 
	 */
	protected void setFloatingTextOffset() {
		// Runs only once, on the first clear, because grid top/left are only valid after layout;
		// later position changes are ignored.
		if (!bFloatingInit) {
			bFloatingInit= true;
			mFloating.setDy(mGrid.getTop());
			mFloating.setDx(mGrid.getLeft());
			mFloating.setBoxSide(mGrid.getSide());
		}
	}
	
	/**
	 * initBrain()
	 * inicializar el Brain Engine
	 */
	protected void initBrain() {
		
		// instancia el Brain engine
		mBrain= new Brain(this);
		
		// setea el Context del motor
		mBrain.setContext(mContext);
		
		// obtiene el período entre intervalos
		mTimerPeriod= mBrain.getPeriod();
		
		// inicializa la grilla
		mGrid = (UIGrid)findViewById(R.id.grid);
		mGrid.setBrain(mBrain);
		
		// crea el Timer
		this.mTimerRunnable= new TimerRunnable(mBrain);

		// inicializa el motor
		mBrain.start();
	}
	
	

	//////////////////////////////////////////////
	//// control del timer con setVisibility    //
	//////////////////////////////////////////////
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == VISIBLE) {
			// Visibility controls the timer: showing starts ticking, and any hide stops it and
			// saves the match.
			startTimer();
        }
        else {  // occultarlo en este instante
            stopTimer();
            saveMatch();
            }
	}

	public void startTimer() {
		// Removes any pending run first so repeated starts never queue two tick loops.
		mTimerHandler.removeCallbacks(mTimerRunnable);
		mTimerHandler.postDelayed(mTimerRunnable, mTimerPeriod);
	}
	public void stopTimer() {
		mTimerHandler.removeCallbacks(mTimerRunnable);
	}	
	
	
	//////////////////////////////////////////////
	//// guardar y cargar una partida         ////
	//////////////////////////////////////////////
	
	/** guarda partida si es posible */
	protected void saveMatch() {
		// Si ya se perdió no tengo nada para guardar
		if (mBrain.getHealth()>0) {
			if (mPreferences==null) {
				mPreferences = getContext().getSharedPreferences(Constants.PREFERENCES_SAVE, Context.MODE_PRIVATE);
				mEditor= mPreferences.edit();
			}
			mEditor.putBoolean(Constants.SAVE_SAVED, true);
			mEditor.putInt(Constants.SAVE_SCORE, mBrain.getScore());
			mEditor.putInt(Constants.SAVE_LEVEL, mBrain.getLevel());
			mEditor.putInt(Constants.SAVE_HEALTH, mBrain.getHealth());
			mEditor.putInt(Constants.SAVE_TOTAL_BOXES, mBrain.getTotalBoxes());
			mEditor.commit();
		}
	}
	
	/** carga la partida si hay una guardada */
	public void loadMatch() {
			SharedPreferences p = getContext().getSharedPreferences(Constants.PREFERENCES_SAVE, Context.MODE_PRIVATE);
			// Values are restored only when SAVE_SAVED is true; if it is missing or false the
			// brain keeps its current state.
			if (p.getBoolean(Constants.SAVE_SAVED, false)) {
				mBrain.setHealth(p.getInt(Constants.SAVE_HEALTH, Brain.HEALTH_START));
				mBrain.setLevel(p.getInt(Constants.SAVE_LEVEL, 1));
				mBrain.setScore(p.getInt(Constants.SAVE_SCORE, 0));
				mBrain.setTotalBoxes(p.getInt(Constants.SAVE_TOTAL_BOXES,0 ));
			} 
	}
	
	/** Borra la referencia a la partida guardada for once and for all */
	public void clearSavedMatch() {
		if (mPreferences==null) {
			mPreferences = getContext().getSharedPreferences(Constants.PREFERENCES_SAVE, Context.MODE_PRIVATE);
			mEditor= mPreferences.edit();
		}
		mEditor.putBoolean(Constants.SAVE_SAVED, false);
		mEditor.commit();
	}
	
	public void newMatch() {
		// refresca la grilla y resetea todos los contadores y el tiempo
		mBrain.resetGrid();
		// Resets the grid and counters, then restarts the engine and the timer.
		mBrain.resetGame();
		mBrain.start();
		this.startTimer();
	}
	
	////////////////////////////////////////////
	//// botón que dispara el MENU         ////
	////////////////////////////////////////////
	
	public void onClick(View v) {
		if (v.getId() == R.id.game_btn_pause) {
			if (mListener != null) {
				mListener.onGamePause();
			}
		}
	}
	
	///////////////////////////////////
	//// observer stuff             ////
	///////////////////////////////////
	
	/** se dispara al cambiar de estado */
	public void OnStateChange(EBRState newState)  { }

	/** se dispara en el evento onGameOver() */
	public void onGameOver(int score) {
		mMusic.playGameOver();
		// mListener is used without a null check here, so a listener must be set before a game can
		// end.
		mListener.onGameOver();
		// Clears the save flag so a lost game cannot be resumed.
		clearSavedMatch();
	}

	/** se dispara en el evento onHealthChanged() */
	public void onHealthChanged(int health) {
		mHealth.setProgress(health);
		// Maps health 0 to 1000 to colour 0 to 255: at 1000 the bar is pure green (0,255,0), at
		// 500 it is about (128,127,0), and at 0 it is pure red.
		mHealthColorRed= 255 - (int)(health * 0.255);
		mHealthColorGreen= (int)(health * 0.255);
		mProgressDrawable.setColorFilter(Color.rgb(mHealthColorRed, mHealthColorGreen, 0), PorterDuff.Mode.MULTIPLY);
	}

	/** se dispara en el evento onHealthWarning() */
	public void onHealthWarning(int health) { 	}

	/** se dispara en el evento onLevelChanged() */
	public void onLevelChanged(int level) {
		mLevel.setText(Integer.toString(level));
	}

	/** se dispara en el evento onScoreChanged() */
	public void onScoreChanged(int lastScore, int totalScore, int combo) {
		mScore.setText(Integer.toString(totalScore));
		// Must run before showOn in onSquareClear so that showOn measures the new score text.
		mFloating.setScore(lastScore,combo);
	}

	/** se dispara en el evento onSquareClear() */
	public void onSquareClear(BRBoxPos topLeft, BRBoxPos bottomRight, int numBoxes) {
		if (mGrid!=null) {
			setFloatingTextOffset();
			mGrid.clearSquare(topLeft,bottomRight);
			mFloating.showOn(topLeft.getCol(),topLeft.getRow(),bottomRight.getCol(),bottomRight.getRow());
			mFloating.startAnimation( mFloatingAnim );
			if (numBoxes>0) {
				// Picks the clear sound by block size: 1 to 32 boxes gives 1, 33 to 65 gives 2,
				// and so on.
				int num= numBoxes / 33 + 1;				
				mMusic.playClear(num);
			}
		}
	}

	/** se dispara en el evento onWrongSquare() */
	public void onWrongSquare(BRBoxPos topLeft, BRBoxPos bottomRight) {
		mGrid.wrongSquare(topLeft,bottomRight);
	}
	
	public int getScore() {
		return mBrain.getScore();
	}

	@Override
	public void onViewShown() {
		mMusic.startSong();
		mBrain.resume();
	}
	@Override
	public void onViewHidden() {
		mMusic.stopSong();
		mBrain.pause();
		
	}

	@Override
	public void onAchievement(String id) {
		if (mContext!=null) {
			OpenFeintHelper.unlockAchievement(mContext, id);
		}		
	}
	
	/**
	 * Timer para controlar el engine del juego.
	 */
	protected class TimerRunnable implements Runnable {
		Brain mBrain;
		
		public TimerRunnable(Brain brain) { mBrain= brain; }
		public void run() {
	        mBrain.tick();
	        // Schedules itself again, so ticks keep going until stopTimer removes the callback.
	        mTimerHandler.postDelayed(this, mTimerPeriod);
	    }
	}
	
}
