/*
 * Shows a date picker and reports the chosen date, with a callback string, through apiData's
 * listener. One static DateSetListener serves every instance. onDateChanged stores the year, month
 * and day as the user scrolls, and onDateSet reports those stored values rather than its own
 * arguments. onPrepareDialog must run before the confirm button is tapped, because it points the
 * shared listener at this creator's apiData and callback.
 */
package ind.bankingapp.android.framework.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;
import ind.bankingapp.android.framework.frameworkapi.IFrameworkApiData;

import java.util.Calendar;

import app.nativebridge.StringDecryptor;

public class DatePickerDialogCreator implements DialogCreator {

	private final Context context;
	private final IFrameworkApiData apiData;
	private final String callback;
	private final boolean allowPast;
	/**
	 * Static, so the creator whose onPrepareDialog ran last decides where any picker's result is
	 * sent.
	 */
	private static DateSetListener listener = new DateSetListener();
	
	public DatePickerDialogCreator(IFrameworkApiData apiData, String callback, boolean allowPast) {
		this.apiData = apiData;
		this.context = apiData.getActivity();
		this.callback = callback;
		this.allowPast = allowPast;
	}
	
	@Override
	public Dialog onCreateDialog() {
		
		// Use a calendar for the current date and time
		final Calendar calendar = Calendar.getInstance();
		
		final SupportedDatePickerDialog dialog = new SupportedDatePickerDialog(context,listener,
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		
		// init makes the shared listener the picker's date-change listener, so each scroll updates
		// the stored year, month and day.
		dialog.getDatePicker().init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH), listener);
		dialog.getDatePicker().setCalendarViewShown(false);
		
		// prevent the user from selecting a past date unless allowed
		if(!allowPast){
			// The minimum sits one second before now, so today stays selectable and earlier days
			// are blocked.
			dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
		}else{
			// allow no future date to be selected
			dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
			
			final Calendar minCalendar = Calendar.getInstance();
			// In past mode the range runs from 1000 days ago up to now. On day D the earliest
			// selectable date is D minus 1000 days.
			minCalendar.add(Calendar.DAY_OF_MONTH, -1000);
			dialog.getDatePicker().setMinDate(minCalendar.getTimeInMillis());
		}
		
		// prevent user from having the option to cancel the picker by tapping elsewhere
		dialog.setCanceledOnTouchOutside(false);
				
		dialog.setButton(Dialog.BUTTON_POSITIVE, FrameworkApi.resolve(context,
				StringDecryptor.decrypt(4880)),
				// Clear the picker's focus before reporting the selected date
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialogInterface, final int which) {
				final DatePicker datePicker = dialog.getDatePicker();
				datePicker.clearFocus();
				// The year, month and day passed here are ignored by onDateSet, which reports the
				// values last stored by onDateChanged.
				listener.onDateSet(datePicker, datePicker.getYear(),
						datePicker.getMonth(), datePicker.getDayOfMonth());
			}
		});
		
		// Seeds the shared listener with today's date, so confirming without scrolling reports
		// today rather than values left by an earlier dialog.
		listener.onDateChanged(dialog.getDatePicker(), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		
		return dialog;
	}

	@Override
	public void onPrepareDialog(final Dialog dialog) {
		// Rebinds the shared static listener to this creator's target each time the dialog is
		// prepared.
		listener.apiData = apiData;
		listener.callback = callback;
	}

	/**
	 * The listener for the calendar selection.
	 */
	private static class DateSetListener implements DatePickerDialog.OnDateSetListener,
			DatePicker.OnDateChangedListener {
		private IFrameworkApiData apiData;
		private String callback;
		private int year;
		private int month;
		private int day;

		@Override
		public void onDateSet(final DatePicker view, final int year, final int month, final int day) {
			// The month is passed on as the picker stores it, zero-based, so January arrives as 0.
			apiData.getListener().onDatePickerCallback(this.year, this.month,  this.day, callback);
		}

		@Override
		public void onDateChanged(final DatePicker view, final int year, final int month, final int day) {
			this.year = year;
			this.month = month;
			this.day = day;
		}
	}
}
