package ind.bankingapp.android.framework.nativefunctiondescriptor;

import java.util.ArrayList;

/**
 *
 * Describes the context menu
 *
 */
public class DescriptorContextMenu {

    // By default, the default items are shown in addition to
    // the added items
    private boolean addDefaultContextMenuItems = true;

    // New items to be added to the context menu
    private final ArrayList<DescriptorContextMenuItem> contextMenuItems =
            new ArrayList<DescriptorContextMenuItem>();

    /**
     * Defaults keep the standard items and start with no added items.
     */
    public DescriptorContextMenu() {
        super();
    }

    public boolean isAddDefaultContextMenuItems() {
        return addDefaultContextMenuItems;
    }

    public void setAddDefaultContextMenuItems(
            final boolean addDefaultContextMenuItems) {
        this.addDefaultContextMenuItems = addDefaultContextMenuItems;
    }

    public ArrayList<DescriptorContextMenuItem> getContextMenuItems() {
        return contextMenuItems;
    }
}
