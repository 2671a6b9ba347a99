package com.brararex.quares;

/**
 * An interface used to notify when the screen is shown or hidden
 * 
 */
public interface IScreenVisibility {
	/**
	 * Called when the screen becomes the visible one; implementations may refresh state here.
	 */
	public void onViewShown();

	public void onViewHidden();
}
