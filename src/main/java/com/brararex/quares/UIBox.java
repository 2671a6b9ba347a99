/*
 * Draws one coloured grid cell as a FrameLayout with three stacked images: the colour tile, a
 * selection overlay and a hover overlay, added in that order so the overlays sit on top. A colour
 * change is animated in two steps. setColor stores the new colour and fades the tile out; when
 * that fade-out ends, the tile image is swapped for the stored colour and faded back in. Each box
 * also keeps its column and row so a grid can turn it into a BRBoxPos.
 */
package com.brararex.quares;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.brararex.quares.brain.BRBoxPos;

import java.util.Random;

public class UIBox extends FrameLayout implements Animation.AnimationListener
{
   /**
    * Must match the number of EBoxColor values, since setRandomColor uses it as the bound of an
    * index into values().
    */
   public int NUM_COLORS = 4;

   public enum EBoxColor
   {
      Blue, Red, Orange, Cyan
   };

   /*
    * Box Settings 
    */
   protected final EBoxColor DefaultColor = EBoxColor.Red;
   /**
    * Only the colour field starts as Red; no tile image is set until a setColor fade-out finishes.
    */
   protected EBoxColor mColor = DefaultColor;
   
   /*
    * Box State
    */
   public int mCol;
   public int mRow;

   /*
    * Box's main view
    */
   protected ImageView mMainView = null;

   /*
    * Selection Views
    */
   private ImageView mHoverView;

   protected ImageView mSelectedView = null;

   /*
    * Random
    */
   protected Random mRandom = new Random();

   /**
    * Tracks the selection overlay's visibility so toggleSelection can flip it.
    */
   protected boolean mSelected = false;

   protected Animation mAnimFadeOut = null;
   protected Animation mAnimFadeIn = null;
   protected Animation mAnimWrong = null;

   public UIBox(Context context)
   {
      super(context);
      initBox();
   }

   public UIBox(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      initBox();
   }

   public UIBox(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
      initBox();
   }

   protected void initBox()
   {
      mMainView = new ImageView(getContext());
      
      mAnimFadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.clear_box_fade_out);
      mAnimFadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.clear_box_fade_in);
      // Only the fade-out is listened to; its end is what triggers the image swap.
      mAnimFadeOut.setAnimationListener(this);

      mAnimWrong = AnimationUtils.loadAnimation(getContext(), R.anim.wrong_box);
      
      mMainView.setAdjustViewBounds(true);
      mMainView.setLayoutParams(new Gallery.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
      
      addView(mMainView);

      mSelectedView = new ImageView(getContext());
      mSelectedView.setAdjustViewBounds(true);
      mSelectedView.setLayoutParams(new Gallery.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
      mSelectedView.setVisibility(View.INVISIBLE);
      mSelectedView.setImageResource(R.drawable.box_selected);

      addView(mSelectedView);
      
      mHoverView = new ImageView(getContext());
      mHoverView.setAdjustViewBounds(true);
      mHoverView.setLayoutParams(new Gallery.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
      mHoverView.setVisibility(View.INVISIBLE);
      mHoverView.setImageResource(R.drawable.box_hover);
      
      addView(mHoverView);
   }
      
   public int getCol()
   {
      return mCol;
   }

   public void setCol(int col)
   {
      this.mCol = col;
   }

   public int getRow()
   {
      return mRow;
   }

   public void setRow(int row)
   {
      this.mRow = row;
   }

   public void wrong()
   {
      if (mMainView != null)
      {
         // Plays the wrong_box animation on the tile only; the overlays and the colour are
         // unchanged.
         mMainView.startAnimation(mAnimWrong);
      }
   }
   
   public void setColor(EBoxColor color)
   {
      mColor = color;
      
      if (mMainView != null)
      {
         // The new image appears only after this fade-out ends, in onAnimationEnd; until then the
         // old tile keeps showing.
         mMainView.startAnimation(mAnimFadeOut);
      }
   }

   public void setRandomColor()
   {
      // nextInt(4) gives 0 to 3, one index per colour, each equally likely.
      setColor(EBoxColor.values()[mRandom.nextInt(NUM_COLORS)]);
   }

   public void setSelectedBox(boolean enable)
   {
      if (enable)
      {
         mSelectedView.setVisibility(View.VISIBLE);
         mSelected = true;
      } else
      {
         mSelectedView.setVisibility(View.INVISIBLE);
         mSelected = false;
      }
   }
   
   public void setHover(boolean hover)
   {
      if (hover)
      {
         mHoverView.setVisibility(View.VISIBLE);
      } else
      {
         mHoverView.setVisibility(View.INVISIBLE);
      }
   }

   public void toggleSelection()
   {
      setSelectedBox(!mSelected);
   }
   
   public BRBoxPos getBoxPos()
   {
      // Returns a new position object on each call, built from the stored column and row.
      return new BRBoxPos(mCol, mRow);
   }

   @Override
   public void onAnimationEnd(Animation animation) 
   {
      // Only the fade-out's end swaps the image; the fade-in needs no follow-up step.
      if (animation == mAnimFadeOut)
      {
         switch (mColor)
         {
         case Blue:
            mMainView.setImageResource(R.drawable.box_blue);
            break;
         case Red:
            mMainView.setImageResource(R.drawable.box_red);            
            break;
         case Orange:
            mMainView.setImageResource(R.drawable.box_orange);
            break;
         case Cyan:
            // The Cyan colour is drawn with the box_gray image.
            mMainView.setImageResource(R.drawable.box_gray);
            break;
         }
         mMainView.startAnimation(mAnimFadeIn);
      }
   }

   @Override
   public void onAnimationRepeat(Animation animation)
   {
   }

   @Override
   public void onAnimationStart(Animation animation)
   {
   }


}
