/*
 * Shows a horizontal row of indicator circles, one per fragment, and marks one of them as
 * selected. setNumFragments rebuilds the row and selects the first circle, and selectFragment
 * moves the mark.
 */
package com.brararex.quares;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class UIFragmentSelector extends LinearLayout 
{
   private int mNumFragments = 0;		// number of fragments/selectors
   private ArrayList<ImageView> mCircles = new ArrayList<ImageView>();		// circles for fragments
	 
   public UIFragmentSelector(Context context) {
      super(context);
      init();
   }

   public UIFragmentSelector(Context context, AttributeSet attrs) {
      super(context, attrs);
      init();
   }

   private void init()
   {
      setOrientation(LinearLayout.HORIZONTAL);
   }
   
   public void setNumFragments(int fragments)
   {
      mNumFragments =  fragments;
      removeAllViews();
      
      mCircles.clear();

      for (int i=0; i<fragments; i++)
      {
         ImageView imageView = new ImageView(getContext());

         imageView.setImageResource(R.drawable.fragment_selector);
         imageView.setSelected(false);
         
         mCircles.add(imageView);
         addView(imageView);
         
         // Spacers 10 pixels wide go only between circles: 3 fragments give circle, spacer,
         // circle, spacer, circle, and mCircles indexes the circles without counting spacers.
         if (i < fragments-1)
         {
            View view = new View(getContext());

            LayoutParams params = new LinearLayout.LayoutParams(10,LayoutParams.MATCH_PARENT);
            view.setLayoutParams( params);

            addView(view);   
         }
      }
      
      // With zero fragments the range check ignores this call.
      selectFragment(0);
   }
   
   public void selectFragment(int fragment)
   {
      // Out-of-range indexes leave the current selection unchanged.
      if (fragment < 0 || fragment >= mNumFragments)
         return;
      
      for(ImageView view : mCircles)
      {
         view.setSelected(false);
      }

      mCircles.get(fragment).setSelected(true);
   }  
}
