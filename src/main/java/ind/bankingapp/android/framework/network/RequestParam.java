/*
 * Mutable holder for one service call, whose flags the communicator reads to choose session
 * checks, error dialogs and abort handling.
 */
package ind.bankingapp.android.framework.network;

import ind.bankingapp.android.framework.IBaseActivity;
import ind.bankingapp.android.framework.frameworkapi.IFrameworkApiData;

public class RequestParam {

    public String serviceName;
    public Object request;
    public boolean isHandshake;
    public boolean processResponse = true;
    public boolean isRequestProcessed;
    public IBaseActivity activity;
    public IFrameworkApiData frameworkApiData;
    /**
     * When false, a non-handshake online failure without timeout shows no dialog.
     */
    public boolean showInLog = true;
    public String cacheItemId;
    public String callback;
    public OnLoadAbortListener listener;

    public interface OnLoadAbortListener {
        void OnLoadAbort();
    }
}
