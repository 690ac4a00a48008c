/*
 * Builds and drives a start-side navigation drawer for a BaseActivity. The constructor looks up
 * the drawer views, wires the close button, the scrim colour and the list clicks, then fills the
 * list once through prepareItems. Rows come from the current descriptor view's context menu,
 * filtered by authorization, and then, unless that menu opts out, from the toolbar items under
 * login and authority rules. The SidebarItems adapter draws each row and shows the row for the
 * page already on screen as selected, bold and disabled. A click on an enabled row either calls a
 * backend function through FrameworkApi or navigates to a page, and every click toggles the
 * drawer.
 */
package ind.bankingapp.android.framework.sidebar;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import ind.bankingapp.android.framework.ActivityLayoutRefresh;
import ind.bankingapp.android.framework.AuthorizationManager;
import ind.bankingapp.android.framework.LanguageUtil;
import ind.bankingapp.android.framework.PageController;
import ind.bankingapp.android.framework.Status;
import ind.bankingapp.android.framework.activity.BaseActivity;
import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;
import ind.bankingapp.android.framework.nativefunctiondescriptor.DescriptorContextMenuItem;
import ind.bankingapp.android.framework.nativefunctiondescriptor.DescriptorView;
import ind.bankingapp.android.framework.nativefunctiondescriptor.NativeFunction;
import ind.bankingapp.android.framework.toolbardescriptor.ToolbarDescriptor;
import ind.bankingapp.android.framework.toolbardescriptor.ToolbarItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.nativebridge.StringDecryptor;

/**
 * Wrapper-API for the Sidebar/Drawer-View.
 *
 */
public final class Sidebar {

    public static final String MENU_HOME = null;

    private final BaseActivity context;

    /**
     * Looked up once in the constructor; every open, close and lock call goes through this layout.
     */
    private DrawerLayout sidebar;
    private final SidebarItems sidebarItems;

    /**
     * Forces prepareItems to rebuild even when ActivityLayoutRefresh reports no refresh; it is set
     * back to false at the start of each rebuild.
     */
    private boolean doRefresh = false;

    /**
     * Keys are function names and values are page URLs; the adapter uses it to tell whether a
     * function row leads to the page already shown.
     */
    private static final Map<String, String> functionUrlMap;

    static {
        // Must run before the decrypt calls that fill the map below.
        StringDecryptor.initialize(Sidebar.class, 280);
        // maps backend function names to the URLs of their pages
        functionUrlMap = new HashMap<String, String>() {
            {
                put(StringDecryptor.decrypt(12166),
                        StringDecryptor.decrypt(12167));
                put(StringDecryptor.decrypt(12168),
                        StringDecryptor.decrypt(12169));
                put(StringDecryptor.decrypt(12170),
                        StringDecryptor.decrypt(12171));
            }
        };
    }

    /**
     * The activity layout must contain the sidebar, sidebarClose and sidebarItems views, or the
     * calls below throw a NullPointerException.
     */
    public Sidebar(BaseActivity context) {
        this.context = context;
        sidebar = context.findViewById(ind.bankingapp.android.framework.R.id.sidebar);
        sidebarItems = new SidebarItems(context);

        final ImageButton closeButton = context.findViewById(ind.bankingapp.android.framework.R.id.sidebarClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        sidebar.setScrimColor(context.getResources().getColor(ind.bankingapp.android.framework.R.color.sidebar_scrim));
        sidebar.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // An offset of 1 means fully open, and the 0.999 threshold allows for float
                // rounding: 0.9995 shows the close button and 0.95 hides it, so it appears only
                // when the drawer is all the way out.
                if (slideOffset >= 0.999f) {
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    closeButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        ListView view = context.findViewById(ind.bankingapp.android.framework.R.id.sidebarItems);
        view.setAdapter(sidebarItems);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag was set on the row in SidebarItems.getView; disabled rows skip the
                // action, but toggle still runs for them.
                Object tag = view.getTag();
                if (view.isEnabled()) {
                    onItemClicked(tag);
                }
                toggle();
            }
        });

        prepareItems();
    }

    public boolean isOpen() {
        return sidebar.isDrawerOpen(Gravity.START);
    }

    public final void open() {
        // An empty list never opens, even when toggled.
        if (!isOpen() && !sidebarItems.isEmpty())
            sidebar.openDrawer(Gravity.START);
    }

    public final void toggle() {

        if (isOpen()) {
            sidebar.closeDrawer(Gravity.START);
        } else {
            open();
        }
    }

    /**
     * Rebuilds only when a descriptor view exists and either ActivityLayoutRefresh asks for a
     * context menu refresh or doRefresh is set; otherwise the current rows stay.
     */
    private void prepareItems() {
        DescriptorView view = context.getDescriptorView();
        ActivityLayoutRefresh alr = context.getActivityLayoutRefresh();

        // refresh menu
        if (view == null || (!alr.isNeedRefreshContextMenu() && !doRefresh))
            return;

        doRefresh = false;

        LanguageUtil.setPrefLanguage(context);
        //load items
        clear();
        // Stays true when there is no context menu, so default rows are then always added.
        boolean addDefaultContextMenuItems = true;
        if (view.getContextMenu() != null) {
            List<DescriptorContextMenuItem> contextMenuItems = view.getContextMenu().getContextMenuItems();
            for (DescriptorContextMenuItem item: contextMenuItems) {
                // Context menu rows carry the item name as a String tag, which onItemClicked sends
                // to the backend as a function name.
                if (AuthorizationManager.hasAuthorization(item.getAuthority()))
                    addItem(item.getTitle(), item.getIcon(), item.getName());
            }
            addDefaultContextMenuItems = view.getContextMenu().isAddDefaultContextMenuItems();
        }

        if (addDefaultContextMenuItems)
            addDefaultItems();
		
		// LOCK_MODE_LOCKED_CLOSED keeps the user from swiping open a drawer with no rows.
		if (sidebarItems.isEmpty()) {
            sidebar.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        // Redraws the list, so every row's enabled state is worked out again in getView.
        sidebarItems.notifyDataSetChanged();

    }

    private void addItem(String title, int pictureId, Object tag) {
        sidebarItems.add(title, pictureId, tag);
    }

    /**
     * Adds the toolbar item whose name matches the home name first, then the rest in descriptor
     * order, skipping home the second time.
     */
    private void addDefaultItems() {
        List<ToolbarItem> toolbarItems = ToolbarDescriptor.getToolbarItems();
        String home = StringDecryptor.decrypt(2905);

        for (ToolbarItem toolbarItem : toolbarItems) {
            if (home.equals(toolbarItem.getName())) {
                addItem(toolbarItem.getTitle(), toolbarItem.getDrawable(), toolbarItem);
                break;
            }
        }

        // A guest sees no item that has an authority or authorities, and a logged-in user sees no
        // item flagged hideWhenLoggedIn.
        for (ToolbarItem toolbarItem : toolbarItems) {
            if (home.equals(toolbarItem.getName()))
                continue;
            //if User is logged in and flag hideWhenLoggedIn is set -> don't show this item
            if (Status.isUserLoggedIn() && toolbarItem.isHideWhenLoggedIn())
                continue;
            //if status is Guest and item has authority or authorities -> don't show this item
            if (!Status.isUserLoggedIn() && (toolbarItem.getAuthority() != null
                    || toolbarItem.getAuthorities() != null))
                continue;

            // The authorities list is checked only when the single authority is null, so an item
            // with both is judged on the single authority alone.
            boolean isAuthFromAuthorities = toolbarItem.getAuthority() == null &&
                    AuthorizationManager.hasAuthorization(toolbarItem.getAuthorities());

            if (AuthorizationManager.hasAuthorization(toolbarItem.getAuthority()) || isAuthFromAuthorities) {
                addItem(toolbarItem.getTitle(), toolbarItem.getDrawable(), toolbarItem);
            }
        }
    }

    private void clear() {
        sidebarItems.clear();
    }

    /**
     * Nothing happens when navigation is disabled or the tag is neither a ToolbarItem nor a
     * String.
     */
    private void onItemClicked(Object tag) {

        if (tag instanceof ToolbarItem
                && context.isNavigationEnabled()) {
            ToolbarItem toolbarItem = (ToolbarItem) tag;
            // check if this function should be called directly in the backend
            if (toolbarItem.getFunction() != null) {
                // A function name takes precedence over the item's URL.
                FrameworkApi.onContextMenuItemPressed(context.getFrameworkBridge(), toolbarItem.getFunction());
            } else {
                // check if page for given URL is available
                DescriptorView view = NativeFunction.getView(toolbarItem.getUrl());
                // A URL that NativeFunction cannot resolve to a view shows a short toast instead
                // of navigating.
                if(view != null) {
                    // Clicking the page already shown does nothing.
                    if(!context.getDescriptorView().getUrl().equals(view.getUrl())) {
                        if(Status.isUserLoggedIn()) {
                            // A logged-in user loses one session attribute and starts a new
                            // function; a guest navigates to the page directly.
                            FrameworkApi.removeSessionAttribute(StringDecryptor.decrypt(2906));
                            PageController.navigateToNewFunction(context, toolbarItem.getUrl(), null);
                        } else {
                            PageController.navigateToPage(context, toolbarItem.getUrl(), null);
                        }
                    }
                } else {
                    Toast.makeText(context, StringDecryptor.decrypt(2907), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (tag instanceof String
                && context.isNavigationEnabled()){
            String function = (String) tag;
            FrameworkApi.onContextMenuItemPressed(context.getFrameworkBridge(), function);
        }
    }

    /**
     * List adapter that owns the sidebar rows and works out from the current descriptor view
     * whether each row is enabled.
     */
    public static class SidebarItems extends ArrayAdapter<SidebarItem> {

        private BaseActivity context;

        public SidebarItems(BaseActivity context) {
            super(context, ind.bankingapp.android.framework.R.layout.sidebar_item);
            this.context = context;
        }

        public void add(String title, int pictureId) {
            add(title, pictureId, null);
        }

        public void add(String title, int pictureId, Object tag) {
            super.add(new SidebarItem(title, pictureId, tag));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call, so nothing carries over from a recycled
            // row.
            View view = View.inflate(context, ind.bankingapp.android.framework.R.layout.sidebar_item, null);

            SidebarItem item = getItem(position);
            if (item != null) {
                Object tag = item.getTag();

                boolean enabled = true;

                TextView txt = view.findViewById(ind.bankingapp.android.framework.R.id.txt);
                txt.setText(item.getTitle());
                ImageView img = view.findViewById(ind.bankingapp.android.framework.R.id.img);
                img.setImageResource(item.getPictureId());
                // Kept on the row view so the click listener in Sidebar can read it.
                view.setTag(item.getTag());

                //handle selected items in menu
                if (tag instanceof ToolbarItem) {
                    ToolbarItem toolbarItem = (ToolbarItem) item.getTag();
                    // A URL takes precedence over a function; a function is mapped to a URL
                    // through functionUrlMap.
                    if (toolbarItem.getUrl() != null) {
                        enabled = checkIfEnabled(toolbarItem.getUrl());
                    } else if (toolbarItem.getFunction() != null) {
                        String function = toolbarItem.getFunction();
                        enabled = checkIfEnabled(functionUrlMap.get(function));
                    }
                } else if(tag instanceof String) {
                    // Names missing from functionUrlMap give null, which checkIfEnabled treats as
                    // enabled.
                    enabled = checkIfEnabled(functionUrlMap.get(tag.toString()));
                }

                // Selected marks the current page's row in its drawable and text states.
                img.setSelected(!enabled);
                txt.setSelected(!enabled);


                if (!enabled) {
                    txt.setTypeface(txt.getTypeface(), Typeface.BOLD);
                }

                // A disabled row makes the click listener skip onItemClicked.
                view.setEnabled(enabled);
            }

            return view;
        }

        /**
         * Returns false only when the URL resolves to a view whose URL equals the current view's
         * URL; a null URL, no current view or an unknown URL all give true.
         */
        private boolean checkIfEnabled(String url) {
            // compare urls of current view and toolbar item that should be opened
            DescriptorView currentView = context.getDescriptorView();
            if (url == null || currentView == null) {
                return true;
            }

            DescriptorView targetView = NativeFunction.getView(url);
            if (targetView != null && currentView.getUrl().equals(targetView.getUrl())) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Holds a row's title, drawable resource id and click tag, set once in the constructor.
     */
    public static class SidebarItem {
        private String title;
        private int pictureId;
        private Object tag;

        SidebarItem(String title, int pictureId, Object tag) {
            this.title = title;
            this.pictureId = pictureId;
            this.tag = tag;
        }

        int getPictureId() {
            return pictureId;
        }

        String getTitle() {
            return title;
        }

        public Object getTag() {
            return tag;
        }

    }

}
