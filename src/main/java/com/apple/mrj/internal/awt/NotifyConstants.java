package com.apple.mrj.internal.awt;

/**
 * State-change codes used when the underlying MacOS application changes state.
 */
interface NotifyConstants {
	/**
	 * Four distinct codes from 0 to 3, compared by value.
	 */
	public static final int kDeactivated = 0;
	public static final int kActivated = 1;
	public static final int kSuspended = 2;
	public static final int kResumed = 3;
}
