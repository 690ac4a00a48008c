/*
 * Builds a handshake-failure alert with an alert icon, a title and one positive button that has no
 * listener yet. Its message is chosen by FrameworkApi.isLoggedIn when the dialog is built.
 * onPrepareDialog stops the button from taking focus, registers the caller's cancel listener, and
 * relabels the button with the caller's click listener attached. The message reflects login state
 * at creation, not at each display.
 */
package ind.bankingapp.android.framework.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;

import app.nativebridge.StringDecryptor;

public class HandshakeErrorDialogCreator implements DialogCreator {

	private Context context;
	private DialogInterface.OnClickListener clickListener;
	private DialogInterface.OnCancelListener cancelListener;

	public HandshakeErrorDialogCreator(final Context context, final DialogInterface.OnCancelListener cancelListener, final DialogInterface.OnClickListener clickListener) {
		this.context = context;
		this.cancelListener = cancelListener;
		this.clickListener = clickListener;
	}

	@Override
	public Dialog onCreateDialog() {
		// Login state is read once, when the dialog is built. A dialog reused after logging in or
		// out keeps the message chosen at creation.
		String message = FrameworkApi.isLoggedIn() ?
				FrameworkApi.resolve(context,
						StringDecryptor.decrypt(3687)) : FrameworkApi.resolve(context,
								StringDecryptor.decrypt(3688));
		return new  AlertDialog.Builder(context)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(FrameworkApi.resolve(context,
				StringDecryptor.decrypt(3689)))
		.setPositiveButton(FrameworkApi.resolve(context,
				StringDecryptor.decrypt(3690)),null)
		.setMessage(message).create();
	}

	@Override
	public void onPrepareDialog(Dialog dialog) {
		AlertDialog alertDialog = ((AlertDialog) dialog); 
		alertDialog.getButton(Dialog.BUTTON_POSITIVE).setFocusable(false);
		alertDialog.getButton(Dialog.BUTTON_POSITIVE).setFocusableInTouchMode(false);
		// Covers closing by the back key or other cancel paths, which never reach the button
		// listener.
		alertDialog.setOnCancelListener(cancelListener);
		alertDialog.setButton(Dialog.BUTTON_POSITIVE, FrameworkApi.resolve(context,
				StringDecryptor.decrypt(3691)), clickListener);
	}
}
