/*
 * Runs the whole game in one activity: every screen (menu, game, pause, game over, scoreboard,
 * settings, how-to-play, about) is a view in the main layout, and only one is visible at a time.
 * The init methods look each screen up and attach listeners, and those listeners all call
 * transition to move between screens. transition hides the old screen at once and stores the
 * target in mTo; the end listener of the out animation then shows mTo and tells it it is visible.
 * mCurrentScreen keeps the id of the target and drives back-key handling, pausing and resuming.
 * Music, ranking and ad banners are shared by several screens and released in the lifecycle
 * callbacks.
 */
package com.brararex.quares;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brararex.quares.helper.OpenFeintHelper;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;

public class QuaresActivity extends BaseActivity implements Animation.AnimationListener{
	
	// Ads
	private static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    /**
     * Every banner created by addAdMobBanner, kept so onDestroy can destroy each one.
     */
    private ArrayList<AdView> mAdMobBanners = new ArrayList<AdView>();
	
	// Ranking
	private LocalRanking mRanking;
	// Next screen to appear after transition
	private View mTo;
	// Intent to start game activity
	Intent mIntent;
	
	// Screens
	private MenuScreen mScreenMenu;
	/**
	 * Each screen is cast to IScreenVisibility in transition and the lifecycle callbacks, so each
	 * must implement it.
	 */
	private GameScreen mScreenGame;
	private PauseScreen mScreenPause;
	private GameOverScreen mScreenGameOver;
	private ScoreboardScreen mScreenScoreboard;
	private SettingsScreen mScreenSettings;
	private HowToPlayScreen mScreenHowToPlay;
	private AboutScreen mScreenAbout;
	
	// Music
	private Music mMusic = new Music(this);
	
	// Animations
	private Animation mAnimScreenOut;
	private Animation mAnimScreenIn;
	private Animation mBgAnimOut;
	private Animation mBgAnimIn;

	// Background
	private FrameLayout mBgFrame;
	
	// Screen
	private int mCurrentScreen;
	
	// Preferences
	SharedPreferences.Editor mEditor;
	SharedPreferences mPreferences;
	
	// Variables for initialization
	public ProgressDialog mProgress = null;
	/**
	 * Set by InitAsync so that its screen setup runs at most once.
	 */
	public boolean mInit = false;
	
	Button mBtnNew;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved bundle is not passed to the base class, so no earlier instance state is handed
        // on; the activity always starts from a fresh layout.
        super.onCreate(null);
        
        // nustatom pilna ekrana
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features have to be requested before setContentView, so these calls stay above
		// it.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
        setContentView(R.layout.main);
        
        // Intent to start game activity
        mIntent = new Intent("com.brararex.quares.GAME");
        
        // Preferences for saving score
        mPreferences = this.getSharedPreferences("Quares", MODE_PRIVATE);
        mEditor = mPreferences.edit();
        
        // Initialize ranking
        mRanking = new LocalRanking(this);
        
        // Initialize menu screen
        initMenuScreen();
        
		// Initialize background animation
		initBgAnimation();

		// zoom in animation listeners
		initTransitionAnimation();
       
        // Initialize other screens
		initGameScreen();
		initPauseScreen();
		initGameOverScreen();
		initScoreboardScreen();
		initSettingsScreen();
		initHowToPlayScreen();
		initAboutScreen();
		
		// Must come after the screen init calls, because it reads the screen fields; with a null
		// screen, addAdMobBanner would fail on findViewById.
		initAdMob();
    }
    
    // ads
	void addAdMobBanner(ViewGroup screen) {
		// AdMob
		FrameLayout f = (FrameLayout) screen.findViewById(
				R.id.adMob_frame);
		// Only screens whose layout holds an adMob_frame get a banner; the others are skipped
		// silently.
		if (f != null) {
			// Create the adView.
			AdView av = new AdView(
					this, AdSize.BANNER, MY_AD_UNIT_ID);

			// Create an ad request.
			AdRequest ar = new AdRequest();

			// Add the AdView to the view hierarchy.
			f.addView(av);

			// Start loading the ad in the background.
			av.loadAd(ar);
			
			mAdMobBanners.add(av);
		}
	}
	
	void destroyAdMobBanners() {
		// Destroy banners to free up resources
		for (AdView av : mAdMobBanners) {
			av.destroy();
		};
	}

	void initAdMob()
	{
		// Banners go only on the game over, pause, settings and scoreboard screens.
		addAdMobBanner(mScreenGameOver);
	    addAdMobBanner(mScreenPause);
	    addAdMobBanner(mScreenSettings);
	    addAdMobBanner(mScreenScoreboard);
	}
	
	@Override
	protected void onPause() {
		// Stops the timer and saves the running match before the ranking is written and audio is
		// released.
		stopGame();
		mRanking.saveRanking();
		mMusic.releaseAudio();
		// mCurrentScreen is 0 until the first transition, so the lookup may find no view; the null
		// check covers that.
		IScreenVisibility e = (IScreenVisibility) findViewById(mCurrentScreen);
		if (e != null)
			e.onViewHidden();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		stopGame();
		destroyAdMobBanners();
		super.onDestroy();
	}
	
	protected void stopGame() {
		// The timer is always stopped, but the match is saved only while the game screen is
		// visible, so leaving from the menu does not overwrite a saved game.
		if (mScreenGame != null) {
			mScreenGame.stopTimer();
			if (mScreenGame.getVisibility() == View.VISIBLE) {
				mScreenGame.saveMatch();
			}
		}
	}
	
	void initBgAnimation() {
		// background animation (zoom-in, zoom-out)
		mBgAnimOut = AnimationUtils.loadAnimation(this, R.anim.main_zoom_out);
		mBgAnimIn = AnimationUtils.loadAnimation(this, R.anim.main_zoom_in);
		// get background image view
		mBgFrame = (FrameLayout) findViewById(R.id.main_bg);
		// set animation listeners
		mBgAnimOut.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationEnd(Animation animation) {
				// after animation end start other animation
				mBgFrame.startAnimation(mBgAnimIn);
			}
		});
		mBgAnimIn.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationEnd(Animation animation) {
				// after animation end start other animation
				mBgFrame.startAnimation(mBgAnimOut);
			}
		});
		// start animation
		mBgFrame.startAnimation(mBgAnimOut);
	}
	
	void initTransitionAnimation() {
		// Load animations
		mAnimScreenIn = AnimationUtils.loadAnimation(this,
				R.anim.screen_in);
		mAnimScreenOut = AnimationUtils.loadAnimation(this,
				R.anim.screen_out);
		// set continuation listener
		mAnimScreenOut.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}
			// Runs when the old screen's out animation ends, so the next screen appears only after
			// the old one has animated away.
			public void onAnimationEnd(Animation animation) {
				// Start transition to next screen only if it was set
				if (mTo != null) {
					// start to animation
					mTo.startAnimation(mAnimScreenIn);
					// enable that screen is visible
					mTo.setVisibility(View.VISIBLE);
					// inform screen that it's visible
					((IScreenVisibility) mTo).onViewShown();
				}
			}
		});
	}
	
	void initMenuScreen() {
		// Get Menu Screen View
		mScreenMenu = (MenuScreen) findViewById(R.id.screen_menu);
		// Set listener on menu buttons
		mScreenMenu.setOnMenuScreenListener(new MenuScreen.OnMenuScreenListener() {

			// Records which button started the menu blink; it is 0 until a game is started or
			// continued, so a blink before that triggers no transition.
			private int mAction;

			public void onMenuSound() {
				transition(mScreenMenu, mScreenSettings);
			}

			public void onMenuScoreboard() {
				transition(mScreenMenu, mScreenScoreboard);
			}

			public void onMenuNewGame() {
				// lets make new game
				mAction = R.id.main_btn_new;
				if (mScreenGame != null)
					mScreenGame.newMatch();
			}

			public void onMenuInfo() {
				transition(mScreenMenu, mScreenAbout);
			}

			public void onMenuHowTo() {
				transition(mScreenMenu, mScreenHowToPlay);
			}

			public void onMenuContinue() {
				// lets continue game
				if (mScreenGame != null) {
					// Continue also stores the new-game id, so onMenuBlinkFinish handles both
					// buttons the same way.
					mAction = R.id.main_btn_new;
					mScreenGame.loadMatch();
				};
			}

			public void onMenuBlinkFinish() {
				switch (mAction) {
				case R.id.main_btn_continue:
				case R.id.main_btn_new:
					transition(mScreenMenu, mScreenGame);
					break;
				}

			}

			public void onMenuFeint() {
				OpenFeintHelper.showFeint(QuaresActivity.this);
			}
		});
		
	}
	
	/** GameScreen initialization */
	protected void initGameScreen() {
		mScreenGame = (GameScreen) findViewById(R.id.screen_game);
		// Set listener on game buttons
		mScreenGame.setOnGameScreenListener(new GameScreen.OnGameScreenListener() {

			public void onGamePause() {
				transition(mScreenGame, mScreenPause);
			}

			// The score goes to the local ranking and the game over screen, the timer stops, and
			// the screen changes before the score is submitted through OpenFeintHelper.
			public void onGameOver() {

				// local for menu
				mRanking.addScore(mScreenGame.getScore());
				
				// game over
				mScreenGameOver.setScore(mScreenGame.getScore());
				mScreenGame.stopTimer();
				transition(mScreenGame, mScreenGameOver);
				
				OpenFeintHelper.submitScore(QuaresActivity.this, mScreenGame.getScore());
			}
			
		});
		
		mScreenGame.setMusic(mMusic);
	}

	protected void initPauseScreen() {
		// Pause screen initialization
		mScreenPause = (PauseScreen) findViewById(R.id.screen_pause);
		mScreenPause.setOnPauseScreenListener(new PauseScreen.OnPauseScreenListener() {

			public void onPauseMenu() {
				transition(mScreenPause, mScreenMenu);
			}
			
			public void onPauseContinue() {
				transition(mScreenPause, mScreenGame);
			}			
		});
	}
	
	protected void initGameOverScreen() {
		// GameOverScreen initialization
		mScreenGameOver = (GameOverScreen) findViewById(R.id.screen_game_over);
		mScreenGameOver.setOnGameOverScreenListener(new GameOverScreen.OnGameOverScreenListener() {
		
			public void onGameOverNewGame() {
				if (mScreenGame != null)
					mScreenGame.newMatch();
				transition(mScreenGameOver, mScreenGame);
			}
	
			public void onGameOverMenu() {
				transition(mScreenGameOver, mScreenMenu);
			}			
		});
	}
	
	protected void initScoreboardScreen() {		
		mScreenScoreboard = (ScoreboardScreen) findViewById(R.id.screen_scoreboard);
		mScreenScoreboard.setOnScoreboardScreenListener(new ScoreboardScreen.OnScoreboardScreenListener() {
		
			public void onScoreboardBack() {
				transition(mScreenScoreboard, mScreenMenu);
			}			
		});
		
		
		// The scoreboard reads the same LocalRanking object that onGameOver adds to and onPause
		// saves.
		mScreenScoreboard.setLocalRanking(mRanking);
	};
	
	protected void initSettingsScreen() {
		mScreenSettings = (SettingsScreen) findViewById(R.id.screen_settings);
		mScreenSettings.setActivity(this);
		// Settings and the game screen share the same Music object, so settings changes reach the
		// game's audio.
		mScreenSettings.setMusic(mMusic);
		mScreenSettings.setOnSettingsScreenListener(new SettingsScreen.OnSettingscreenListener() {
		
			public void onSettingsBack() {
				transition(mScreenSettings, mScreenMenu);
			}			
		});			
	}
	
	protected void initHowToPlayScreen() {
		mScreenHowToPlay = (HowToPlayScreen) findViewById(R.id.screen_howtoplay);
		mScreenHowToPlay.initPager(getSupportFragmentManager());
		mScreenHowToPlay.setOnHowToPlayScreenListener(new HowToPlayScreen.OnHowToPlayScreenListener() {			
			public void onHowToPlayBack() {
				transition(mScreenHowToPlay, mScreenMenu);
			}			
		});
	}
	
	protected void initAboutScreen() {
		mScreenAbout = (AboutScreen) findViewById(R.id.screen_about);
		mScreenAbout.setOnAboutScreenListener(new AboutScreen.OnAboutScreenListener() {			
			public void onAboutBack() {
				transition(mScreenAbout, mScreenMenu);
			}			
		});
	}
	
	/**
	 * Class for initialization of variables
	 */
	protected class InitAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			mProgress = ProgressDialog.show(QuaresActivity.this, "", "Loading. Please wait...", true);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			if (!mInit) {
				initGameScreen();
				initPauseScreen();
				initGameOverScreen();
				initScoreboardScreen();
				initSettingsScreen();
				initHowToPlayScreen();
				initAboutScreen();
				
				mInit = true;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if (mProgress != null)
				mProgress.dismiss();
				mProgress = null;
			// Banners are added only once the screens have been looked up in doInBackground.
			initAdMob();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Check OpenFeint use
		OpenFeintHelper.checkOpenFeintUse(this);
		
		// Check if saved game exists
		mScreenMenu.checkSavedGame();
		
		// Check if GameScreen is the current screen
		if (mCurrentScreen == mScreenGame.getId())
			mScreenGame.startTimer();
		
		// Audio is made again before the current screen hears it is shown, so that the game
		// screen, when it is back, plays its song instead of the background music.
		mMusic.initAudio();
		mMusic.startBackground();
		
		// Call onViewShown method
		IScreenVisibility v = (IScreenVisibility) findViewById(mCurrentScreen);
		// Pairs with the onViewHidden call in onPause, so the current screen gets a show/hide pair
		// per pause and resume.
		if (v != null)
			v.onViewShown();
	}
	
	@Override
	public void onBackPressed() {

		// The back key follows mCurrentScreen: from the menu it closes the activity, from pause it
		// returns to the game, and from every other known screen it goes to the menu.
		switch (mCurrentScreen) {
		case R.id.screen_menu:
			finish();
			return;
		case R.id.screen_pause:
			transition(mScreenPause, mScreenGame);
			break;
		case R.id.screen_game:
			transition(mScreenGame, mScreenMenu);
			break;
		case R.id.screen_game_over:
			transition(mScreenGameOver, mScreenMenu);
			break;
		case R.id.screen_scoreboard:
			transition(mScreenScoreboard, mScreenMenu);
			break;
		case R.id.screen_settings:
			transition(mScreenSettings, mScreenMenu);
			break;
		case R.id.screen_howtoplay:
			transition(mScreenHowToPlay, mScreenMenu);
			break;
		case R.id.screen_about:
			transition(mScreenAbout, mScreenMenu);
			break;
		default:
			// Covers an id that matches none of the cases, such as 0 before any transition.
			super.onBackPressed();
			break;
		}
	}

	protected void transition(View from, View to) {
		// The old screen is set GONE in the same step its out animation starts; the new screen is
		// made visible only in the animation's end listener.
		from.startAnimation(mAnimScreenOut);
		from.setVisibility(View.GONE);
		
		// the next screen is shown when the out animation ends
		mTo = to;
		((IScreenVisibility)from).onViewHidden();
		
		// mCurrentScreen changes at once rather than when the animation ends, so a back press or
		// pause during the animation already acts on the target screen.
		mCurrentScreen = to.getId();
		if (mCurrentScreen == R.id.screen_about)
			mScreenAbout.reload();
	}
}
