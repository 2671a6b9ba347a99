/*
 * Shows a full-screen splash that fades the logo in, holds it for half a second, fades it out,
 * then opens QuaresActivity and closes itself. The two animation listeners chain these steps, so
 * the whole sequence runs from the single startAnimation call at the end of onCreate.
 */
package com.brararex.quares;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class SplashActivity extends Activity
{
   private ImageView mLogo;
   private ImageView mLogoText;
   private Animation mAnimationIn;
   private Animation mAnimationOut;

   /**
    * Created while the activity is built on the main thread, so the delayed fade-out runs on the
    * UI thread, where views may be changed.
    */
   Handler h = new Handler();

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(null);

      // Window features must be requested before setContentView, so this step stays ahead of it.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

      setContentView(R.layout.splash);

      mLogo = (ImageView) findViewById(R.id.splash_logo);
      mLogoText = (ImageView) findViewById(R.id.splash_logo_text);
      mAnimationIn = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
      mAnimationOut = AnimationUtils.loadAnimation(this, R.anim.alpha_out);

      mAnimationIn.setAnimationListener(new Animation.AnimationListener()
      {

         @Override
         public void onAnimationStart(Animation animation)
         {
         }

         @Override
         public void onAnimationRepeat(Animation animation)
         {
         }

         @Override
         public void onAnimationEnd(Animation animation)
         {
            // Waits 500 ms after the fade-in ends before starting the fade-out on the same logo
            // view.
            h.postDelayed(new Runnable()
            {
               public void run()
               {
                  mLogo.startAnimation(mAnimationOut);
               }
            }, 500);
         }
      });

      mAnimationOut.setAnimationListener(new Animation.AnimationListener()
      {

         @Override
         public void onAnimationStart(Animation animation)
         {
         }

         @Override
         public void onAnimationRepeat(Animation animation)
         {
         }

         @Override
         public void onAnimationEnd(Animation animation)
         {
            // finish removes the splash from the back stack, so Back from the game does not return
            // here.
            startActivity(new Intent(SplashActivity.this, QuaresActivity.class));
            mLogo.setVisibility(View.INVISIBLE);
            finish();
         }
      });

      mLogo.startAnimation(mAnimationIn);

   }
}
