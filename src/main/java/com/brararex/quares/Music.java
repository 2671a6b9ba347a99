package com.brararex.quares;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import java.util.Random;

/**
 * Handles the audio of the game
 * 
 */
public class Music {

	protected static final int NUM_SONGS = 3;

	private static final long VIBRATION_LENGTH = 100;

	private Context mContext;

	protected MediaPlayer mBackground = null;
	protected boolean mBackgroundShouldPlay = false;
	/**
	 * Values 0 to 2 pick a song; 3 means random in startSong.
	 */
	protected int mSelected = 1;
    protected MediaPlayer mClear1 = null;
    protected MediaPlayer mClear2 = null;
    protected MediaPlayer mClear3 = null;
	protected MediaPlayer mSelect = null;
	protected MediaPlayer mGameOver = null;

	protected MediaPlayer[] mSongs;
	protected MediaPlayer[] mPreview;

	private Vibrator mVibrator = null;

	private boolean mEnableSound = true;
	private boolean mEnableMusic = true;
	private boolean mEnableVibration = true;
	private Random mRandom;

	/**
	 * Creates a new class to manage the music
	 * 
	 * @param context
	 */
	public Music(Context context) {
		mContext = context;

		mSongs = new MediaPlayer[NUM_SONGS];
		mPreview = new MediaPlayer[NUM_SONGS];
	}

	/**
	 * Creates the MediaPlayers
	 * 
	 */
	public void initAudio() {
		// Each player is made only once, so calling again after releaseAudio rebuilds just what
		// was released.
		if (mBackground == null)
			mBackground = MediaPlayer.create(mContext, R.raw.main_bg_music);
        if(mClear1 == null)
            mClear1 = MediaPlayer.create(mContext, R.raw.squareclear_1);
        if(mClear2 == null)
            mClear2 = MediaPlayer.create(mContext, R.raw.squareclear_2);
        if(mClear3 == null)
            mClear3 = MediaPlayer.create(mContext, R.raw.squareclear_3);
		if (mSelect == null)
			mSelect = MediaPlayer.create(mContext, R.raw.click);
		if (mGameOver == null)
			mGameOver = MediaPlayer.create(mContext, R.raw.gameover);
		if (mSongs[0] == null) {
			mSongs[0] = MediaPlayer.create(mContext, R.raw.song_01);
			mSongs[1] = MediaPlayer.create(mContext, R.raw.song_02);
			mSongs[2] = MediaPlayer.create(mContext, R.raw.song_03);

			// Songs loop until paused, while previews below play only once.
			mSongs[0].setLooping(true);
			mSongs[1].setLooping(true);
			mSongs[2].setLooping(true);
		}

		if (mPreview[0] == null) {
			mPreview[0] = MediaPlayer.create(mContext, R.raw.song_01_prev);
			mPreview[1] = MediaPlayer.create(mContext, R.raw.song_02_prev);
			mPreview[2] = MediaPlayer.create(mContext, R.raw.song_03_prev);

			mPreview[0].setLooping(false);
			mPreview[1].setLooping(false);
			mPreview[2].setLooping(false);
		}

		mVibrator = (Vibrator) mContext
				.getSystemService(Context.VIBRATOR_SERVICE);

		mRandom = new Random();
	}

	/**
	 * Enables or disables the sound effects
	 * 
	 * @param enable
	 */
	public void enableSound(boolean enable) {
		mEnableSound = enable;
	}

	/**
	 * Returns if the sound effects are enabled or disabled
	 * 
	 * @return
	 */
	public boolean isSoundEnable() {
		return mEnableSound;
	}

	/**
	 * Enables or disables the music
	 * 
	 * @param enable
	 */
	public void enableMusic(boolean enable) {
		mEnableMusic = enable;

		if (enable)
			startBackground();
		else
			stopBackground();
	}

	/**
	 * Returns if the music is enabled or disabled
	 * 
	 * @return
	 */
	public boolean isMusicEnable() {
		return mEnableMusic;
	}

	/**
	 * Enables or disables the vibration when a square is cleared
	 * 
	 * @param enable
	 */
	public void enableVibration(boolean enable) {
		mEnableVibration = enable;
	}

	/**
	 * Returns if the vibration is enabled or disabled
	 * 
	 * @return
	 */
	public boolean isVibrationEnable() {
		return mEnableVibration;
	}

	/**
	 * Sets the selected song
	 * 
	 * @param selected
	 */
	public void setSelected(int selected) {
		// The upper bound is inclusive because NUM_SONGS itself is the random choice.
		if (selected >= 0 && selected <= NUM_SONGS)
			mSelected = selected;
	}

	/**
	 * Returns the selected song
	 * 
	 * @return
	 */
	public int getSelected() {
		return mSelected;
	}

	/**
	 * Selects the next song
	 */
	public void selectNext() {
		// Runs through 0, 1, 2, 3 and back to 0, with 3 being random.
		mSelected = (mSelected + 1) % (NUM_SONGS + 1);
	}

	/**
	 * Triggers the vibration
	 */
	public void vibrate() {
		// Needs initAudio to have run first, since mVibrator starts as null.
		mVibrator.vibrate(VIBRATION_LENGTH);
	}

	/**
	 * Plays a specific clear audio
	 * 
	 * @param num
	 */
	public void playClear(int num) {
		if (mEnableSound) {

			switch (num) {
			case 1:
				if (mClear1 != null)
					mClear1.start();
				break;
			case 2:
				if (mClear2 != null)
					mClear2.start();
				break;
			case 3:
				if (mClear3 != null)
					mClear3.start();
				break;
			}

			// Vibration only happens when sound is enabled too.
			if (mEnableVibration)
				mVibrator.vibrate(VIBRATION_LENGTH);
		}
	}

	/**
	 * Plays the selection sound
	 */
	public void playSelect() {
		if (mEnableSound && mSelect != null)
			mSelect.start();
	}

	/**
	 * Plays the game over sound
	 */
	public void playGameOver() {
		if (mEnableSound && mGameOver != null)
			mGameOver.start();
	}

	/**
	 * Starts the background music
	 */
	public void startBackground() {
		if (mEnableMusic && mBackground != null)
			mBackground.start();
	}

	/**
	 * Stops the background music
	 */
	public void stopBackground() {
		if (mBackground != null && mBackground.isPlaying())
			mBackground.pause();
	}

	/**
	 * Plays the preview of the selected song
	 */
	public void playPreview() {
		stopPreview();

		// The random choice (3) has no preview and plays nothing.
		if (mSelected >= 0 && mSelected < NUM_SONGS)
			mPreview[mSelected].start();
	}

	/**
	 * Stops all the previews
	 */
	public void stopPreview() {
		if (mPreview != null) {
			for (int i = 0; i < mPreview.length; i++) {
				if (mPreview[i] != null && mPreview[i].isPlaying())
					mPreview[i].pause();
			}
		}
	}

	/**
	 * Starts the selected song from the menu
	 */
	public void startSong() {
		if (mEnableMusic) {
			int songIdx = 0;
			if (mSelected == NUM_SONGS) // Random
				songIdx = mRandom.nextInt(NUM_SONGS);
			else
				songIdx = mSelected;

			if (mSongs[songIdx] != null) {
				// Assumes initAudio has run; mBackground is read without a null check.
				if (mBackground.isPlaying())
					mBackground.pause();
				mSongs[songIdx].start();
			}
		}
	}

	/**
	 * Stops all the songs and previews and starts the background music
	 */
	public void stopSong() {
		stopAllSongs();
		startBackground();
	}

	/**
	 * Stops all the songs and previews
	 */
	public void stopAllSongs() {
		// The loop relies on every song and preview existing whenever mBackground does, which
		// holds after initAudio.
		if (mBackground != null) {
			if (mBackground.isPlaying())
				mBackground.pause();

			for (int i = 0; i < mSongs.length; i++) {
				if (mSongs[i].isPlaying())
					mSongs[i].pause();
				if (mPreview[i].isPlaying())
					mPreview[i].pause();
			}
		}
	}

	/**
	 * Releases all the inner media players
	 */
	public void releaseAudio() {
		// Fields are nulled after release so a later initAudio makes fresh players and the null
		// checks skip the released ones.
		releaseMedia(mBackground);
		mBackground = null;
		
		releaseMedia(mClear1);
		mClear1 = null;
        releaseMedia(mClear2);
        mClear2 = null;
        releaseMedia(mClear3);
        mClear3 = null;
				
		releaseMedia(mGameOver);
		mGameOver = null;
		releaseMedia(mSelect);
		mSelect = null;

		for (int i = 0; i < NUM_SONGS; i++) {
			releaseMedia(mSongs[i]);
			mSongs[i] = null;
			releaseMedia(mPreview[i]);
			mPreview[i] = null;
		}
	}

	/**
	 * Releases an specific media player
	 * 
	 * @param mp
	 */
	protected void releaseMedia(MediaPlayer mp) {
		if (mp != null) {
			mp.release();
		}
	}

}
