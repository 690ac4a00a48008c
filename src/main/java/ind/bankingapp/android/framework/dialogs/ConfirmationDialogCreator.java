/*
 * Shows a confirmation dialog built from the share_dialog layout, optionally with a check box for
 * suppressing future warnings. onCreateDialog inflates the layout and creates the dialog with
 * inert positive and negative buttons. onPrepareDialog writes the message, hides the check box and
 * filler text when the option is off, and gives both buttons one shared listener. That listener
 * reports through apiData's listener whether the positive button was pressed, whether the box
 * counts as ticked, and the constructor's callback string.
 */
package ind.bankingapp.android.framework.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import ind.bankingapp.android.framework.OnClickListenerFlagged;
import ind.bankingapp.android.framework.R;
import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;
import ind.bankingapp.android.framework.frameworkapi.IFrameworkApiData;

import app.nativebridge.StringDecryptor;

public class ConfirmationDialogCreator implements DialogCreator {
	
	private String callback;
	private Context context;
	private String message;
	private boolean showNotWarnMeAgain;
	private IFrameworkApiData apiData;
	private String cancelButtonText;
	private String okButtonText;
	
	public ConfirmationDialogCreator(IFrameworkApiData apiData, String message, boolean showNotWarnMeAgain, String callback, String cancelButtonText, String okButtonText) {
		this.apiData = apiData;
		// The context is the activity held by apiData, so apiData must be non-null and already
		// hold its activity.
		this.context = apiData.getActivity();
		this.message = message;
		this.showNotWarnMeAgain = showNotWarnMeAgain;
		this.callback = callback;
		// Only null falls back to a resolved default text; any non-null text is kept exactly as
		// given.
		this.cancelButtonText = (cancelButtonText == null ? FrameworkApi.resolve(context, StringDecryptor.decrypt(15237)) : cancelButtonText);
		this.okButtonText = (okButtonText == null ? FrameworkApi.resolve(context, StringDecryptor.decrypt(15238)) : okButtonText);
	}

	@Override
	public Dialog onCreateDialog() {
		LayoutInflater shareDialogInflater = LayoutInflater.from(context);
		final View layout = shareDialogInflater.inflate(R.layout.share_dialog, null);
		
		// The check box label is set once here, while its visibility is decided on every prepare.
		final CheckBox checkBox = ((CheckBox)layout.findViewById(R.id.shareWarnCheckBox));
		
		checkBox.setText(FrameworkApi.resolve(context,
				StringDecryptor.decrypt(15239)));
		
		return new  AlertDialog.Builder(context)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(FrameworkApi.resolve(context,
					StringDecryptor.decrypt(15240)))
			.setPositiveButton(okButtonText, null)
			.setNegativeButton(cancelButtonText, null)
			.setView(layout).create();
	}
	
	@Override
	public void onPrepareDialog(final Dialog dialog) {		
		AlertDialog alertDialog = ((AlertDialog) dialog); 
		alertDialog.getButton(Dialog.BUTTON_POSITIVE).setFocusable(false);
		alertDialog.getButton(Dialog.BUTTON_POSITIVE).setFocusableInTouchMode(false);
		alertDialog.getButton(Dialog.BUTTON_NEGATIVE).setFocusable(false);
		alertDialog.getButton(Dialog.BUTTON_NEGATIVE).setFocusableInTouchMode(false);
		
		// alertMessage, shareWarnCheckBox and fillerText are all looked up on the dialog, so the
		// inflated share_dialog view must contain each of them.
		final TextView messageView = (TextView) dialog.findViewById(R.id.alertMessage);
		
		// If the "don't warn me again" option isn't offered, hide the check box
		// and the filler text
		final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.shareWarnCheckBox);
		TextView fillerText = (TextView) dialog.findViewById(R.id.fillerText);
		
		if(!showNotWarnMeAgain){
			checkBox.setVisibility(View.GONE);
			fillerText.setVisibility(View.GONE);
		}
		
		messageView.setText(message);
		OnClickListenerFlagged buttonClickListener = new OnClickListenerFlagged(){
			@Override
			public void onClickImpl(DialogInterface dialog,
					int which) {
					apiData.getListener().onShowConfirmationCallback(
					which == DialogInterface.BUTTON_POSITIVE, 
					(showNotWarnMeAgain && checkBox.isChecked()),
					callback);
			};
		};
		
		// Both buttons are re-registered with the same listener, which tells them apart by the
		// which argument. The labels resolved here replace okButtonText and cancelButtonText used
		// at creation.
		alertDialog.setButton(Dialog.BUTTON_POSITIVE, FrameworkApi.resolve(context,
				StringDecryptor.decrypt(15241)), buttonClickListener);
		alertDialog.setButton(Dialog.BUTTON_NEGATIVE, FrameworkApi.resolve(context,
				StringDecryptor.decrypt(15242)), buttonClickListener);
	}

}
