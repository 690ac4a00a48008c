/*
 * Checks that getClientServerTimeShift gives the shift of 42, stored under an empty login id, only
 * for a login whose flag decrypt(13564) holds decrypt(13566), and 0 for a login without the flag.
 */
package ind.bankingapp.android.framework.vasco;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.nativebridge.StringDecryptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeShiftTest {
	@Test
	public void shiftAppliesWhenTheAccountFlagIsSet() {
		Context context = RuntimeEnvironment.getApplication();
		VASCOTools.setSecureAttribute(context, StringDecryptor.decrypt(13567), "", "42");
		VASCOTools.setSecureAttribute(context, StringDecryptor.decrypt(13564), "alice", StringDecryptor.decrypt(13566));

		assertEquals(42, VASCOTools.getClientServerTimeShift(context, "alice"));
		assertEquals(0, VASCOTools.getClientServerTimeShift(context, "bob"));
	}
}
