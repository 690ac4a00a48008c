/*
 * Immutable record of a stored Digipass user: login ID, user name, serial and a status byte that
 * isActivated and isLocked interpret.
 */
package ind.bankingapp.android.framework.vasco;

public class UserAccount {

    private String loginId;
    private String userName;
    private String serial;
    private byte status;

    UserAccount(String loginId, String userName, String serial, byte status) {
        this.loginId = loginId;
        this.userName = userName;
        this.serial = serial;
        this.status = status;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getUserName() {
        return userName;
    }

    public String getSerial() {
        return serial;
    }

    /**
     * Status 1 means activated and 2 means locked; any other value is neither.
     */
    boolean isActivated(){
        return status == 1;
    }

    boolean isLocked(){
        return status == 2;
    }
}
