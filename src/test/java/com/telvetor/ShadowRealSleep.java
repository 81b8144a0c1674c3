/*
 * Replaces SystemClock.sleep() under Robolectric with a real Thread.sleep that also advances the
 * paused clock, so polling loops such as BltBase.sendCmd() give other threads real time to answer.
 */
package com.telvetor;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.time.Duration;

/**
 * Robolectric's SystemClock.sleep() only advances its clock. The transports' wait loops need a
 * real wait, as on a phone, so that the other threads can answer meanwhile.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowRealSleep extends ShadowPausedSystemClock
{
	@Implementation
	protected static void sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt flag for the caller, since the exception is swallowed here.
			Thread.currentThread().interrupt();
		}
		advanceBy(Duration.ofMillis(ms));
	}
}
