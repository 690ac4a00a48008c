package ind.bankingapp.android.framework.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;

/**
 * Warns that the session is about to expire. The OK button only closes the dialog; SessionService
 * dismisses it itself and swaps the session once the session has expired.
 */
public class TimeoutDialogCreator implements DialogCreator {

	private Context context;

	public TimeoutDialogCreator(Context context) {
		this.context = context;
	}

	@Override
	public Dialog onCreateDialog() {
		return new AlertDialog.Builder(context)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(FrameworkApi.resolve(context, "session_timeout_warning_title"))
		.setMessage(FrameworkApi.resolve(context, "session_timeout_warning_message"))
		.setPositiveButton(FrameworkApi.resolve(context, "session_timeout_warning_ok"), null).create();
	}

	@Override
	public void onPrepareDialog(Dialog dialog) {
	}
}
