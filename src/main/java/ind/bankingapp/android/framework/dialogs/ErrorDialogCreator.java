/*
 * Shows a non-cancelable error alert whose message sits centred in its own TextView instead of the
 * alert's message area. onCreateDialog builds that TextView with placeholder text, padding and a
 * scaled font. onPrepareDialog writes the real message into it, applies window flags and stops the
 * button from taking focus. When a callback string exists, it also attaches a listener that
 * reports the callback through apiData's listener. The TextView lives in a static field, so
 * prepare updates whichever one was created last.
 */
package ind.bankingapp.android.framework.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import ind.bankingapp.android.framework.FontUtil;
import ind.bankingapp.android.framework.OnClickListenerFlagged;
import ind.bankingapp.android.framework.R;
import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;
import ind.bankingapp.android.framework.frameworkapi.IFrameworkApiData;

import app.nativebridge.StringDecryptor;
import app.nativebridge.WindowFlagHelper;

public class ErrorDialogCreator implements DialogCreator {
	
	private IFrameworkApiData apiData;
	private String callback;
	private Context context;
	private String message;
	/**
	 * Static and shared across instances. onPrepareDialog needs onCreateDialog to have set it
	 * first, or it is null.
	 */
	private static TextView myMsg;
	
	public ErrorDialogCreator(IFrameworkApiData apiData, String message, String callback) {
		this.apiData = apiData;
		this.context = apiData.getActivity();
		this.message = message;
		this.callback = callback;
	}

	@Override
	public Dialog onCreateDialog() {
		
		myMsg = new TextView(apiData.getActivity());
		myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
		myMsg.setTextColor(context.getResources().getColor(R.color.text_light)); 
		myMsg.setText(StringDecryptor.decrypt(5942));
		
		myMsg.setPadding(100, 3, 100, 3);
		// The pixel size is the current size times the limited font scale times 1.2, so 30px at a
		// scale of 1.0 becomes 36px.
		myMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontUtil.getLimitedFontScale(context.getApplicationContext()) * myMsg.getTextSize() * 1.2f);
		
		return  new AlertDialog.Builder(context)
			.setTitle(FrameworkApi.resolve(context,
					StringDecryptor.decrypt(5943)))
			.setIcon(android.R.drawable.ic_dialog_alert)
			
			// Center aligned message in its own TextView.
			// The message string is set in onPrepareDialog.
			.setView(myMsg)
			.setCancelable(false)
			.setPositiveButton(FrameworkApi.resolve(context,
						StringDecryptor.decrypt(5944)), null).create();
	}
	
	@Override
	public void onPrepareDialog(Dialog dialog) {
		
		// Set message
		myMsg.setText(message);
		
		AlertDialog alertDialog = ((AlertDialog) dialog); 
		WindowFlagHelper.applyFlags(dialog.getWindow(), 131080);
		alertDialog.setView(myMsg);
		alertDialog.getButton(Dialog.BUTTON_POSITIVE).setFocusable(false);
		alertDialog.getButton(Dialog.BUTTON_POSITIVE).setFocusableInTouchMode(false);
		
		// Install button with callback (if supplied)
		if (callback != null) {
			alertDialog.setButton(Dialog.BUTTON_POSITIVE, FrameworkApi.resolve(context,
					StringDecryptor.decrypt(5945)), new OnClickListenerFlagged() {
						@Override
						public void onClickImpl(DialogInterface dialog,
								int which) {
							if (callback != null) {
								apiData.getListener().onShowErrorCallback(callback);
							}
						};
			});
		}
		
	}	

}
