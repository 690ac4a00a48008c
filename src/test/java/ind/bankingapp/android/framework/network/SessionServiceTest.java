/*
 * Checks that stopping SessionService and starting it again at once leaves exactly one new polling
 * thread. Polling threads are found by a stack frame in SessionService.run. Threads already
 * polling before this test's start are subtracted, so the count covers only threads started here.
 */
package ind.bankingapp.android.framework.network;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import bov.bankingapp.android.BovActivity;

import ind.bankingapp.android.framework.Logger;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionServiceTest {
	private static Set<Thread> pollingThreads() {
		return Thread.getAllStackTraces().entrySet().stream().filter(e -> Arrays.stream(e.getValue())
				.anyMatch(f -> f.getClassName().equals(SessionService.class.getName()) && f.getMethodName().equals("run")))
				.map(e -> e.getKey()).collect(Collectors.toSet());
	}

	@Test
	public void restartRightAfterStopLeavesOnePollingThread() throws Exception {
		Activity activity = Robolectric.buildActivity(BovActivity.class).create().get();
		SessionService.initialize(activity);
		Set<Thread> earlier = pollingThreads();
		SessionService.start(activity);
		Thread.sleep(300);
		// the old thread wakes from its interrupted sleep only after the restart: its log line waits for the logger
		synchronized (Logger.class) {
			SessionService.stop();
			SessionService.start(activity);
		}
		Thread.sleep(300);
		Set<Thread> polling = pollingThreads();
		polling.removeAll(earlier);
		// Stopped before the assertion so the polling thread does not outlive the test, even when
		// the assertion fails.
		SessionService.stop();
		assertEquals(1, polling.size());
	}
}
