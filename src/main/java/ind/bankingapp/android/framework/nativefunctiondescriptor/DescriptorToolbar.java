package ind.bankingapp.android.framework.nativefunctiondescriptor;

import java.util.ArrayList;

/**
 *
 * Describes the additional options added to the main toolbar
 *
 */
public class DescriptorToolbar {

	// New items to be added to the toolbar
	private final ArrayList<DescriptorToolbarItem> toolbarItems = new ArrayList<DescriptorToolbarItem>();

	public DescriptorToolbar() {
		super();
	}

	public ArrayList<DescriptorToolbarItem> getToolbarItems() {
		return toolbarItems;
	}
}
