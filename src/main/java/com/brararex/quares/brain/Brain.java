/*
 * Runs one game on a 10x10 grid of random color ordinals. The player picks two opposite corners,
 * and if all four corner colors match, the rectangle is refilled and scored. checkQuare handles a
 * pick and updates combo, score, health and level in that order, while tick drains health once per
 * elapsed 100 ms of play and ends the game at zero. start, pause, resume and stop move between
 * EBRState values, and every change is reported to the IBRObserver. It also owns an Achievements
 * instance, feeds it game events and forwards its ids to the observer.
 */
package com.brararex.quares.brain;

import android.content.Context;

import java.util.Random;

public class Brain implements Achievements.IAchievementsListener
{
	// Grid dimensions
	static final int NUM_COLS           		= 10;
	static final int NUM_ROWS           		= 10;
	
	static final int START_LEVEL				= 1;
	static final int DEFAULT_NUM_COLORS 		= 4;
	
	public static final int HEALTH_START 		= 1000; 
	static final int HEALTH_TICK_BASE    		= 1000;
	private static final int HEALTH_ADJUST      = 5;
	private static final int HEALTH_WARNING     = 500;
	private static final int DEC_HEALTH_COEF 	= 10;
	private static final int UPDATE_HEALTH_COEF = 12;
	/**
	 * Milliseconds allowed between quares for the combo to grow.
	 */
	private static final int COMBO_TIME			= 4000;
	/**
	 * Health drains once per this many milliseconds of play.
	 */
	private static final int DEFAULT_TICK_PERIOD = 100;
	private static final double SCORE_EXPONENT = 1.2;
	
    private static final int BOXES_PER_LEVEL 	= 30;
	
	private Random mRandom 						= new Random();
    private int mNumColors 						= DEFAULT_NUM_COLORS; 
	private EBRState mState 					= EBRState.Stopped;
    /**
     * Indexed [column][row]; each cell holds a color ordinal in 0..mNumColors-1.
     */
    private int[][] mGrid                         	;
    private int mPeriod 						= DEFAULT_TICK_PERIOD;
    private int mHealth;
    private int mTotalBoxes 					= 0;
    private int mLevel;
    private int mScore;
    private int mNewScore;
    /**
     * Multiplier on quare points; 1 means no combo.
     */
    int mCombo 									= 1;
    /**
     * Wall time of the previous tick; 0 means none is recorded yet.
     */
    private long mLast 							= 0;
    /**
     * Milliseconds not yet spent on a health check; below the tick period after each tick.
     */
    private long mAccumulate 					= 0;
    private long mCurrent;
    /**
     * Time of the last quare; it starts at 0, so the first quare never counts as a combo.
     */
    long mLastQuare;
    
	private Achievements mAchievements;
	
	IBRObserver	mObserver;
	
	/**
	 * init runs after the observer is set, because resetGrid notifies it.
	 */
	public Brain(IBRObserver observer)
	{
		mObserver = observer;
		init();
	}
	
	public void setContext(Context context)
	{
		mAchievements.setContext(context);
	}
	
	public int getNumCols()
	{
	    return NUM_COLS;
	}
	
	public int getNumRows()
	{
	    return NUM_ROWS;
	}
	
	/**
	 * Returns the array itself, so callers see cells change when quares are cleared.
	 */
	public int[][] getGrid()
	{
	    return mGrid;
	}
	
	public int getPeriod()
	{
	    return mPeriod;
	}
	
	public int getScore()
	{
	    return mScore;
	}
	
	public void setScore(int score)
	{
	    mScore = score;
	    // Reports no new points and a combo of 1.
	    mObserver.onScoreChanged(0, mScore, 1);
	}
	
	public int getLevel()
	{
	    return mLevel;
	}
	
	public void setLevel(int level)
	{
	    mLevel = level;
	    mObserver.onLevelChanged(mLevel);
	}
	
	public int getHealth()
	{
	    return mHealth;
	}
	
	public void setHealth(int health)
	{
	    mHealth = health;
	    mObserver.onHealthChanged(mHealth);
	}
	
	public int getTotalBoxes()
	{
	    return mTotalBoxes;
	}
	
	public void setTotalBoxes(int totalBoxes)
	{
	    mTotalBoxes = totalBoxes;
	}
	
	/*
	 * @param b1 Box position
	 * @param b2 Box position
	 */
	public void checkQuare(BRBoxPos b1, BRBoxPos b2)
	{
	    // Ignored unless playing. The picks may be any two opposite corners; min and max turn them
	    // into left and right columns and top and bottom rows.
	    if(mState == EBRState.Playing)
	    {
	        int top = Math.min(b1.getRow(), b2.getRow());
	        int bottom = Math.max(b1.getRow(), b2.getRow());
	        int right = Math.max(b1.getCol(), b2.getCol());
	        int left = Math.min(b1.getCol(), b2.getCol());
	        
	        // Only the four corner colors are compared, so inner cells may be any color.
	        int tleftClr = mGrid[left][top];
	        int trightClr = mGrid[right][top];
	        int bleftClr = mGrid[left][bottom];
	        int brightClr = mGrid[right][bottom];
	        final BRBoxPos corner1 = new BRBoxPos(left, top);
	        final BRBoxPos corner2 = new BRBoxPos(right, bottom);
	        
	        //compare values
	        if(b1.getRow() == b2.getRow() || b1.getCol() == b2.getCol())
	        {
	            // Picks that share a row or a column give a line, not a rectangle, so they are
	            // rejected.
	            mObserver.onWrongSquare(corner1, corner2);
	        }
	        else if((tleftClr == trightClr) && (trightClr == bleftClr) && (bleftClr == brightClr))
	        {
	            // The cells are cleared before the observer is notified, so it sees the refilled
	            // cells.
	            clearSquare(corner1, corner2);
	            // Example: columns 2..4 and rows 1..2 give 3 x 2 = 6 boxes.
	            final int boxesInQuare = ((right - left) + 1) * ((bottom - top) + 1);
	            mObserver.onSquareClear(corner1, corner2, boxesInQuare);
	            mAchievements.quare(right - left + 1, bottom - top + 1, tleftClr);
	            
	            final long current = System.currentTimeMillis();
	            // Within 4 s of the previous quare the combo grows by one; otherwise it restarts
	            // at 1 and combo achievements are not checked.
	            if(current - mLastQuare < COMBO_TIME)
	            {
	                mCombo++;
                    mAchievements.combo(mCombo);
	            }
	            else
	            {
	                mCombo = 1;
	            }
                mLastQuare = current;
	            // Order matters: score uses the combo just set, and the health gain uses the level
	            // before this quare raises it.
	            updateScore(boxesInQuare);
	            updateHealth(boxesInQuare);
	            updateLevel(boxesInQuare);
	        }
	        else
	        {
	            mObserver.onWrongSquare(corner1, corner2);
	        }
	    }
	}
	
	public void tick()
	{
	    if(mState == EBRState.Playing)
	    {
	       mCurrent = System.currentTimeMillis();
	       // The first tick after start, pause, resume or stop only records the time, so paused or
	       // stopped time is never charged.
	       if(mLast > 0)
	       {
	           // one health check per elapsed tick period, until a check ends the game
	           mAccumulate += mCurrent - mLast;
	           // Example: 250 ms since the last tick gives two health checks and carries 50 ms to
	           // the next tick.
	           for(int i = 0; i < (mAccumulate / DEFAULT_TICK_PERIOD) && mState == EBRState.Playing; i++)
	           {
	               checkHealth();
	           }
	           mAccumulate = mAccumulate % DEFAULT_TICK_PERIOD;
	       }
	       mLast = mCurrent;
	    }
	    else
	    {
	        // Keeps idle time from being charged when play resumes.
	        mLast = 0;
	    }
	}
	
	/**
	 * Resets this run's counters. From Stopped or Paused it also calls resetGame, which clears the
	 * box total and the per-game achievement counters; from Playing those stay. The grid is not
	 * refilled here.
	 */
	public void start()
	{
	    mHealth = HEALTH_START;
	    mLevel = START_LEVEL;
	    mScore = 0;
	    // Zeroed before resetGame, so its score report shows no new points.
	    mNewScore = 0;
	    mCombo = 1;
	    mAccumulate = 0;
	    mLast = 0;
	    
	    switch(mState)
	    {
	        case Stopped:
	            resetGame();
	            break;
	        case Paused:
	            resetGame();
	            break;
	        default:
	            break;
	    }
	    mState = EBRState.Playing;
	    mObserver.OnStateChange(mState);
	    mObserver.onHealthChanged(mHealth);
	    mObserver.onScoreChanged(mNewScore, mScore, mCombo);
	    mObserver.onLevelChanged(mLevel);
	}
	
	/**
	 * The observer gets the state even when nothing changed.
	 */
	public void pause()
	{
	    switch(mState)
	    {
	        case Playing:
	            mState = EBRState.Paused;
	            mLast = 0;
	            break;
	        default:
	            break;   
	    }
	    mObserver.OnStateChange(mState);
	}
	
	public void resume()
	{
	    switch(mState)
	    {
	        case Paused:
	            mState = EBRState.Playing;
	            mLast = 0;
	            break;
	        default:
	            break;          
	    }
	    mObserver.OnStateChange(mState);
	}
	
	public void stop()
	{
    	switch(mState)
    	{
    	    case Playing:
    	    case Paused:
    	        mState = EBRState.Stopped;
    	        mLast = 0;
    	        break;
    	    default:
    	        break;
    	}
    	mObserver.OnStateChange(mState);
	}
	
	
    /**
     * The grid exists before resetGrid fills it; achievements are created last and load nothing
     * until setContext.
     */
    private void init()
    {
        mGrid = new int[NUM_COLS][NUM_ROWS];
        resetGrid();
        mAchievements = new Achievements(this);
    }
    
    public void resetGrid()
    {
        for(int x = 0; x < NUM_COLS; x++)
        {
            for(int y = 0; y < NUM_ROWS; y++)
            {
                mGrid[x][y] = mRandom.nextInt(mNumColors);
            }
        }
        // Reports the whole grid as cleared with 0 boxes, so the observer redraws every cell.
        mObserver.onSquareClear(new BRBoxPos(0,0), new BRBoxPos(NUM_COLS - 1, NUM_ROWS - 1), 0);
    }
    
    /**
     * Does not refill the grid or change the state.
     */
    public void resetGame()
    {
        mLevel = START_LEVEL;
        mScore = 0;
        mHealth = HEALTH_START;
        mTotalBoxes = 0;
        mCombo = 1;
        mAccumulate = 0;
        mLast = 0;
        mObserver.onHealthChanged(mHealth);
        mObserver.onLevelChanged(mLevel);
        mObserver.onScoreChanged(mNewScore, mScore, mCombo);
        
        mAchievements.newGame();
    }
	
    private void clearSquare( BRBoxPos topLeft, BRBoxPos bottomRight)
    {
        
        for(int x = topLeft.getCol(); x <= bottomRight.getCol(); x++)
        {
            for(int y = topLeft.getRow(); y <= bottomRight.getRow(); y++)
            {
                mGrid[x][y] = mRandom.nextInt(mNumColors);
            }
        }
    }
    
    private void updateScore(final int boxesInQuare)
    {
        // Points grow faster than area. A 2x2 quare gives round(4^1.2) = 5, which a combo of 2
        // makes 10; a full 10x10 quare gives round(100^1.2) = 251.
        mNewScore = ((int)(Math.round(Math.pow(boxesInQuare, SCORE_EXPONENT)))) * mCombo;
        mScore += mNewScore;
        mObserver.onScoreChanged(mNewScore, mScore, mCombo);
        
        mAchievements.score(mScore);
    }
    
    private void updateLevel(final int boxesInQuare)
    {
        mTotalBoxes += boxesInQuare;
        // Each 30 boxes is one level: 29 boxes is level 1, 30 is level 2. A large quare can skip
        // levels, and achievements see only the new one.
        int newLevel = (mTotalBoxes / BOXES_PER_LEVEL) + 1;
        if(newLevel != mLevel)
        {
            mLevel = newLevel;
            mObserver.onLevelChanged(mLevel);
            //notify achievements
            mAchievements.level(mLevel, mScore);
        }
    }
    
    private void updateHealth(final int boxesInQuare)
    {
        // Gain per box is 5 plus one per 12 levels; at level 1 a 2x2 quare adds 20. The total is
        // capped at the starting health.
        mHealth += (((mLevel / UPDATE_HEALTH_COEF) + HEALTH_ADJUST) * boxesInQuare);
        if(mHealth > HEALTH_START)
            mHealth = HEALTH_START;
        mObserver.onHealthChanged(mHealth);
    }
    
    private void checkHealth()
    {
        // base loss grows every 10 levels; some ticks take one extra point depending on level
        int minus = 1 + mLevel / DEC_HEALTH_COEF;
        // At level 1 the extra point is taken only when health ends in 0, so 1000 drops to 998,
        // then 997. At level 15 the base loss is 2 and the extra applies when the last digit is
        // below 5.
        if((mHealth % DEC_HEALTH_COEF) < (((mLevel - 1) % DEC_HEALTH_COEF) + 1))
        {
            minus++;
        }
        mHealth -= minus;
        
        mObserver.onHealthChanged(mHealth);
        // Runs on every check below 500; lowHealth only sets a flag, so repeated calls change
        // nothing.
        if(mHealth < HEALTH_WARNING)
        {
            mAchievements.lowHealth();
        }
        if(mHealth <= 0)
        {
            //game over
            stop();
            // stop runs first, so the tick loop ends and no more health checks follow this game
            // over.
            mObserver.onGameOver(mScore);
        }
    }

    /**
     * Forwards achievement ids to the observer unchanged.
     */
    @Override
    public void onAchievement(String id)
    {
        mObserver.onAchievement(id);
    }
}
