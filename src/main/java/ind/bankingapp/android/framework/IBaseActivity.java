/*
 * Declares what an activity must give the framework beyond ActivityHandler: descriptor objects, a
 * layout refresh helper, toolbar and navigation flags, the framework bridge data, and a
 * replaceable custom title button. It also declares hooks for layout changes and for sending
 * messages.
 */
package ind.bankingapp.android.framework;

import android.widget.ImageView;

import ind.bankingapp.android.framework.frameworkapi.IFrameworkApiData;
import ind.bankingapp.android.framework.nativefunctiondescriptor.DescriptorFunction;
import ind.bankingapp.android.framework.nativefunctiondescriptor.DescriptorView;

public interface IBaseActivity extends ActivityHandler
{
   DescriptorView getDescriptorView();

   DescriptorFunction getDescriptorFunction();

   ActivityLayoutRefresh getActivityLayoutRefresh();

   boolean isHomeActivity();

   boolean isHasToolbar();

   boolean isHasPreviousToolbar();

   boolean isNavigationEnabled();

   IFrameworkApiData getFrameworkBridge();

   ImageView getCustomTitleButton();

   void setCustomTitleButton(final ImageView images);

   void layoutChanged();

   void setNavigationEnabled(final boolean navigationEnabled);

   void sendMessages();
}
