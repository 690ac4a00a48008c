/*
 * Acts as the start-up activity: it finishes at once if it is not the task root and the
 * application data is already loaded; otherwise it sets the language, locks the screen to
 * portrait, loads the application data once and registers the VASCO RASP observer. onResume drives
 * a two-step flow. pageFlow1 shows a dialog and polls for connectivity when offline mode is
 * allowed and the device is offline; pageFlow2 then sends the handshake, and its result either
 * opens the home page or finishes the activity. onPause dismisses the dialog and cancels the poll,
 * and the running and pageFlow fields decide whether the next resume starts the flow again. The
 * IBaseActivity methods answer with null, false or nothing.
 */
package ind.bankingapp.android.framework.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import ind.bankingapp.android.framework.ActivityLayoutRefresh;
import ind.bankingapp.android.framework.FontUtil;
import ind.bankingapp.android.framework.IBaseActivity;
import ind.bankingapp.android.framework.LanguageUtil;
import ind.bankingapp.android.framework.Logger;
import ind.bankingapp.android.framework.OnClickListenerFlagged;
import ind.bankingapp.android.framework.PageController;
import ind.bankingapp.android.framework.R;
import ind.bankingapp.android.framework.Status;
import ind.bankingapp.android.framework.dialogs.DialogCreator;
import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;
import ind.bankingapp.android.framework.frameworkapi.IFrameworkApiData;
import ind.bankingapp.android.framework.nativefunctiondescriptor.DescriptorFunction;
import ind.bankingapp.android.framework.nativefunctiondescriptor.DescriptorView;
import ind.bankingapp.android.framework.nativefunctiondescriptor.NativeFunction;
import ind.bankingapp.android.framework.network.Handshake;
import ind.bankingapp.android.framework.network.HttpCommunicator;
import ind.bankingapp.android.framework.network.OnHandshakeListener;
import ind.bankingapp.android.framework.network.SessionService;
import ind.bankingapp.android.framework.toolbardescriptor.ToolbarDescriptor;
import ind.bankingapp.android.framework.vasco.VASCOTools;

import app.nativebridge.StringDecryptor;

public class ActivatorActivity extends Activity implements IBaseActivity {
    /**
     * Set by showDialog(int, DialogCreator); the managed-dialog callbacks delegate to the most
     * recent creator and produce no dialog while it is null.
     */
    private DialogCreator dialogCreator;
    /**
     * The offline dialog from pageFlow1; it is cleared whenever it is dismissed by the poll task
     * or by onPause.
     */
    private AlertDialog dialog = null;
    /**
     * The running connectivity poll, or null; it is cancelled and cleared by onPause and by
     * exitApplication.
     */
    private ConnectivityCheckTask progressTask = null;
    // 0: start, 1: network check, 2: handshake
    int pageFlow = 0;
    /**
     * True between onResume and onPause; onResume only starts pageFlow1 while it is false.
     */
    boolean running = false;
    /**
     * Starts at -1, which matches no orientation, so the first configuration change always resets
     * the background.
     */
    private int lastOrientation = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        LanguageUtil.swapLanguage(this);
        // A second launch into an existing, already initialised task is closed right away;
        // super.onCreate is still called first because Android requires it before finish().
        if (!isTaskRoot() && Status.isApplicationDataInitialized()) {
            Logger.info(StringDecryptor.decrypt(7279));
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        LanguageUtil.setPrefLanguage(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activator);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        initializeApplicationData();
        VASCOTools.registerRASPObserver(this); // Initialize VASCO RASP
    }

    // Task that polls until the network is available
    protected class ConnectivityCheckTask extends AsyncTask<Void, Void, Void> {
        /**
         * The delay in milliseconds between two connectivity checks.
         */
        int time = 50;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Returns as soon as the device is online; cancel(true) interrupts the sleep, and
                // the exception is caught so the task ends quietly.
                while (!isCancelled()) {
                    if (ind.bankingapp.android.framework.Status.isOnline(getApplicationContext())) {
                        return null;
                    }
                    Thread.sleep(time);
                }

            } catch (InterruptedException e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A cancelled poll must not go on to the handshake.
            if (isCancelled()) {
                return;
            }

            // onPostExecute already runs on the UI thread, so runOnUiThread executes the block at
            // once.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if ((dialog != null) && dialog.isShowing()) {
                        try {
                            dialog.dismiss();
                        } catch (Exception ex) {
                        }
                        dialog = null;
                    }
                    if (progressTask != null) {
                        progressTask = null;
                    }
                    // The dialog is closed and the task reference cleared before the handshake
                    // step starts.
                    pageFlow2();
                }
            });
        }
    }

    /**
     * The poll is cancelled before finishing so it cannot start the handshake for a finishing
     * activity.
     */
    protected void exitApplication() {
        if (progressTask != null) {
            progressTask.cancel(true);
            progressTask = null;
        }
        finish();
    }

    protected void pageFlow1() {
        pageFlow = 1;
        dialog = null;
        // The check only waits when the offline-mode flag is set and the device is offline; in
        // every other case it goes straight to pageFlow2.
        if (getResources().getBoolean(R.bool.ind_bankingapp_android_framework_allow_offline_mode) && !Status.isOnline(getApplicationContext())) {
            String title = FrameworkApi.resolve(this, StringDecryptor.decrypt(7280));
            String message = FrameworkApi.resolve(this, StringDecryptor.decrypt(7281));
            dialog = new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(FrameworkApi.resolve(this, StringDecryptor.decrypt(7282)), new OnClickListenerFlagged() {
                        @Override
                        public void onClickImpl(DialogInterface dialog, int which) {
                            try {
                                // If no activity handles this intent action, the failure is logged
                                // and the application exits.
                                startActivity(new Intent(StringDecryptor.decrypt(1871)));
                            } catch (Exception ex) {
                                // No activity to match this action
                                Logger.warn(ex);
                                exitApplication();
                            }
                        }
                    })
                    .setCancelable(true)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface d) {
                            exitApplication();
                        }
                    })
                    .show();
            // The poll calls pageFlow2 once the device is online; the return stops this method
            // from calling it as well.
            progressTask = new ConnectivityCheckTask();
            progressTask.execute((Void[]) null);
            return;
        }
        pageFlow2();

    }

    protected void pageFlow2() {
        pageFlow = 2;
        // The listener is set before the handshake is sent so the result comes back here: success
        // and any unknown code start the application, while UPDATE and EXIT finish the activity.
        Handshake.setListener(new OnHandshakeListener() {

            @Override
            public void onHandshakeResult(int resultCode) {
                switch (resultCode) {
                    case Handshake.STATUS_SUCCESS:
                        startApplication();
                        break;
                    case Handshake.STATUS_UPDATE:
                        finish();
                        break;
                    case Handshake.STATUS_EXIT:
                        finish();
                        break;
                    default:
                        startApplication();
                        break;
                }
            }
        });
        Handshake.sendHandshake(this);
    }

    public void initializeApplicationData() {
        // Guarded by a process-wide flag, so the assets, pages, URLs and session service are
        // loaded only once even if the activity is created again.
        if (!Status.isApplicationDataInitialized()) {
            NativeFunction.readAllFunctionFromAssets(getApplicationContext());
            ToolbarDescriptor.readToolbarFromAssets(getApplicationContext());
            PageController.initPages(getApplicationContext());
            HttpCommunicator.initCommunicationUrl(getApplicationContext());
            SessionService.initialize(this);
            Status.setApplicationDataInitialized(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFinishing()) {
            // On the first resume pageFlow is 0, so the flow starts; a pause during the network
            // check leaves it at 1, so the next resume starts it again; once it is 2, the
            // handshake is not sent again.
            if (!running && pageFlow <= 1) {
                pageFlow1();
            }
            running = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed so it does not stay attached to a paused activity; the next
        // resume builds a new one through pageFlow1.
        if ((dialog != null) && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception ex) {
            }
            dialog = null;
        }
        if (progressTask != null) {
            // Cancelling here stops the poll from calling pageFlow2 while the activity is paused.
            progressTask.cancel(true);
            progressTask = null;
        }
        running = false;
    }

    protected void startApplication() {
        PageController.navigateToPage(this, PageController.getHomeUrl(), null, true, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //Make sure startscreen has the correct background in new orientation
        try {
            // The start-screen background is only reloaded when the orientation really changes;
            // any exception leaves the old background in place.
            if (lastOrientation != newConfig.orientation) {
                Drawable newImg = getResources().getDrawable(R.drawable.startscreen_background);
                getWindow().setBackgroundDrawable(newImg);
                lastOrientation = newConfig.orientation;
            }
        } catch (Exception e) {
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 continues into the application, whatever the request code; every
        // other result finishes the activity.
        if (resultCode == 2) {
            startApplication();
        } else {
            finish();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Without a creator there is no dialog to build or prepare.
        if (dialogCreator == null) {
            return null;
        }
        return dialogCreator.onCreateDialog();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        if (dialogCreator == null) {
            return;
        }
        dialogCreator.onPrepareDialog(dialog);
    }

    @Override
    public void showDialog(final int id, final DialogCreator dialogCreator) {
        // The creator is stored before the show is posted so that onCreateDialog and
        // onPrepareDialog use it when showDialog(id) runs on the UI thread.
        this.dialogCreator = dialogCreator;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog(id);
            }
        });
    }

    @Override
    public void dismissAndRemoveDialog(int id) {
        // removeDialog drops the cached dialog, so the next show for this id builds a new one
        // through onCreateDialog.
        removeDialog(id);
    }

    /**
     * Applies the limited font scale to the whole activity, ignoring the current system setting
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // A copy of the configuration is changed, not the base context's own one;
        // applyOverrideConfiguration has to be called before the activity's resources are first
        // used, which is why this happens while the context is attached.
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        float scaleFactor = FontUtil.getLimitedFontScale(newBase);
        configuration.fontScale = scaleFactor;
        applyOverrideConfiguration(configuration);
    }

    @Override
    public void sendMessages() {
        // Nothing to do
    }

    @Override
    public DescriptorFunction getDescriptorFunction() {
        // This activity does not belong to a descriptor
        return null;
    }

    @Override
    public DescriptorView getDescriptorView() {
        // This activity does not belong to a descriptor
        return null;
    }

    @Override
    public IFrameworkApiData getFrameworkBridge() {
        // This activity does not feature frameworkBridge
        return null;
    }

    @Override
    public boolean isNavigationEnabled() {
        // Navigation is always off for activator activity
        return false;
    }

    @Override
    public void setNavigationEnabled(boolean navigationEnabled) {
        // Not implemented
    }

    @Override
    public boolean isHomeActivity() {
        // Not implemented
        return false;
    }

    @Override
    public boolean isHasPreviousToolbar() {
        // Not implemented
        return false;
    }

    /**
     * The start screen has no toolbar.
     */
    @Override
    public boolean isHasToolbar() {
        return false;
    }

    @Override
    public void layoutChanged() {
        // Nothing to do
    }

    @Override
    public ActivityLayoutRefresh getActivityLayoutRefresh() {
        // No layout refresh object is provided here.
        return null;
    }

    @Override
    public ImageView getCustomTitleButton() {
        // There is no custom title button, so callers get null.
        return null;
    }

    @Override
    public void setCustomTitleButton(ImageView imageView) {
        // Not implemented
    }
}
