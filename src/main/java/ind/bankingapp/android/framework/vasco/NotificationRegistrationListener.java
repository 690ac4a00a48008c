package ind.bankingapp.android.framework.vasco;

/**
 * Receives the outcome of a notification registration. Only the success callback must be
 * implemented.
 */
public abstract class NotificationRegistrationListener {

    /**
     * Callback called when the registration was successful.
     *
     * @param regId The registration id.
     */
    protected abstract void onRegistrationSuccess(String regId);

    /**
     * Callback called when the registration failed.
     *
     * @param e The exception to manage.
     */
    protected void onException(Exception e) {
    }
}
