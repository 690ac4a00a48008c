/*
 * Builds an application-error alert with a title, a message and one neutral button, all resolved
 * through FrameworkApi.resolve from StringDecryptor keys. The builder gives the button a null
 * listener. onPrepareDialog then relabels it and attaches the click listener passed to the
 * constructor.
 */
package ind.bankingapp.android.framework.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;

import app.nativebridge.StringDecryptor;

public class ApplicationErrorDialogCreator implements DialogCreator {
	
	private DialogInterface.OnClickListener clickListener;
	private Context context;
	
	public ApplicationErrorDialogCreator(Context context, DialogInterface.OnClickListener clickListener) {
		this.context = context;
		this.clickListener = clickListener;
	}
	
	@Override
	public Dialog onCreateDialog() {
		return new AlertDialog.Builder(context)
			.setTitle(FrameworkApi.resolve(context,
					StringDecryptor.decrypt(11788)))
			.setMessage(FrameworkApi.resolve(context,
					StringDecryptor.decrypt(11789)))
			.setNeutralButton(
					FrameworkApi.resolve(context,
					StringDecryptor.decrypt(11790)), null)
			.create();
	}
	
	@Override
	public void onPrepareDialog(Dialog dialog) {
		// The cast only holds for the AlertDialog made by onCreateDialog, and getButton needs that
		// dialog's views to exist already.
		AlertDialog alertDialog = ((AlertDialog) dialog); 
		alertDialog.getButton(Dialog.BUTTON_NEUTRAL).setFocusable(false);
		alertDialog.getButton(Dialog.BUTTON_NEUTRAL).setFocusableInTouchMode(false);
		// The caller's listener is bound here, not in the builder. A tap before onPrepareDialog
		// runs only closes the dialog.
		alertDialog.setButton(Dialog.BUTTON_NEUTRAL, FrameworkApi.resolve(context,
				StringDecryptor.decrypt(11791)), clickListener);
	}

}
