/*
 * Polls the session on a background thread and shows a timeout dialog before the session ends.
 * initialize reads the periods and starts a HandlerThread with a ServiceHandler, and it must run
 * before start or stop. start launches a new polling thread and checks once right away. Each poll
 * posts action 3, which shows the dialog the first time; on a later poll, while the dialog is
 * showing and the session has expired, the handler dismisses it and swaps the session. stop
 * cancels and interrupts the polling thread.
 */
package ind.bankingapp.android.framework.network;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import ind.bankingapp.android.framework.ActivityHandler;
import ind.bankingapp.android.framework.IBaseActivity;
import ind.bankingapp.android.framework.Logger;
import ind.bankingapp.android.framework.R;
import ind.bankingapp.android.framework.Status;
import ind.bankingapp.android.framework.dialogs.TimeoutDialogCreator;

import app.nativebridge.StringDecryptor;

/**
 * Class controlling session of application with server.
 * It periodically checks the session timeout and triggers dialog
 * in question, warning about coming end of session or ending session.
 */
public class SessionService implements Runnable {

    private static final int ACTION_START = 0;
    private static final int ACTION_STOP = 0;
    private static final int ACTION_SHOWDIALOG = 0;
    /**
     * Sleep period of the polling loop in milliseconds. warnTime is the threshold passed to
     * HttpCommunicator.checkSessionTimeout.
     */
    private static int waitTime;
    private static int warnTime;
    /**
     * Replaced on every start, so stop interrupts only the most recently started poller.
     */
    private static Thread currentThread;
    private static Looper mServiceLooper;
    private static ServiceHandler mServiceHandler;
    private static SessionService singleton;
    private static Activity activity;
    private static final String className = null;
    private boolean cancelled;
    /**
     * Written from the caller of start and from the handler thread, hence volatile.
     */
    public static volatile boolean showingDialog;

    static {
        StringDecryptor.initialize(SessionService.class, 239);
    }

    /**
     * A second call starts another HandlerThread and replaces the handler and the singleton.
     */
    public static void initialize(Activity activity) {

        Logger.debug(StringDecryptor.decrypt(15307));
        waitTime = activity.getResources().getInteger(R.integer.ind_bankingapp_android_framework_connection_session_check_period);
        warnTime = activity.getResources().getInteger(R.integer.ind_bankingapp_android_framework_connection_session_expiration_warning_time);
        HandlerThread thread = new HandlerThread(StringDecryptor.decrypt(15308), Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        SessionService.activity = activity;
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
        singleton = new SessionService();
    }

    /**
     * Clears cancellation, then starts a fresh polling thread. The immediate check uses the same
     * conditions as a poll but shows the dialog directly, not through the handler.
     */
    public static void start(Activity activity) {
        SessionService.activity = activity;
        singleton.setCancelled(false);
        currentThread = new Thread(singleton);
        currentThread.start();
        // ServiceHandler acts only on action 3, so actions 1 and 2 go to the default Handler
        // handling.
        sendMessage(1);
        Logger.debug(StringDecryptor.decrypt(15309));

        if (HttpCommunicator.getNetworkStatus() == HttpCommunicator.NetworkStatus.DEFAULT
                && !HttpCommunicator.checkSessionTimeout(warnTime) && Status.isUserLoggedIn()) {
            showingDialog = true;
            showDialog(SessionService.activity);
        } else {
            showingDialog = false;
        }
    }

    /**
     * Sets cancelled before interrupting, so the poller exits whether it is sleeping or between
     * checks.
     */
    public static void stop() {
        singleton.setCancelled(true);
        currentThread.interrupt();
        sendMessage(2);
        Logger.debug(StringDecryptor.decrypt(15310));
    }

    private SessionService() {
    }

    /**
     * Every message carries the singleton and an action code in arg1 and is delivered on the
     * HandlerThread.
     */
    private static void sendMessage(int action) {
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = action;
        msg.obj = singleton;
        mServiceHandler.sendMessage(msg);
    }

    /**
     * The dialog is shown on the UI thread under id 8, the same id ServiceHandler later dismisses.
     */
    static void showDialog(final Activity activity) {
        final TimeoutDialogCreator dialog = new TimeoutDialogCreator(activity);

        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        ((IBaseActivity) activity).showDialog(8, dialog);
                    }
                }
        );
    }

    public boolean isCancelled() {
        // Synchronized because the polling thread reads the flag while start and stop set it from
        // other threads.
        synchronized (this) {
            return cancelled;
        }
    }

    public void setCancelled(boolean cancelled) {
        synchronized (this) {
            this.cancelled = cancelled;
        }
    }

    /**
     * Loops until cancelled or interrupted. After each sleep it posts action 3 only if the network
     * status is DEFAULT, the timeout check fails, the user is logged in, and no stop happened
     * during the check.
     */
    @Override
    public void run() {
        while (!isCancelled()) {
            if (Thread.interrupted()) {
                return;
            }
            try {
                // Sleeps waitTime milliseconds. An interrupt comes only from stop and ends this
                // thread, even when start has already cleared the cancelled flag again.
                Thread.sleep(waitTime);
            } catch (InterruptedException e) {
                Logger.debug(StringDecryptor.decrypt(15311));
                return;
            }

            if (HttpCommunicator.getNetworkStatus() == HttpCommunicator.NetworkStatus.DEFAULT) {
                if (!HttpCommunicator.checkSessionTimeout(warnTime)) {
                    if (!isCancelled() && !Thread.currentThread().isInterrupted() && Status.isUserLoggedIn()) {
                        sendMessage(3);
                    }
                }
            }
        }
    }

    /**
     * The constructor resets showingDialog, so a new initialize starts with no dialog marked as
     * showing.
     */
    private final static class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
            showingDialog = false;
        }

        @Override
        public void handleMessage(Message msg) {
            // A first action 3 shows the dialog. While it is showing, a later one acts only when
            // the expiration time is at or below 0: it closes dialog 8, clears the flag and swaps
            // the session.
            if (msg.arg1 == 3) {
                if (!showingDialog) {
                    showingDialog = true;
                    showDialog(activity);
                } else if (showingDialog && HttpCommunicator.getSessionExpirationTime() <= 0L) {
                    Logger.debug(StringDecryptor.decrypt(13353));
                    ((ActivityHandler) activity).dismissAndRemoveDialog(8);
                    showingDialog = false;
                    HttpCommunicator.sessionSwap(activity);
                }
            } else {
                super.handleMessage(msg);
            }
        }
    }

}
