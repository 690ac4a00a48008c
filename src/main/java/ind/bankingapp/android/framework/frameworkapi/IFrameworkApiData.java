package ind.bankingapp.android.framework.frameworkapi;

import android.app.Activity;

/**
 Gives the framework api the activity and the listener of a caller
 */

public interface IFrameworkApiData {

	Activity getActivity();

	IFrameworkApiListener getListener();
}
