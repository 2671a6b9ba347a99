/*
 * Displays the game board as a table of UIBox cells copied from a Brain's grid and turns touches
 * on it into rectangle choices sent to Brain.checkQuare. A choice is made either by tapping two
 * boxes in turn or by dragging from one corner to the other. While dragging, the four corners of
 * the rectangle are shown as hover marks. setBrain must be called first, since it builds the
 * cells; clearSquare and wrongSquare then show the outcome of a check on a rectangle.
 */
package com.brararex.quares;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.brararex.quares.brain.BRBoxPos;
import com.brararex.quares.brain.Brain;

public class UIGrid extends TableLayout 
{
   /*
    * View structure
    */
   protected int mNumCols;
   protected int mNumRows; 

   /**
    * Indexed [column][row], matching the order of the Brain grid.
    */
   protected UIBox mBoxes[][] = null;  
   
   /*
    * Selection state
    */
   protected UIBox mSelected = null;
   
   protected Brain mBrain;
   
   protected int mBoxWidth = 0;
   protected int mBoxHeight = 0;

   public UIGrid(Context context) 
   {
      super(context);
   }

   public UIGrid(Context context, AttributeSet attrs) 
   {
      super(context, attrs);
   }
   
   protected void setBrain(Brain brain)
   {
      mBrain = brain;
      mNumCols = mBrain.getNumCols();
      mNumRows = mBrain.getNumRows();
      
      initUI();
   }
   
   protected void initUI()
   {
      // Each grid value is used as an index into EBoxColor, so it must lie between 0 and 3.
      mBoxes = new UIBox[mNumCols][mNumRows];
      
      for (int r = 0; r < mNumRows; ++r)
      {
         TableRow row = new TableRow(getContext());

         for (int c = 0; c < mNumCols; ++c)
         {
            UIBox b = new UIBox(getContext());
            
            b.setColor(UIBox.EBoxColor.values()[mBrain.getGrid()[c][r]]);
            
            b.setCol(c);
            b.setRow(r);
            
            mBoxes[c][r] = b;
            
            //Add box at current row
            row.addView(b);
         }
         
         addView(row);
      }
   }
   
   protected UIBox getBox(int x, int y)
   {
	   // Cell size is read from the first box on the first touch and cached, so every cell is
	   // taken to be that size; dividing the touch point by it picks the cell, e.g. with 40-pixel
	   // boxes x = 95 gives column 2.
	   if (mBoxWidth == 0)
	   {
		   mBoxWidth = mBoxes[0][0].getWidth();
		   mBoxHeight = mBoxes[0][0].getHeight();
	   }
	   
	   int col = x / mBoxWidth;
	   int row = y / mBoxHeight;
	   
	   if (col < 0 || col >= mNumCols || row < 0 || row >= mNumRows)
		   return null;
	   	 
	   return  mBoxes[col][row];
   }
   
   public int getSide()
   {
     return mBoxes[0][0].getWidth(); 
   }
   
   private UIBox mBoxDown;
   
   private UIBox mBoxHovering;
   
   @Override
   public boolean onTouchEvent(MotionEvent event) 
   {
	   boolean result = true;
	   
	   UIBox b = getBox((int) event.getX(), (int) event.getY());

	   if (b != null)
	   {
		   switch (event.getAction())
		   {
		   case MotionEvent.ACTION_DOWN:
			   mBoxDown = b;
			   mBoxHovering = b;
			   break;
		   case MotionEvent.ACTION_MOVE:
			
			if (b != mBoxHovering)
			{
				mBoxHovering = b;
				
				clearDragSelection();
				
				if (b != mBoxDown)
				{
					doDragSelection(mBoxDown, b);
				}	
			}
			
			break;
		   case MotionEvent.ACTION_UP:
			  
			  // A release on the box that was pressed is a tap: the first tap marks a box, and the
			  // second tap sends the marked box and this one to the brain as opposite corners.
			  if (b == mBoxDown)
			  {
				  if (mSelected == null)
				  {
					  mSelected = b;
					  b.setSelectedBox(true);
				  }
				  else
				  {
					  mSelected.setSelectedBox(false);
					  mBrain.checkQuare(mSelected.getBoxPos(), b.getBoxPos());
					  mSelected = null;
				  }
			  }
			  else
			  {
				  // A release on another box ends a drag, which drops any tapped mark and checks
				  // the rectangle from the pressed box to this one.
				  if (mSelected != null)
				  {
					  mSelected.setSelectedBox(false);
					  mSelected = null;
				  }

				  clearDragSelection();
				  mBrain.checkQuare(mBoxDown.getBoxPos(), b.getBoxPos());
			  }
			  break;
		   default:
			   result = super.onTouchEvent(event);
		   }
	   }
	   else
	   {
		   // Lifting outside the grid uses the last box hovered inside it as the second corner.
		   if (event.getAction() == MotionEvent.ACTION_UP)
		   {
			   if (mSelected != null)
				{
					mSelected.setSelectedBox(false);

					mSelected = null;
				}
				
				clearDragSelection();
				mBrain.checkQuare(mBoxDown.getBoxPos(), mBoxHovering.getBoxPos());			  	
		   }
		   result = super.onTouchEvent(event);
	   }
	   
	   return result;
   }
   
	public void clearDragSelection()
	{
		for (int c = 0; c < mNumCols; ++c)
		{
			for (int r = 0; r < mNumRows; ++r)
			{
				mBoxes[c][r].setHover(false);
			}
		}
	}
	
	public void doDragSelection(UIBox downBox, UIBox hoveringBox)
	{
		// Only the four corners get hover marks: pressing (1,3) and hovering (4,0) gives columns 1
		// to 4 and rows 0 to 3, so the corners are (1,0), (1,3), (4,0) and (4,3).
		int top = Math.min(downBox.getRow(), hoveringBox.getRow());
		int bot = Math.max(downBox.getRow(), hoveringBox.getRow());
		int left = Math.min(downBox.getCol(), hoveringBox.getCol());
		int right = Math.max(downBox.getCol(), hoveringBox.getCol());
		
		mBoxes[left][top].setHover(true);
		mBoxes[left][bot].setHover(true);
		mBoxes[right][top].setHover(true);
		mBoxes[right][bot].setHover(true);
	}
	
	public void clearSquare(BRBoxPos upperLeft, BRBoxPos lowerRight)
	{
	   // Bounds are inclusive and assume upperLeft is not to the right of or below lowerRight;
	   // each box re-reads its colour from the brain and fades to it.
	   for (int c = upperLeft.getCol(); c <= lowerRight.getCol(); ++c)
		{
			for (int r = upperLeft.getRow(); r <= lowerRight.getRow(); ++r)
			{
				mBoxes[c][r].setColor(UIBox.EBoxColor.values()[mBrain.getGrid()[c][r]]);
			}
		}
	}
	
	   public void wrongSquare(BRBoxPos upperLeft, BRBoxPos lowerRight)
	   {
		 for (int c = upperLeft.getCol(); c <= lowerRight.getCol(); ++c)
		 {
			for (int r = upperLeft.getRow(); r <= lowerRight.getRow(); ++r)
			{
				mBoxes[c][r].wrong();
			}
		}
	}

}
