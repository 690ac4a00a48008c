package ind.bankingapp.android.framework.activity;

/**
 * Contract for requesting phone state permission and closing the app after a warning.
 */
public interface IPhoneStatePermissionManager {

    /**
     * Initializes the request for phone state permission.
     */
    public void requestPhoneStatePermission();

    /**
     * Drops warning dialog which before closing the application.
     */
    public void dropWarningAndCloseApplication();
}
