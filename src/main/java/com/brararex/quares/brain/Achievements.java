/*
 * Tracks nine groups of five one-time achievements and reports each newly met one to a listener by
 * its id string. The game feeds it events through score, level, combo, quare and lowHealth, and
 * each of these calls the matching checkGroup methods, which test thresholds held in a 9x5 table
 * of AchievementInfo. Per-game counters are cleared by newGame: quares per color, full-grid
 * quares, the color streak, and the squares-only and low-health flags. Success flags persist
 * instead, and once setContext supplies a Context they are read from and written to
 * SharedPreferences.
 */
package com.brararex.quares.brain;

import android.content.Context;
import android.content.SharedPreferences;

import com.brararex.quares.Constants;
import com.brararex.quares.UIBox;

public class Achievements
{
	public static final int NUM_COLORS						= 4;
	public static final int NUM_ACH_PER_GROUP				= 5;
	public static final int NUM_GROUPS						= 9;
	/**
	 * 45 slots in all; saving and loading walk every one, so loadAchievementsList must fill each
	 * slot.
	 */
	public static final int NUM_ACHIEVEMENTS				= NUM_GROUPS * NUM_ACH_PER_GROUP;
	/**
	 * Ids are passed to the listener and used as SharedPreferences keys, so two equal ids would
	 * share one saved flag.
	 */
	public static final String REACH_2500_POINTS			= "1318732";
	public static final String REACH_5000_POINTS			= "1318742";
	public static final String REACH_10000_POINTS			= "1322312";
	public static final String REACH_20000_POINTS			= "1322322";
	public static final String REACH_30000_POINTS			= "1318722";
	public static final String GET_14_POINTS				= "1322342";
	public static final String GET_123_POINTS				= "1322352";
	public static final String GET_251_POINTS				= "1322362";
	public static final String GET_314_POINTS				= "1322372";
	public static final String GET_777_POINTS				= "1322382";
	public static final String LEVEL_10_SCORE_500			= "1398562";
	public static final String LEVEL_20_SCORE_1500			= "1398572";
	public static final String LEVEL_30_SCORE_3000			= "1398582";
	public static final String LEVEL_40_SCORE_5000			= "1398592";
	public static final String LEVEL_50_SCORE_10000			= "1398602";
	public static final String COMBO_X3						= "1322392";
	public static final String COMBO_X5						= "1322402";
	public static final String COMBO_X10					= "1322412";
	public static final String COMBO_X15					= "1322422";
	public static final String COMBO_X20					= "1322432";
	public static final String ACH_5_RED_QUARES				= "1322442";
	public static final String ACH_10_BLUE_QUARES			= "1322452";
	public static final String ACH_15_ORANGE_QUARES			= "1322462";
	public static final String ACH_20_CYAN_QUARES			= "1322472";
	public static final String ACH_25_RED_QUARES			= "1322482";
	public static final String ACH_3_RED_IN_A_ROW			= "1352012";
	public static final String ACH_4_BLUE_IN_A_ROW			= "1352032";
	public static final String ACH_5_ORANGE_IN_A_ROW		= "1352052";
	public static final String ACH_6_CYAN_IN_A_ROW			= "1352072";
	public static final String ACH_7_BLUE_IN_A_ROW			= "1352082";
	public static final String ACH_1_FULL_QUARE				= "1352202";
	public static final String ACH_3_FULL_QUARES			= "1352212";
	public static final String ACH_5_FULL_QUARES			= "1352222";
	public static final String ACH_7_FULL_QUARES			= "1352242";
	public static final String ACH_10_FULL_QUARES			= "1352252";
	public static final String ACH_5_SQUARE_QUARES			= "1352312";
	public static final String ACH_10_SQUARE_QUARES			= "1406332";
	public static final String ACH_15_SQUARE_QUARES			= "1406342";
	public static final String ACH_20_SQUARE_QUARES			= "1406362";
	public static final String ACH_25_SQUARE_QUARES			= "1406372";
	public static final String ACH_5_HEALTHY_QUARES			= "1406472";
	public static final String ACH_10_HEALTHY_QUARES		= "1412532";
	public static final String ACH_20_HEALTHY_QUARES		= "1412542";
	public static final String ACH_35_HEALTHY_QUARES		= "1412552";
	public static final String ACH_50_HEALTHY_QUARES		= "1412562";
	
	/**
	 * Receives the id of an achievement at the moment it is first met.
	 */
	public static interface IAchievementsListener
	{
		void onAchievement(String id);
	}
	
	/**
	 * One achievement slot. value1 is the threshold (score, level, combo, count); value2 is a
	 * second threshold or a color ordinal depending on group. success latches true and is never
	 * reset by newGame, so each id fires at most once; with a context it is saved and loaded, so
	 * also once across runs.
	 */
	public class AchievementInfo
	{
		public String id;
		public int group;
		public int value1;
		public int value2;
		public boolean success;
		public String description;
		public int category;
		
		/**
		 * Leaves value2 at 0; used by the groups whose checks read only value1.
		 */
		public AchievementInfo(String id, int group, int value1)
		{
			success = false;
			this.id = id;
			this.group = group;
			this.value1 = value1;
		}
		
		public AchievementInfo(String id, int group, int value1, int value2)
		{
			success = false;
			this.id = id;
			this.group = group;
			this.value1 = value1;
			this.value2 = value2;
		}
	}
	
	/**
	 * Ordinals stored in value2 of groups 4 and 5; checkGroup4 indexes mQuaresByColor with them,
	 * so each must be below NUM_COLORS.
	 */
	private static final int COLOR_RED = UIBox.EBoxColor.Red.ordinal();
	private static final int COLOR_BLUE = UIBox.EBoxColor.Blue.ordinal();
	private static final int COLOR_ORANGE = UIBox.EBoxColor.Orange.ordinal();
	private static final int COLOR_CYAN = UIBox.EBoxColor.Cyan.ordinal();
	private static final String EMPTY = null;
	
	private IAchievementsListener mListener = null;
	/**
	 * Null until setContext; without it the success flags are neither loaded nor saved.
	 */
	private Context mContext = null;
	/**
	 * Indexed [group][slot]; init allocates the rows and loadAchievementsList fills them before
	 * any check runs.
	 */
	private AchievementInfo mAchievements[][] = new AchievementInfo[NUM_GROUPS][];
	
	/**
	 * Quares cleared this game per color ordinal; only colors 0..NUM_COLORS-1 are counted.
	 */
	private int mQuaresByColor[] = new int[NUM_COLORS];
	private int mFullSquares = 0;
	/**
	 * Stays true only while every quare this game had width equal to height; gates group 7.
	 */
	private boolean mOnlySquares = true;
	/**
	 * Set once health drops below the warning level and kept until newGame; gates group 8.
	 */
	private boolean mLowHealth = false;
	/**
	 * -1 matches no color, so the first quare of a game always starts a streak of 1.
	 */
	private int mLastColor = -1;
	private int mLastCounter = 0;
	
	/**
	 * init runs here with no context yet, so loadAchievements does nothing and every flag starts
	 * false until setContext.
	 */
	public Achievements(IAchievementsListener listener)
	{
		mListener = listener;
		init();
	}
	
	/**
	 * Clears only per-game counters; success flags are kept, so finished achievements do not fire
	 * again.
	 */
	public void newGame()
	{
		for(int i = 0; i < NUM_COLORS; i++)
		{
			mQuaresByColor[i] = 0;
		}
		mFullSquares = 0;
		mOnlySquares = true;
		mLowHealth = false;
		mLastColor = -1;
		mLastCounter = 0;
	}
	
	private void init()
	{
		for(int i = 0; i < NUM_GROUPS; i++)
		{
			mAchievements[i] = new AchievementInfo[NUM_ACH_PER_GROUP];
		}
		// The table must be filled before loadAchievements, which dereferences every slot.
		loadAchievementsList();
		loadAchievements();
	}
	
	/**
	 * Group meanings, by how the checks use them: 0 total score reached, 1 total score hit
	 * exactly, 2 level and score both reached, 3 exact combo, 4 quares of one color, 5 same color
	 * in a row, 6 full-grid quares, 7 level reached with square quares only, 8 level reached
	 * without low health.
	 */
	protected void loadAchievementsList()
	{
		mAchievements[0][0] = new AchievementInfo(REACH_2500_POINTS, 0, 2500);
		mAchievements[0][1] = new AchievementInfo(REACH_5000_POINTS, 0, 5000);
		mAchievements[0][2] = new AchievementInfo(REACH_10000_POINTS, 0, 10000);
		mAchievements[0][3] = new AchievementInfo(REACH_20000_POINTS, 0, 20000);
		mAchievements[0][4] = new AchievementInfo(REACH_30000_POINTS, 0, 30000);
		
		mAchievements[1][0] = new AchievementInfo(GET_14_POINTS, 1, 14);
		mAchievements[1][1] = new AchievementInfo(GET_123_POINTS, 1, 123);
		mAchievements[1][2] = new AchievementInfo(GET_251_POINTS, 1, 251);
		mAchievements[1][3] = new AchievementInfo(GET_314_POINTS, 1, 314);
		mAchievements[1][4] = new AchievementInfo(GET_777_POINTS, 1, 777);
		
		mAchievements[2][0] = new AchievementInfo(LEVEL_10_SCORE_500, 2, 10, 500);
		mAchievements[2][1] = new AchievementInfo(LEVEL_20_SCORE_1500, 2, 20, 1500);
		mAchievements[2][2] = new AchievementInfo(LEVEL_30_SCORE_3000, 2, 30, 3000);
		mAchievements[2][3] = new AchievementInfo(LEVEL_40_SCORE_5000, 2, 40, 5000);
		mAchievements[2][4] = new AchievementInfo(LEVEL_50_SCORE_10000, 2, 50, 10000);
		
		mAchievements[3][0] = new AchievementInfo(COMBO_X3, 3, 3);
		mAchievements[3][1] = new AchievementInfo(COMBO_X5, 3, 5);
		mAchievements[3][2] = new AchievementInfo(COMBO_X10, 3, 10);
		mAchievements[3][3] = new AchievementInfo(COMBO_X15, 3, 15);
		mAchievements[3][4] = new AchievementInfo(COMBO_X20, 3, 20);
		
		// value1 is the number of quares of that color needed in one game; value2 is the color
		// ordinal.
		mAchievements[4][0] = new AchievementInfo(ACH_5_RED_QUARES, 4, 5, COLOR_RED); 
		mAchievements[4][1] = new AchievementInfo(ACH_10_BLUE_QUARES, 4, 10, COLOR_BLUE); 
		mAchievements[4][2] = new AchievementInfo(ACH_15_ORANGE_QUARES, 4, 15, COLOR_ORANGE); 
		mAchievements[4][3] = new AchievementInfo(ACH_20_CYAN_QUARES, 4, 40, COLOR_CYAN); 
		mAchievements[4][4] = new AchievementInfo(ACH_25_RED_QUARES, 4, 50, COLOR_RED); 
		
		// value1 is the streak length; value2 is the color the streak must have.
		mAchievements[5][0] = new AchievementInfo(ACH_3_RED_IN_A_ROW, 5, 3, COLOR_RED);
		mAchievements[5][1] = new AchievementInfo(ACH_4_BLUE_IN_A_ROW, 5, 4, COLOR_BLUE);
		mAchievements[5][2] = new AchievementInfo(ACH_5_ORANGE_IN_A_ROW, 5, 5, COLOR_ORANGE);
		mAchievements[5][3] = new AchievementInfo(ACH_6_CYAN_IN_A_ROW, 5, 6, COLOR_CYAN);
		mAchievements[5][4] = new AchievementInfo(ACH_7_BLUE_IN_A_ROW, 5, 7, COLOR_BLUE);
		
		mAchievements[6][0] = new AchievementInfo(ACH_1_FULL_QUARE, 6, 1);
		mAchievements[6][1] = new AchievementInfo(ACH_3_FULL_QUARES, 6, 3);
		mAchievements[6][2] = new AchievementInfo(ACH_5_FULL_QUARES, 6, 5);
		mAchievements[6][3] = new AchievementInfo(ACH_7_FULL_QUARES, 6, 7);
		mAchievements[6][4] = new AchievementInfo(ACH_10_FULL_QUARES, 6, 10);
		
		mAchievements[7][0] = new AchievementInfo(ACH_5_SQUARE_QUARES, 7, 5);
		mAchievements[7][1] = new AchievementInfo(ACH_10_SQUARE_QUARES, 7, 10);
		mAchievements[7][2] = new AchievementInfo(ACH_15_SQUARE_QUARES, 7, 15);
		mAchievements[7][3] = new AchievementInfo(ACH_20_SQUARE_QUARES, 7, 20);
		mAchievements[7][4] = new AchievementInfo(ACH_25_SQUARE_QUARES, 7, 25);
		
		// value1 here is a level, compared with >= in checkGroup8.
		mAchievements[8][0] = new AchievementInfo(ACH_5_HEALTHY_QUARES, 8, 3);
		mAchievements[8][1] = new AchievementInfo(ACH_10_HEALTHY_QUARES, 8, 5);
		mAchievements[8][2] = new AchievementInfo(ACH_20_HEALTHY_QUARES, 8, 10);
		mAchievements[8][3] = new AchievementInfo(ACH_35_HEALTHY_QUARES, 8, 15);
		mAchievements[8][4] = new AchievementInfo(ACH_50_HEALTHY_QUARES, 8, 25);
	}
	
	/**
	 * Replaces every in-memory success flag with the stored value, or false if absent, so call
	 * this before play. Flags set earlier without a context were never saved and are overwritten.
	 */
	public void setContext(Context context)
	{
		mContext = context;
		loadAchievements();
	}
	
	/**
	 * Writes all 45 flags, not only the changed one, and commits synchronously; does nothing
	 * without a context.
	 */
	public void saveAchievements()
	{
		if(mContext != null)
		{
			SharedPreferences.Editor editor = mContext.getSharedPreferences(Constants.PREFERENCES_ACHIEVEMENTS, Context.MODE_PRIVATE).edit();
			for(AchievementInfo[] group : mAchievements)
			{
				for(AchievementInfo achInfo : group)
				{
					editor.putBoolean(achInfo.id, achInfo.success);
				}
			}
			editor.commit();
		}
	}
	
	public void loadAchievements()
	{
		if(mContext != null)
		{
			SharedPreferences prefs = mContext.getSharedPreferences(Constants.PREFERENCES_ACHIEVEMENTS, Context.MODE_PRIVATE);
			for(AchievementInfo[] group : mAchievements)
			{
				for(AchievementInfo achInfo : group)
				{
					// Missing keys read as false, so a first run starts with nothing earned.
					achInfo.success = prefs.getBoolean(achInfo.id, false);
				}
			}
		}
	}
	
	public void setListener(IAchievementsListener listener)
	{
		mListener = listener;
	}
	
	/**
	 * Takes the running total, not the points of the last quare.
	 */
	public void score(int score)
	{
		checkGroup0(score);
		checkGroup1(score);
	}
	
	/**
	 * Groups 7 and 8 use the per-game flags as they stand at the moment the level changes.
	 */
	public void level(int level, int currentScore)
	{
		checkGroup2(level, currentScore);
		checkGroup7(level);
		checkGroup8(level);
	}
	
	public void combo(int combo)
	{
		checkGroup3(combo);
	}
	
	public void lowHealth()
	{
		mLowHealth = true;
	}
	
	/**
	 * width and height are the quare's size in columns and rows, and color is its corner color
	 * ordinal. An out-of-range color is ignored entirely, including for square and streak
	 * tracking.
	 */
	public void quare(int width, int height, int color)
	{
		if((color >= 0) && (color < NUM_COLORS))
		{
			mQuaresByColor[color]++;
			
			// A full quare spans the whole 10x10 grid; group 6 is checked only then.
			if((width == Brain.NUM_COLS) && (height == Brain.NUM_ROWS))
			{
				mFullSquares++;
				checkGroup6();
			}
				
			if(width != height)
				mOnlySquares = false;
			
			// Example: red, red, blue gives counters 1, 2, then 1 with blue as the last color.
			if(color != mLastColor)
			{
				mLastCounter = 1;
				mLastColor = color;
			}
			else
			{
				mLastCounter++;
				
			}
			
			// Counts and streak are updated first, so these checks see the quare just made.
			checkGroup4();
			checkGroup5();
		}
	}
	
	/**
	 * Each slot is tested on its own, so one large score can fire several slots in one call, in
	 * table order. mListener must be non-null here and in every check.
	 */
	protected void checkGroup0(int score) 
	{
		AchievementInfo achInfo;
		
		for(int i = 0; i < NUM_ACH_PER_GROUP; i++)
		{
			//score
			achInfo = mAchievements[0][i];
			
			if(!achInfo.success && (score >= achInfo.value1))
			{
				achInfo.success = true;
				mListener.onAchievement(achInfo.id);
				saveAchievements();
			}
		}
	}
	
	protected void checkGroup1(int score)
	{
		AchievementInfo achInfo;
		
		for(int i = 0; i < NUM_ACH_PER_GROUP; i++)
		{
			//score
			achInfo = mAchievements[1][i];	
			
			// Exact match: 14 fires only if the total is 14 after some quare, not if it jumps from
			// 10 to 20.
			if(!achInfo.success && (score == achInfo.value1))
			{
				achInfo.success = true;
				mListener.onAchievement(achInfo.id);
				saveAchievements();
			}
		}
	}
	
	protected void checkGroup2(int level, int currentScore)
	{
		AchievementInfo achInfo;
		
		for(int i = 0; i < NUM_ACH_PER_GROUP; i++)
		{
			//level and score
			achInfo = mAchievements[2][i];	
			
			// Both limits must hold in the same call. Reaching level 20 with 1400 points misses
			// the second slot, which can then only fire on a later level change.
			if(!achInfo.success && (level >= achInfo.value1) && (currentScore >= achInfo.value2))
			{
				achInfo.success = true;
				mListener.onAchievement(achInfo.id);
				saveAchievements();
			}
		}
	}
	
	protected void checkGroup3(int combo)
	{
		AchievementInfo achInfo;
		
		for(int i = 0; i < NUM_ACH_PER_GROUP; i++)
		{
			//combo
			achInfo = mAchievements[3][i];
			
			// Exact match still catches a long chain, because Brain raises the combo by one per
			// quare.
			if(!achInfo.success && (combo == achInfo.value1))
			{
				achInfo.success = true;
				mListener.onAchievement(achInfo.id);
				saveAchievements();
			}
		}
	}
	
	protected void checkGroup4()
	{
		AchievementInfo achInfo;
		
		for(int i = 0; i < NUM_ACH_PER_GROUP; i++)
		{
			//quares of one color
			achInfo = mAchievements[4][i];
			
			// value2 picks the color counter; e.g. the first slot fires on the fifth red quare of
			// a game.
			if(!achInfo.success && (mQuaresByColor[achInfo.value2] >= achInfo.value1))
			{
				achInfo.success = true;
				mListener.onAchievement(achInfo.id);
				saveAchievements();
			}
		}
	}
	
	protected void checkGroup5()
	{
		AchievementInfo achInfo;
		
		for(int i = 0; i < NUM_ACH_PER_GROUP; i++)
		{
			//same color in a row
			achInfo = mAchievements[5][i];
			
			// The current streak must be in this slot's color. A run of 7 blue quares fires the
			// blue slot of length 4 on the fourth quare and the one of length 7 on the seventh.
			if(!achInfo.success && (achInfo.value2 == mLastColor) && (mLastCounter >= achInfo.value1))
			{
				achInfo.success = true;
				mListener.onAchievement(achInfo.id);
				saveAchievements();
			}
		}
	}
	
	protected void checkGroup6()
	{
		AchievementInfo achInfo;
		
		for(int i = 0; i < NUM_ACH_PER_GROUP; i++)
		{
			//full-grid quares
			achInfo = mAchievements[6][i];
			
			// mFullSquares only grows within a game, so each slot fires the first time its count
			// is reached.
			if(!achInfo.success && (mFullSquares >= achInfo.value1))
			{
				achInfo.success = true;
				mListener.onAchievement(achInfo.id);
				saveAchievements();
			}
		}
	}
	
	protected void checkGroup7(int level)
	{
		AchievementInfo achInfo;
		
		// The whole group is skipped once any non-square quare is made in this game.
		if(mOnlySquares)
		{
			for(int i = 0; i < NUM_ACH_PER_GROUP; i++)
			{
				//level reached with square quares only
				achInfo = mAchievements[7][i];
				
				if(!achInfo.success && (level >= achInfo.value1))
				{
					achInfo.success = true;
					mListener.onAchievement(achInfo.id);
					saveAchievements();
				}
			}
		}
	}
	
	protected void checkGroup8(int level)
	{
		AchievementInfo achInfo;
		
		// Skipped for the rest of the game once health falls below the warning level.
		if(!mLowHealth)
		{
			for(int i = 0; i < NUM_ACH_PER_GROUP; i++)
			{
				//level reached without low health
				achInfo = mAchievements[8][i];
				
				if(!achInfo.success && (level >= achInfo.value1))
				{
					achInfo.success = true;
					mListener.onAchievement(achInfo.id);
					saveAchievements();
				}
			}
		}
	}
}
