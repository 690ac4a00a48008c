package ind.bankingapp.android.framework.nativefunctiondescriptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The functions and views read from the descriptor assets, and the view lookup by url.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeFunctionTest {
	@Test
	public void shippedDescriptorGivesOneFunctionWithoutViews() {
		NativeFunction.readAllFunctionFromAssets(RuntimeEnvironment.getApplication());

		// Only the root element can be named in the asset (element names are hidden), so nothing under it is read.
		assertEquals(1, NativeFunction.getFunctions().size());
		assertNull(NativeFunction.getFunctions().get(0).getName());
		assertTrue(NativeFunction.getFunctions().get(0).getViews().isEmpty());
		assertNull(NativeFunction.getView("home"));
	}

	@Test
	public void getViewFindsOnlyAKnownUrl() {
		DescriptorFunction function = new DescriptorFunction();
		DescriptorView home = new DescriptorView(function);
		home.setUrl("home");
		function.getViews().add(home);
		NativeFunction.getFunctions().add(function);
		try {
			assertSame(home, NativeFunction.getView("home"));
			assertNull(NativeFunction.getView("nowhere"));
			// a toolbar item that only calls the page has no url
			assertNull(NativeFunction.getView(null));
		} finally {
			NativeFunction.getFunctions().remove(function);
		}
	}
}
