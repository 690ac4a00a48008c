/*
 * Builds a communication-error alert with an alert icon, a title and one positive button, choosing
 * its message by whether FrameworkApi.isLoggedIn reports a session. onPrepareDialog stops the
 * button from taking focus, relabels it, binds the caller's click listener and registers the
 * cancel listener. Neither listener is active until prepare has run.
 */
package ind.bankingapp.android.framework.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;

import app.nativebridge.StringDecryptor;

public class CommunicationErrorDialogCreator implements DialogCreator {

	private DialogInterface.OnClickListener clickListener;
	private DialogInterface.OnCancelListener cancelListener;
	private Context context;

	public CommunicationErrorDialogCreator(Context context, DialogInterface.OnCancelListener cancelListener, DialogInterface.OnClickListener clickListener) {
		this.context = context;
		this.clickListener = clickListener;
		this.cancelListener = cancelListener;
	}

	@Override
	public Dialog onCreateDialog() {
		// Login state is read once, when the dialog is built. A dialog reused after logging in or
		// out keeps the message chosen at creation.
		String message = FrameworkApi.isLoggedIn() ?
				FrameworkApi.resolve(context,
						StringDecryptor.decrypt(9660)) : FrameworkApi.resolve(context,
								StringDecryptor.decrypt(9661));
		return new  AlertDialog.Builder(context)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(FrameworkApi.resolve(context,
				StringDecryptor.decrypt(9662)))
		.setPositiveButton(FrameworkApi.resolve(context,
				StringDecryptor.decrypt(9663)),null)
		.setMessage(message).create();
	}

	@Override
	public void onPrepareDialog(Dialog dialog) {
		AlertDialog alertDialog = ((AlertDialog) dialog); 
		alertDialog.getButton(Dialog.BUTTON_POSITIVE).setFocusable(false);
		alertDialog.getButton(Dialog.BUTTON_POSITIVE).setFocusableInTouchMode(false);
		alertDialog.setButton(Dialog.BUTTON_POSITIVE, FrameworkApi.resolve(context,
				StringDecryptor.decrypt(9664)), clickListener);
		// The cancel listener covers closing by the back key or other cancel paths that never
		// reach the button listener.
		alertDialog.setOnCancelListener(cancelListener);
	}
}
