package com.brararex.quares.brain;

/**
 * A box position on Brain's grid, given as column and row.
 */
public class BRBoxPos
{
	private int mCol;
	private int mRow;
	
	/**
	 * Column then row; neither value is checked against the grid's size.
	 */
	public BRBoxPos(int col, int row)
	{
		mCol = col;
		mRow = row;
	}
	
	public int getCol()
	{
	    return mCol;
	}
	
	public int getRow()
	{
	    return mRow;
	}
}
