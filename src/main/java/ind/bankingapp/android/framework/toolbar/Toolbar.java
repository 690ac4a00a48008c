/*
 * Builds and manages a row of tappable toolbar items for an activity that implements
 * IBaseActivity, using views already present in that activity's layout. addToolbar turns the
 * ToolbarDescriptor item list into TextViews, filtered by login state and authorization. When a
 * long list needs a fourth slot, that slot becomes a "more" item and all remaining items go into a
 * popup list. Taps route through onToolbarItemClicked, which either runs a function or navigates
 * to a page and moves the selection highlight. resizeToolbarItems spreads items over the screen
 * width, and scroll, scroll(int) and updatePosition keep a shared horizontal scroll position.
 * finish drops all view references and turns every isValid-guarded method into a no-op.
 */
package ind.bankingapp.android.framework.toolbar;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import ind.bankingapp.android.framework.AuthorizationManager;
import ind.bankingapp.android.framework.FontUtil;
import ind.bankingapp.android.framework.IBaseActivity;
import ind.bankingapp.android.framework.Logger;
import ind.bankingapp.android.framework.PageController;
import ind.bankingapp.android.framework.R;
import ind.bankingapp.android.framework.Status;
import ind.bankingapp.android.framework.activity.BaseActivity;
import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;
import ind.bankingapp.android.framework.nativefunctiondescriptor.DescriptorView;
import ind.bankingapp.android.framework.nativefunctiondescriptor.NativeFunction;
import ind.bankingapp.android.framework.resources.ResourceHandler;
import ind.bankingapp.android.framework.sidebar.Sidebar;
import ind.bankingapp.android.framework.toolbardescriptor.ToolbarDescriptor;
import ind.bankingapp.android.framework.toolbardescriptor.ToolbarItem;

import java.util.ArrayList;

import app.nativebridge.StringDecryptor;

public class
Toolbar
{
	/**
	 * Set only when the activity implements IBaseActivity and cleared by finish; posted callbacks
	 * check it for null to detect a finished toolbar.
	 */
	protected Activity activity;
	/**
	 * True only while init succeeded and finish has not run; public methods guard on it through
	 * isValid.
	 */
	protected boolean valid;

	private IBaseActivity iBaseActivity;

	private LinearLayout linlToolbarWrapper;
	private LinearLayout toolbarBase;
	/**
	 * One TextView per toolbar slot in display order, including the "more" item;
	 * resizeToolbarItems and updateToolbarSelection walk this list.
	 */
	private ArrayList<TextView> toolbarViews = new ArrayList<TextView>();

	private View.OnClickListener onClickListener;

	private LinearLayout popupMenu;
	/**
	 * Non-null from the point the "more" item is created during a rebuild; from then on every
	 * remaining item goes into this list instead of the toolbar.
	 */
	private Sidebar.SidebarItems popupMenuItems;
	/**
	 * Created on the first tap of the "more" item and dropped on each rebuild.
	 */
	private PopupWindow popupMenuWindow;

	/**
	 * Offset added to 4 in addToolbar: with 0, the "more" item takes the fourth slot once three
	 * items are already on the toolbar.
	 */
	private static final int MOREOPTION_NEEDED_AT_ITEMNUMBER = 0;
	private boolean hasToolbar = false;

	/**
	 * Screen width used by the last resize; a different width forces the item widths to be
	 * recomputed.
	 */
	private int lastWidth = 0;
	/**
	 * resizeToolbarItems does work only while this is true; it changes through setActive.
	 */
	protected boolean active = false;
	/**
	 * Starts true so the first resizeToolbarItems call always computes widths; addToolbar sets it
	 * again after each later rebuild.
	 */
	private boolean invalidated = true;
	protected boolean first = true;
	/**
	 * True when the sized items are wider than the screen; scroll, scroll(int) and updatePosition
	 * do nothing while it is false.
	 */
	private boolean scrollable = false;
	/**
	 * Cached minimum item width; 0 means not yet loaded.
	 */
	private int minWidth = 0;
	/**
	 * True while a posted scroll restore is pending, so updatePosition does not save a transient
	 * position.
	 */
	private boolean scrolling = false;

	private HorizontalScrollView hswToolbarScroller;
	/**
	 * Static, so the saved position is shared by every Toolbar instance and carries over when one
	 * activity's toolbar is replaced by another's.
	 */
	private static int scrollX;

	static
	{
		// Runs once at class load, before any instance calls StringDecryptor.decrypt.
		StringDecryptor.initialize(Toolbar.class, 536);
	}

	public Toolbar(Activity activity)
	{
		this.valid = init(activity);

		if (!valid)
		{
			// Clears whatever init assigned before failing, so no partly set view references
			// remain.
			finish();
		}
	}

	private boolean init(Activity mActivity)
	{
		boolean validInit = false;

		if (mActivity instanceof IBaseActivity)
		{
			activity = mActivity;
			iBaseActivity = (IBaseActivity) mActivity;

			linlToolbarWrapper = (LinearLayout) mActivity.findViewById(R.id.linlToolbarWrapper);
			toolbarBase = (LinearLayout) mActivity.findViewById(R.id.linlToolbarBase);
			hswToolbarScroller = (HorizontalScrollView) mActivity.findViewById(R.id.hswToolbarScroller);

			// All three views must exist in the activity layout; if any is missing the toolbar
			// stays invalid.
			validInit = ((linlToolbarWrapper != null) && (toolbarBase != null) && (hswToolbarScroller != null));
		}

		return validInit;
	}

	public void addToolbar()
	{
		if (isValid())
		{
			// When the activity reports that no toolbar refresh is needed, the existing items are
			// kept and only the saved scroll position is restored.
			if (!iBaseActivity.getActivityLayoutRefresh().isNeedRefreshToolbar())
			{
				scroll();
				return;
			}

			// A rebuild starts from nothing: old views, the popup and its list are dropped so the
			// "more" item can be created again.
			toolbarBase.removeAllViews();
			toolbarViews.clear();
			dismissPopup();
			popupMenu = null;
			popupMenuItems = null;
			popupMenuWindow = null;

			// Counted on the unfiltered list. For 6 items that are all shown, three become toolbar
			// items, the fourth slot becomes "more", and items 4 to 6 go into the popup.
			boolean hasHiddenContent = ToolbarDescriptor.getToolbarItems().size() > 4;

			for (int cTabCnt = 0; cTabCnt < ToolbarDescriptor.getToolbarItems().size(); cTabCnt++)
			{
				ToolbarItem cToolbarItem = ToolbarDescriptor.getToolbarItems().get(cTabCnt);
				// this item is only shown to logged-in users, regardless of authorization rights
				if (StringDecryptor.decrypt(1477).equals(cToolbarItem.getName()) && !Status.isUserLoggedIn())
				{
					continue;
				}
				else if (Status.isUserLoggedIn() && cToolbarItem.isHideWhenLoggedIn())
				{
					// Reached when the item is flagged to be hidden for signed-in users.
					continue;
				}
				else if (!Status.isUserLoggedIn() && ((cToolbarItem.getAuthority() != null) || (cToolbarItem.getAuthorities() != null)))
				{
					// Any item carrying an authority or an authority list is hidden from users who
					// are not logged in.
					continue;
				}

				// Three cases admit an item: no authority and no or an empty list; a single
				// granted authority and no or an empty list; or no single authority and a
				// non-empty list that AuthorizationManager grants. An item with both a single
				// authority and a non-empty list matches no case and is never shown.
				boolean addItem = (cToolbarItem.getAuthority() == null && (cToolbarItem.getAuthorities() == null || cToolbarItem.getAuthorities().isEmpty()));

				addItem = addItem || (cToolbarItem.getAuthority() != null && AuthorizationManager.hasAuthorization(cToolbarItem.getAuthority()) && (cToolbarItem.getAuthorities() == null || cToolbarItem.getAuthorities().isEmpty()));
				addItem = addItem || (cToolbarItem.getAuthority() == null && cToolbarItem.getAuthorities() != null && !cToolbarItem.getAuthorities().isEmpty() && AuthorizationManager.hasAuthorization(cToolbarItem.getAuthorities()));
				if (!addItem)
				{
					continue;
				}

				// True when three views are already on the toolbar and the list has more than four
				// items; the popupMenu check makes this happen once per rebuild.
				if (hasHiddenContent && (toolbarViews.size() + 1) == (MOREOPTION_NEEDED_AT_ITEMNUMBER + 4) && popupMenu == null)
				{
					popupMenu = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.popupmenu, toolbarBase, false);

					ListView popupMenuItemsView = (ListView) popupMenu.findViewById(R.id.popupMenuItems);
					popupMenuItems = new Sidebar.SidebarItems((BaseActivity) activity);
					popupMenuItemsView.setAdapter(popupMenuItems);
					popupMenuItemsView.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
						@Override
						public void onItemClick(AdapterView<?> adapterView, View v, int position, long id)
						{
							Object tag = v.getTag();
							// A row without a tag does nothing.
							if (tag != null)
							{
								ToolbarItem item = (ToolbarItem) tag;
								onToolbarItemClicked(item);
							}
						}
					});

					LinearLayout itemsLayout = (LinearLayout) popupMenu.findViewById(R.id.popupMenuItemContainer);
					// Tapping the item container closes the popup.
					itemsLayout.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							dismissPopup();
						}
					});

					TextView tvItem = (TextView) LayoutInflater.from(activity).inflate(R.layout.toolbar_item, toolbarBase, false);
					float limitedFontScale = FontUtil.getLimitedFontScale(activity.getApplicationContext());
					// Scales the inflated text size by the capped font scale and a further 1.2; a
					// 30 px size at scale 1.0 becomes 36 px.
					tvItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvItem.getTextSize() * limitedFontScale * 1.2f);
					String title = FrameworkApi.resolve(activity, StringDecryptor.decrypt(1478));
					tvItem.setText(title);
					tvItem.setCompoundDrawablesWithIntrinsicBounds(0, ResourceHandler.getDrawable(activity, StringDecryptor.decrypt(1479)), 0, 0);

					tvItem.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if (activity == null)
							{
								return;
							}

							if (popupMenuWindow == null)
							{
								// The height from calculatePopupHeight reaches down to the
								// toolbar's top edge, so the toolbar itself stays uncovered.
								popupMenuWindow = new PopupWindow(popupMenu, ViewGroup.LayoutParams.MATCH_PARENT, calculatePopupHeight(), false);
								popupMenuWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

								popupMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
								{
									@Override
									public void onDismiss()
									{
										// Whenever the popup closes, the highlight returns to the
										// item that matches the current page.
										updateToolbarSelection();
									}
								});
							}
							else
							{
								// A reused window gets a fresh height, since the toolbar may have
								// moved since it was last shown.
								popupMenuWindow.setHeight(calculatePopupHeight());
							}

							if (!popupMenuWindow.isShowing())
							{
								popupMenuWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
								// Passing no URL clears every item highlight, and the "more" item
								// lights up because the popup is now showing.
								updateToolbarSelection((String) null);
							}
							else
							{
								dismissPopup();
							}
						}
					});

					toolbarBase.addView(tvItem);
					toolbarViews.add(tvItem);
				}

				if (popupMenuItems != null)
				{
					popupMenuItems.add(cToolbarItem.getTitle(), cToolbarItem.getDrawable(), cToolbarItem);
				}
				else
				{
					TextView tvItem = (TextView) LayoutInflater.from(activity).inflate(R.layout.toolbar_item, toolbarBase, false);
					float limitedFontScale = FontUtil.getLimitedFontScale(activity.getApplicationContext());
					tvItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvItem.getTextSize() * limitedFontScale * 1.2f);
					tvItem.setText(cToolbarItem.getTitle());
					tvItem.setCompoundDrawablesWithIntrinsicBounds(0, cToolbarItem.getDrawable(), 0, 0);
					tvItem.setTag(cToolbarItem);
					// All toolbar items share one listener, created on first use by
					// getOnClickListener.
					tvItem.setOnClickListener(getOnClickListener(onClickListener));
					toolbarBase.addView(tvItem);
					toolbarViews.add(tvItem);
				}
			}

			// The first build restores the saved scroll position at once; later builds mark widths
			// stale so the next resizeToolbarItems recomputes them.
			if (first)
			{
				first = false;
				scroll();
			}
			else
			{
				invalidate();
			}

			addSoftKeyboardListener();
			// Clears the refresh request so the next addToolbar call only restores scrolling.
			iBaseActivity.getActivityLayoutRefresh().setUpdatedToolbar();
		}
	}

	/**
	 * Returns the distance from the top of the visible window area to the toolbar's top: a toolbar
	 * at y 1700 with a frame top of 60 gives 1640. Any exception yields 0.
	 */
	private int calculatePopupHeight()
	{
		try
		{
			Rect rectangle = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
			int statusBarHeight = rectangle.top;
			int[] location = new int[2];
			toolbarBase.getLocationInWindow(location);
			return location[1] - statusBarHeight;
		}
		catch (final Exception e)
		{
			return 0;
		}
	}

	public void updateToolbarSelection()
	{
		updateToolbarSelection(iBaseActivity.getDescriptorView());
	}

	private void updateToolbarSelection(DescriptorView descriptorView)
	{
		// A null view becomes a null URL, which leaves every tagged item unselected.
		String descriptorViewUrl = null;
		if (descriptorView != null)
		{
			descriptorViewUrl = descriptorView.getUrl();
		}
		updateToolbarSelection(descriptorViewUrl);
	}

	private void updateToolbarSelection(String descriptorViewUrl)
	{
		if (isValid())
		{
			for (TextView tvItem : toolbarViews)
			{
				Object tag = tvItem.getTag();
				boolean isSelected = false;
				if (tag != null)
				{
					// Items are matched through the descriptor views their URLs resolve to, not
					// through the raw item URLs.
					DescriptorView itemDescriptorView = NativeFunction.getView(((ToolbarItem) tvItem.getTag()).getUrl());
					isSelected = descriptorViewUrl != null && itemDescriptorView != null && descriptorViewUrl.equals(itemDescriptorView.getUrl());
				}
				else
				{
					// The only untagged view is the "more" item, which is shown selected while its
					// popup is open.
					isSelected = popupMenuWindow != null && popupMenuWindow.isShowing();
				}

				tvItem.setSelected(isSelected);
			}
		}
	}

	/**
	 * Stores the passed listener and creates one when it is null; since addToolbar passes the
	 * field itself, the first call creates the listener and later calls return the same one.
	 */
	private View.OnClickListener getOnClickListener(View.OnClickListener listener)
	{
		onClickListener = listener;
		if (onClickListener == null)
		{
			onClickListener = new View.OnClickListener()
			{
				Boolean handling = false;
				@Override
				public void onClick(View view)
				{

					// The handling flag drops a click that arrives while an earlier click on this
					// listener is still being processed.
					synchronized (this)
					{
						if (!handling)
						{
							handling = true;
							onClickImpl(view);
							handling = false;
						}
					}
				}

				private void onClickImpl(View view)
				{
					if ((view.getTag() != null) && (iBaseActivity != null))
					{
						if (iBaseActivity.isNavigationEnabled())
						{
							ToolbarItem tag = (ToolbarItem) view.getTag();
							onToolbarItemClicked(tag);
						}
						else
						{
							// Navigation is disabled by the activity, so the tap is only logged.
							Logger.debug(StringDecryptor.decrypt(3007));
						}
					}
				}
			};
		}

		return onClickListener;
	}

	/**
	 * Closes any open popup first, then either runs the item's function through FrameworkApi or
	 * navigates to the item's page.
	 */
	private void onToolbarItemClicked(ToolbarItem tag)
	{
		if (popupMenuWindow != null && popupMenuWindow.isShowing())
		{
			dismissPopup();
		}

		if ((tag != null) && (iBaseActivity != null))
		{
			if (iBaseActivity.isNavigationEnabled())
			{
				if (tag.getFunction() != null)
				{
					FrameworkApi.onContextMenuItemPressed(iBaseActivity.getFrameworkBridge(), tag.getFunction());
				}
				else
				{
					// The item URL must resolve to a descriptor view; if it does not, a short
					// toast is shown and nothing else happens.
					DescriptorView tagDescriptorView = NativeFunction.getView(tag.getUrl());
					if (tagDescriptorView == null)
					{
						Toast.makeText(activity.getApplicationContext(), StringDecryptor.decrypt(1475), Toast.LENGTH_SHORT).show();
						return;
					}

					// Tapping the item of the page already shown does nothing.
					if (iBaseActivity.getDescriptorView().getUrl().equals(tagDescriptorView.getUrl()))
					{
						return;
					}

					// The highlight moves before navigation starts.
					updateToolbarSelection(tagDescriptorView);

					// For signed-in users a session attribute is removed before a new-function
					// navigation; other users get plain page navigation.
					if (Status.isUserLoggedIn())
					{
						FrameworkApi.removeSessionAttribute(StringDecryptor.decrypt(1476));
						PageController.navigateToNewFunction(activity, tag.getUrl(), null);
					}
					else
					{
						PageController.navigateToPage(activity, tag.getUrl(), null);
					}
				}
			}
			else
			{
				Logger.debug(StringDecryptor.decrypt(1474));
			}
		}
	}

	public void finish()
	{
		// Closes the popup while the window reference still exists, then drops all references;
		// posted runnables and the layout listener check these fields for null and stop.
		dismissPopup();
		activity = null;
		iBaseActivity = null;
		toolbarBase = null;
		linlToolbarWrapper = null;
		hswToolbarScroller = null;
		onClickListener = null;
		toolbarViews.clear();
		toolbarViews = null;

		// From here on every method guarded by isValid is a no-op.
		valid = false;
	}

	public void finishIfNeeded(Activity mActivity)
	{
		if (mActivity.isFinishing())
		{
			finish();
		}
	}

	public void setToolbarVisible(boolean visible)
	{
		if (isValid())
		{
			linlToolbarWrapper.setVisibility((visible) ? View.VISIBLE : View.GONE);
			// Remembered so that resizing and the keyboard listener know whether the toolbar
			// should be shown.
			hasToolbar = visible;
		}
	}

	private int getMinimumWidth()
	{
		if (minWidth == 0)
		{
			// Loaded once from an integer resource and used directly as a pixel width; a resource
			// value of 0 would be read again on each call.
			minWidth = activity.getResources().getInteger(R.integer.ind_bankingapp_android_framework_toolbar_minimum_item_width);
		}
		return minWidth;
	}

	/**
	 * This will resize the toolbar items to fit the screen width.
	 * If the items do not fit at their minimum width, the toolbar becomes scrollable.
	 */
	public void resizeToolbarItems()
	{
		if (isValid())
		{
			if (hasToolbar)
			{
				if (isActive())
				{
					try
					{
						Display display = activity.getWindowManager().getDefaultDisplay();
						DisplayMetrics metrics = new DisplayMetrics();
						display.getMetrics(metrics);
						int screenWidth = metrics.widthPixels;

						// Skips the work unless the screen width changed or addToolbar marked the
						// widths stale.
						if (lastWidth != screenWidth || invalidated)
						{
							int minWidth = getMinimumWidth();
							// Even split of the screen, raised to the minimum. With 1080 px over 4
							// items each gets 270; a minimum of 300 makes each 300, 1200 in total,
							// so the toolbar becomes scrollable. With no items this division
							// throws, and the catch below absorbs it.
							int width = screenWidth / toolbarViews.size();
							if (width < minWidth)
							{
								width = minWidth;
							}
							for (int i = 0; i < toolbarViews.size(); i++)
							{
								TextView item = toolbarViews.get(i);
								item.setWidth(width);
							}
							scrollable = (width * toolbarViews.size()) > screenWidth;

							lastWidth = screenWidth;
							invalidated = false;

							// Waits for the scroller to reach the screen width before restoring
							// the saved position.
							scroll(screenWidth);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	public boolean isHasToolbar()
	{
		return hasToolbar;
	}

	public boolean isValid()
	{
		return valid;
	}

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		if (isValid())
		{
			this.active = active;

			if (!active)
			{
				// Saves the scroll position when the toolbar goes inactive, so a later scroll
				// restore can use it.
				updatePosition();
			}
		}
	}

	/**
	 * Remembers the current scroll position of the toolbar.
	 */
	public void updatePosition()
	{
		if (scrollable)
		{
			// While a restore is pending the scroller may still be at its old offset, so saving
			// now would overwrite the remembered value.
			if (!scrolling)
			{
				scrollX = hswToolbarScroller.getScrollX();
			}
		}
	}

	/**
	 * Restores the remembered scroll position once the scroller has been laid out.
	 */
	private void scroll()
	{
		if (scrollable)
		{
			scrolling = true;

			// Posted so the scroll runs after the pending layout pass; the null check covers a
			// finish that happens in the meantime.
			hswToolbarScroller.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (hswToolbarScroller != null)
					{
						hswToolbarScroller.scrollTo(scrollX, 0);
					}
					scrolling = false;
				}
			});
		}
	}

	private void scroll(final int width)
	{
		if (scrollable)
		{
			scrolling = true;
			scrollRec(width, 0);
		}
	}

	/***
	 * Recursive scroll method: waits until the scroller has the given width
	 * and then restores the remembered scroll position.
	 */
	private void scrollRec(final int width, final int cnt)
	{
		// Each attempt reposts itself until the scroller's width equals the requested width, with
		// at most 11 checks (cnt 0 to 10). On a match it restores scrollX, otherwise it gives up;
		// every exit path clears scrolling.
		hswToolbarScroller.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (hswToolbarScroller != null)
				{
					int hswToolbarScrollerWidth = hswToolbarScroller.getWidth();
					if (hswToolbarScrollerWidth == width)
					{
						hswToolbarScroller.scrollTo(scrollX, 0);
						scrolling = false;
					}
					else if (cnt < 10) //just making sure we're exiting at some point.
					{
						scrollRec(width, cnt + 1);
					}
					else
					{
						scrolling = false;
					}
				}
				else
				{
					scrolling = false;
				}
			}
		});
	}

	/**
	 * This schedules a recompute of the item width on the next resize request.
	 */
	private void invalidate()
	{
		invalidated = true;
	}

	/**
	 * Dismisses the popup menu if it is showing.
	 */
	public void dismissPopup()
	{
		if (popupMenuWindow != null && popupMenuWindow.isShowing())
		{
			popupMenuWindow.dismiss();
		}
	}

	/**
	 * This listener will hide/show the toolbar when the soft keyboard is displayed/hidden.
	 */
	private void addSoftKeyboardListener()
	{
		final ViewGroup baseRoot = (ViewGroup) activity.findViewById(R.id.baseRoot);
		baseRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				if (activity != null)
				{
					// Treats the layout as squeezed by a soft keyboard when the root view is more
					// than 200 dp taller than baseRoot; at a density of 2.75 that threshold is 550
					// px.
					boolean softKeyboardShown = (baseRoot.getRootView().getHeight() - baseRoot.getHeight()) > TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, activity.getResources().getDisplayMetrics());

					if (softKeyboardShown)
					{
						if (hasToolbar)
						{
							dismissPopup();
							linlToolbarWrapper.setVisibility(View.GONE);
						}
					}
					else
					{
						if (hasToolbar)
						{
							linlToolbarWrapper.setVisibility(View.VISIBLE);
							baseRoot.invalidate();
						}
					}

					// Keeps an open popup's height in line with the toolbar's new position after
					// each layout pass.
					if (popupMenuWindow != null && popupMenuWindow.isShowing())
					{
						popupMenuWindow.update(ViewGroup.LayoutParams.MATCH_PARENT, calculatePopupHeight());
					}
				}
			}
		});
	}
}
