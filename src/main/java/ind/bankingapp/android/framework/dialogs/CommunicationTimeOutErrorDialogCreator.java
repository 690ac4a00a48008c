/*
 * Builds a communication-timeout alert with an alert icon and a fixed title, message and one
 * positive button. onPrepareDialog stops the button from taking focus, swaps in its final label
 * together with the caller's click listener, and registers the cancel listener. Until then the
 * button closes the dialog without notifying anyone. Unlike the communication-error alert, the
 * message does not depend on login state.
 */
package ind.bankingapp.android.framework.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;

import app.nativebridge.StringDecryptor;

public class CommunicationTimeOutErrorDialogCreator implements DialogCreator {

	private DialogInterface.OnClickListener clickListener;
	private DialogInterface.OnCancelListener cancelListener;
	private Context context;

	public CommunicationTimeOutErrorDialogCreator(Context context, DialogInterface.OnCancelListener cancelListener, DialogInterface.OnClickListener clickListener) {
		this.context = context;
		this.clickListener = clickListener;
		this.cancelListener = cancelListener;
	}

	@Override
	public Dialog onCreateDialog() {
		return new  AlertDialog.Builder(context)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(FrameworkApi.resolve(context,
				StringDecryptor.decrypt(3286)))
		.setPositiveButton(FrameworkApi.resolve(context,
				StringDecryptor.decrypt(3287)),null)
		.setMessage(FrameworkApi.resolve(context,
				StringDecryptor.decrypt(3288))).create();
	}

	@Override
	public void onPrepareDialog(Dialog dialog) {
		// The cast assumes the dialog passed in is the one onCreateDialog returned.
		AlertDialog alertDialog = ((AlertDialog) dialog); 
		alertDialog.getButton(Dialog.BUTTON_POSITIVE).setFocusable(false);
		alertDialog.getButton(Dialog.BUTTON_POSITIVE).setFocusableInTouchMode(false);
		alertDialog.setButton(Dialog.BUTTON_POSITIVE, FrameworkApi.resolve(context,
				StringDecryptor.decrypt(3289)), clickListener);
		alertDialog.setOnCancelListener(cancelListener);
	}
}
