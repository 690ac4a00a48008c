package ind.bankingapp.android.framework.frameworkapi;

import android.app.Activity;

/**
 An additional bridge registered with JavascriptBridge.addJavaScriptBridge. It is created before
 its web view has an activity; JavascriptBridge.initialize sets both afterwards.
 */

public interface ExtendedIFrameworkApiData extends IFrameworkApiData {

	void setActivity(Activity activity);

	void setApiListener(IFrameworkApiListener listener);
}
