/*
 * Opens SettingsActivity on a view marked to show the toolbar, then checks that the tab bar is
 * visible and holds the toolbar asset's items in order. The view is put into a DescriptorFunction
 * that the test adds to the static NativeFunction list. The After method removes it again so later
 * tests in the same JVM do not find it.
 */
package ind.bankingapp.android.framework.toolbar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import ind.bankingapp.android.framework.R;
import ind.bankingapp.android.framework.nativefunctiondescriptor.DescriptorFunction;
import ind.bankingapp.android.framework.nativefunctiondescriptor.DescriptorView;
import ind.bankingapp.android.framework.nativefunctiondescriptor.NativeFunction;
import ind.bankingapp.android.framework.settings.SettingsActivity;
import ind.bankingapp.android.framework.toolbardescriptor.ToolbarItem;

import java.util.ArrayList;
import java.util.List;

import app.nativebridge.StringDecryptor;
import bov.bankingapp.android.BovActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The tab bar is built from the toolbar asset when a view that shows the toolbar opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolbarTest {
	private final DescriptorFunction function = new DescriptorFunction();

	@After
	public void forgetView() {
		NativeFunction.getFunctions().remove(function);
	}

	@Test
	public void viewWithToolbarShowsTheItemsOfTheToolbarAsset() {
		// Creating BovActivity runs the app's start-up before the settings screen is built.
		Robolectric.buildActivity(BovActivity.class).create();
		// The shipped function descriptor can't name its views (hidden element names): the settings view is added
		// as the parser would add it.
		DescriptorView settings = new DescriptorView(function);
		settings.setUrl("settings");
		settings.setShowToolbar(true);
		function.getViews().add(settings);
		NativeFunction.getFunctions().add(function);

		Intent open = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
				.putExtra(StringDecryptor.decrypt(12872), "settings");
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();

		LinearLayout tabs = activity.findViewById(R.id.linlToolbarBase);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// Each tab's tag holds the ToolbarItem it was built from, so reading the names from
			// the tags checks the order as well as the set of items.
			names.add(((ToolbarItem) tabs.getChildAt(i).getTag()).getName());
		}
		assertEquals(List.of("home", "help", "settings"), names);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linlToolbarWrapper).getVisibility());
	}
}
