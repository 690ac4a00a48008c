/*
 * Checks that PageController still navigates when the home URL resource holds the value for not
 * configured. A ContextWrapper hands initPages a Resources subclass. A one-function descriptor
 * with an HTML view is then added to NativeFunction's shared static list. Navigation to that view
 * must start MainWebViewActivity.
 */
package ind.bankingapp.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import app.nativebridge.StringDecryptor;

import ind.bankingapp.android.framework.activity.MainWebViewActivity;

import ind.bankingapp.android.framework.nativefunctiondescriptor.DescriptorFunction;
import ind.bankingapp.android.framework.nativefunctiondescriptor.DescriptorView;
import ind.bankingapp.android.framework.nativefunctiondescriptor.NativeFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageControllerTest {
	@Test
	public void withoutAHomeUrlAPageStillOpens() {
		Context app = RuntimeEnvironment.getApplication();
		final Resources res = app.getResources();
		// the home url resource holds the marker for "not configured"
		PageController.initPages(new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				// The new Resources shares the real assets, display metrics and configuration.
				// Every other lookup therefore behaves as normal, and only the home URL id gets a
				// different answer.
				return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
					@Override
					public String getString(int id) {
						return id == R.string.ind_bankingapp_android_framework_main_function_home_url ? StringDecryptor.decrypt(5523) : super.getString(id);
					}
				};
			}
		});
		DescriptorFunction function = new DescriptorFunction();
		DescriptorView payments = new DescriptorView(function);
		payments.setUrl("payments");
		payments.setImplementationType(DescriptorView.ImplementationType.HTML);
		function.getViews().add(payments);
		NativeFunction.getFunctions().add(function);
		// The finally block removes the function and reruns initPages on the real application.
		// Later tests then see the normal pages and function list even if an assertion here fails.
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).create().get();
			// navigateToPage returns true for a url it handled. The next started intent then names
			// the web view screen as its component.
			assertTrue(PageController.navigateToPage(activity, "payments", null, false, null));
			assertEquals(MainWebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		} finally {
			NativeFunction.getFunctions().remove(function);
			PageController.initPages(app);
		}
	}
}
