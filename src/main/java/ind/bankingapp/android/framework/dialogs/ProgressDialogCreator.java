/*
 * Builds a progress dialog and, on each prepare, applies the stored title, message, indeterminate
 * and cancelable settings. It then replaces the dialog's content with the progress_dialog layout.
 * That layout's two labels get resolved text, and the loader image's frame animation is started.
 * Both constructors fill the same fields; the int version looks up the title and message as string
 * resources on the given context.
 */
package ind.bankingapp.android.framework.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import ind.bankingapp.android.framework.R;
import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;

import app.nativebridge.StringDecryptor;
import app.nativebridge.WindowFlagHelper;

public class ProgressDialogCreator implements DialogCreator {
	private Context context;
	private String title;
	private String message;
	private boolean indeterminate;
	private boolean cancelable;

	public ProgressDialogCreator(Context context, String title, String message, boolean indeterminate, boolean cancelable) {
		this.context = context;
		this.title = title;
		this.message = message;
		this.indeterminate = indeterminate;
		this.cancelable = cancelable;
	}

	public ProgressDialogCreator(Context context, int titleId, int messageId, boolean indeterminate, boolean cancelable) {
		this.context = context;
		// getString throws if either id is not a string resource, so construction fails before any
		// dialog exists.
		this.title = context.getString(titleId);
		this.message = context.getString(messageId);
		this.indeterminate = indeterminate;
		this.cancelable = cancelable;
	}

	@Override
	public Dialog onCreateDialog() {
		ProgressDialog dialog = new ProgressDialog(context);
		// This title is overwritten with the stored title in onPrepareDialog.
		dialog.setTitle(StringDecryptor.decrypt(1805));
		return dialog;
	}

	@Override
	public void onPrepareDialog(Dialog dialog) {
		ProgressDialog progressDialog = ((ProgressDialog)dialog);
		WindowFlagHelper.applyFlags(progressDialog.getWindow(), 131080);

		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(indeterminate);
		progressDialog.setCancelable(cancelable);
		// From here on the dialog shows the progress_dialog layout, so progress_label_loading,
		// progress_label_pleasewait and progress_loader must exist in it.
		progressDialog.setContentView(R.layout.progress_dialog);
		TextView progress_label_loading = (TextView)progressDialog.findViewById(R.id.progress_label_loading);
		progress_label_loading.setText(FrameworkApi.resolve(context,
				StringDecryptor.decrypt(1806)));

		TextView progress_label_pleasewait = (TextView)progressDialog.findViewById(R.id.progress_label_pleasewait);
		progress_label_pleasewait.setText(FrameworkApi.resolve(context,
				StringDecryptor.decrypt(1807)));


		ImageView progress_loader = (ImageView)progressDialog.findViewById(R.id.progress_loader);
		// The cast requires the loader image's drawable to be an AnimationDrawable. start runs its
		// frames again on every prepare.
		AnimationDrawable frameAnimation = (AnimationDrawable) progress_loader.getDrawable();
		frameAnimation.start();
	}

}
