package com.video;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Waits for what the app's threads do, running the main looper's posted work meanwhile.
 */
final class Wait {

	static void until(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs work posted to the main thread by app threads before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Sleeps so the app's own threads can make progress between checks.
			Thread.sleep(20);
		}
	}
}
