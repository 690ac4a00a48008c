/*
 * Defines the contract for objects that build a dialog in onCreateDialog and update that same
 * dialog in onPrepareDialog before it is shown, plus the dialog ID constants. Field initializers
 * run when the interface itself is initialized.
 */
package ind.bankingapp.android.framework.dialogs;

import android.app.Dialog;

import app.nativebridge.StringDecryptor;

public interface DialogCreator {
	
	// Dialog IDs
	public static final int DIALOG_ERROR = 0;
	public static final int DIALOG_TIMEOUT = 0;
	public static final int DIALOG_CONFIRMATION = 0;
	public static final int DIALOG_APPLICATION_ERROR = 0;
	public static final int DIALOG_COMMUNICATION_ERROR = 0;
	public static final int DIALOG_COMMUNICATOR_PROGRESS = 0;
	public static final int DIALOG_HANDSHAKE_ERROR = 0;
	public static final int DIALOG_DATE_PICKER = 0;
	public static final int DIALOG_LIST_PICKER = 0;
	
	/**
	 * Assigned by calling initialize, so StringDecryptor.initialize runs with this class and 162
	 * while the interface is initialized.
	 */
	public static final boolean initialized = initialize();
	
	static boolean initialize() {
		StringDecryptor.initialize(DialogCreator.class, 162);
		return true;
	}
	
	/**
	 * Implementations cast the dialog in onPrepareDialog, so they expect to receive the instance
	 * this method returned.
	 */
	public Dialog onCreateDialog();
	public void onPrepareDialog(Dialog alertDialog);
	
}
