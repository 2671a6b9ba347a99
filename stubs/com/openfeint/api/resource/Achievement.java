/*
 * Stand-in for the game network's achievement (the game network's SDK is not served here): it
 * remembers in memory which ids were unlocked.
 */
package com.openfeint.api.resource;

import java.util.HashSet;
import java.util.Set;

public class Achievement {
	public interface UnlockCB {
		void onSuccess(boolean newlyUnlocked);
	}

	private static final Set<String> sUnlocked = new HashSet<String>();

	private final String mId;

	public Achievement(String id) {
		mId = id;
	}

	public void unlock(UnlockCB cb) {
		cb.onSuccess(sUnlocked.add(mId));
	}
}
