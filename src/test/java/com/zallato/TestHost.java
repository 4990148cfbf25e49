/*
 * Gives the tests two things. await polls a condition while running the main looper's queued work,
 * so results the SDK posts back from background threads are delivered. requests filters
 * StandInServer's request log by prefix so a test can check what was sent.
 */
package com.zallato;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zallato.standin.StandInServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The tests' waits for the SDK's posted and background work, and their look at the stand-in's log. */
public final class TestHost {

	/** Waits up to 10 s for work the SDK hands to the main looper and to background threads. */
	public static void await(BooleanSupplier condition) {
		// Absolute deadline 10,000 ms from now; once the clock passes it, fail ends the test with
		// "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Runs everything already queued on the paused main looper, since callbacks posted
			// there only run when the test drains it.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// The short sleep gives background threads time to reach their next step before
				// the condition is checked again.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The requests the stand-in received whose log line starts with prefix. */
	public static List<String> requests(String prefix) {
		// Entries keep the log's order, so get(0) is the first matching request.
		List<String> found = new ArrayList<>();
		for (String line : StandInServer.log()) {
			if (line.startsWith(prefix)) {
				found.add(line);
			}
		}
		return found;
	}
}
