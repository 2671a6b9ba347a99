/*
 * The game states Brain moves between through start, pause, resume and stop.
 */
package com.brararex.quares.brain;

public enum EBRState
{
	Stopped, Playing, Paused
}
