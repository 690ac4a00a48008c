/*
 * Builds the toolbar twice from six items and checks that the bar then holds four children: three
 * item tabs and the more button. A view with url "home" is registered first so SettingsActivity
 * can be set up. The asset's item list is then replaced with the six test items.
 */
package ind.bankingapp.android.framework.toolbardescriptor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import ind.bankingapp.android.framework.ActivityLayoutRefresh;
import ind.bankingapp.android.framework.R;
import ind.bankingapp.android.framework.nativefunctiondescriptor.DescriptorFunction;
import ind.bankingapp.android.framework.nativefunctiondescriptor.DescriptorView;
import ind.bankingapp.android.framework.nativefunctiondescriptor.NativeFunction;
import ind.bankingapp.android.framework.settings.SettingsActivity;
import ind.bankingapp.android.framework.toolbar.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolbarRebuildTest {
	@Test
	public void secondBuildKeepsTheMoreButton() {
		// the view descriptors' element names are hidden strings, so the view is put in place as the parser would
		DescriptorFunction function = new DescriptorFunction();
		DescriptorView view = new DescriptorView(function);
		view.setUrl("home");
		function.getViews().add(view);
		NativeFunction.getFunctions().add(function);
		Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// The static item list is emptied so only the six items added below count, whatever the
		// asset loaded.
		ToolbarDescriptor.getToolbarItems().clear();
		for (int i = 0; i < 6; i++) {
			ToolbarItem item = new ToolbarItem();
			item.name = "item" + i;
			item.title = "Item " + i;
			item.url = "view" + i;
			ToolbarDescriptor.getToolbarItems().add(item);
		}
		Toolbar toolbar = new Toolbar(activity);
		ViewGroup bar = (ViewGroup) activity.findViewById(R.id.linlToolbarBase);

		// The refresh flag is set before each of the two addToolbar calls, so both calls are asked
		// for a toolbar build and the count reflects a rebuild.
		ActivityLayoutRefresh.setRefreshNeedToolbar();
		toolbar.addToolbar();
		ActivityLayoutRefresh.setRefreshNeedToolbar();
		toolbar.addToolbar();

		// three items and the "more" button; the other three are in its popup
		assertEquals(4, bar.getChildCount());
	}
}
