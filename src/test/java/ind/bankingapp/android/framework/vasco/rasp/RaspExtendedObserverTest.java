/*
 * Hands messages to RaspBridge.deliver and checks how the observer registered by BovActivity
 * reacts. An enabled flag, and a detailed list with an entry, start an intent with action
 * decrypt(5492) and finish the activity. A plain list, and an inactive config at index 26, are
 * only logged. Message constructors and ListMessage.addEntry are private, so they are reached by
 * reflection.
 */
package ind.bankingapp.android.framework.vasco.rasp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import app.nativebridge.ConfigMessage;
import app.nativebridge.DetailedListMessage;
import app.nativebridge.FlagMessage;
import app.nativebridge.ListMessage;
import app.nativebridge.RaspBridge;
import app.nativebridge.StringDecryptor;
import bov.bankingapp.android.BovActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The shielding engine reports through RaspBridge to the observer that the first screen registers in onCreate.
 */
@RunWith(RobolectricTestRunner.class)
public class RaspExtendedObserverTest {
	@Test
	public void enabledFlagOpensTheSupportLinkAndClosesTheApp() throws Exception {
		// setup runs onCreate, where the observer is registered. RaspBridge keeps only the latest
		// observer, so this test's own activity receives the message.
		Activity activity = Robolectric.buildActivity(BovActivity.class).setup().get();
		Constructor<FlagMessage> flag = FlagMessage.class.getDeclaredConstructor(boolean.class);
		flag.setAccessible(true);

		RaspBridge.deliver(flag.newInstance(true));

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(StringDecryptor.decrypt(5492), started.getAction());
		assertTrue(activity.isFinishing());
	}

	/** The engine fills a list through its private addEntry. */
	private static void addEntry(ListMessage list) throws Exception {
		Method add = ListMessage.class.getDeclaredMethod("addEntry", String.class, String.class, String.class,
				String.class, String.class);
		add.setAccessible(true);
		add.invoke(list, "title", "body", "label", "icon", "summary");
	}

	@Test
	public void listIsOnlyLogged() throws Exception {
		Activity activity = Robolectric.buildActivity(BovActivity.class).setup().get();
		ListMessage list = new ListMessage();
		addEntry(list);

		RaspBridge.deliver(list);

		assertTrue(logged(StringDecryptor.decrypt(5501)));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void detailedListWithAnEntryClosesTheAppAndAnEmptyOneDoesNot() throws Exception {
		Activity activity = Robolectric.buildActivity(BovActivity.class).setup().get();
		DetailedListMessage list = new DetailedListMessage();

		RaspBridge.deliver(list);
		assertFalse(activity.isFinishing());

		// The same list object is delivered again after one entry is added, so the entry is the
		// only difference between the two deliveries.
		addEntry(list);
		RaspBridge.deliver(list);

		assertTrue(logged(StringDecryptor.decrypt(5495)));
		assertEquals(StringDecryptor.decrypt(5492), shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void inactiveConfigAboveIndex25IsOnlyLogged() throws Exception {
		Activity activity = Robolectric.buildActivity(BovActivity.class).setup().get();
		Constructor<ConfigMessage> config = ConfigMessage.class.getDeclaredConstructor(boolean.class, int.class,
				int.class, int.class);
		config.setAccessible(true);

		// The boolean is false and the first int is 26, the case the test name describes; 1 and 2
		// fill the remaining ints.
		RaspBridge.deliver(config.newInstance(false, 26, 1, 2));

		assertTrue(logged(StringDecryptor.decrypt(5506)));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	/**
	 * Searches Robolectric's captured log for a message that starts with the given text, whatever
	 * its tag or level.
	 */
	private static boolean logged(String start) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.startsWith(start)) {
				return true;
			}
		}
		return false;
	}
}
