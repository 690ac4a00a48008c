/*
 * A DatePickerDialog subclass that adds nothing; its constructor passes every argument unchanged
 * to DatePickerDialog.
 */
package ind.bankingapp.android.framework.dialogs;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The date picker dialog used by DatePickerDialogCreator.
 */
public class SupportedDatePickerDialog extends DatePickerDialog {

	/**
	 * month counts from 0, as DatePickerDialog expects.
	 */
	public SupportedDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int day) {
		super(context, listener, year, month, day);
	}
}
