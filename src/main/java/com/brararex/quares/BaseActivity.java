/*
 * Base activity that animates the view with id elements in on resume and out on pause.
 * initElementsAnimation looks up that view and loads its two animations the first time either
 * animation method runs. bBlockBaseAnimation starts true, so by default resume only makes the
 * elements visible. A subclass has to clear the flag to get the entry animation. When
 * bFinishAfterAnimation is set, the end of the exit animation finishes the activity.
 */
package com.brararex.quares;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Clase base para las actividades que animan la entrada y salida de sus elementos
 */
public class BaseActivity extends FragmentActivity  implements Animation.AnimationListener {
	
    ///////// objetos visuales ////////
	protected View mElements= null;
	private Animation mElementsAnimIn;
	private Animation mElementsAnimOut;
	private boolean bFinishAfterAnimation;
	
	///////// elementos de control ////////
	protected boolean bBlockBaseAnimation= true;
	
	/////////////////////
	/// ciclo de vida ///
	/////////////////////
	protected void onCreate(Bundle savedInstanceState) {
	    // Null is passed instead of savedInstanceState, so the framework restores no saved state
	    // for this activity.
	    super.onCreate(null);
	   }
	protected void onResume() {
		super.onResume(); 
		if (!bBlockBaseAnimation)
			startAnimIn();
		else {
			// While blocked, the elements are only shown if a lookup has already run. Before that,
			// mElements is still null.
			if (mElements!=null)
				mElements.setVisibility(View.VISIBLE);
		}
	}
	protected void onPause() {
		startAnimOut();
		super.onPause();
	}
	
	/////////////////////
	///   animación   ///
	/////////////////////
	void initElementsAnimation(){
		if (mElements==null) {
			mElements = findViewById(R.id.elements);
			mElementsAnimOut = AnimationUtils.loadAnimation(this, R.anim.screen_in);
			mElementsAnimIn = AnimationUtils.loadAnimation(this, R.anim.screen_out);
			// Only the exit animation has a listener, so onAnimationEnd fires only after
			// startAnimOut.
			mElementsAnimOut.setAnimationListener(this);
		}
	}
	/** entrada de los elementos */
	protected void startAnimIn(){
		initElementsAnimation();
		if (mElements!=null) {
			mElements.startAnimation(mElementsAnimIn);
			mElements.setVisibility(View.VISIBLE);
		}
	}
	/** salida de los elementos */
	protected void startAnimOut(){
		initElementsAnimation();
		if (mElements!=null) {
			mElements.startAnimation(mElementsAnimOut);
			mElements.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * The activity finishes only when the flag is set. Otherwise the exit animation just leaves
	 * the elements invisible.
	 */
	public void onAnimationEnd(Animation animation) {
		if (bFinishAfterAnimation)
			finish();
	}
    public void onAnimationRepeat(Animation animation) {}
    public void onAnimationStart(Animation animation) {}
}
