/*
 * Lets the user edit a payment details note and a send-number checkbox and returns them to the
 * calling activity. onCreate fills in the labels, sets the secure window flag unless debug
 * functions are on, prefills both fields from a JSON intent extra, and wires up the confirm
 * button. Confirm goes through validate, which may finish with result 1, show a one-time warning,
 * or let RESULT_OK be returned with the trimmed note and the checkbox state. Back presses and
 * touches outside the window cancel.
 */
package ind.bankingapp.android.framework.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import ind.bankingapp.android.framework.BankingApplication;
import ind.bankingapp.android.framework.R;
import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;

import app.nativebridge.WindowFlagHelper;
import app.nativebridge.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentDetailsActivity extends Activity
{
	public static final int PAYMENT_DETAILS_REQUEST_ID = 0;
	public static final int RESULT_REMOVE_PAYMENT_DATA = 0;
	public static final String PAYMENT_DETAILS_NAME = null;

	static {
		// Runs before any decrypt call in this class.
		StringDecryptor.initialize(PaymentDetailsActivity.class, 157);
	}

	private EditText detailsText;
	private CheckBox sendNumber;
	/**
	 * Lets the empty-note warning appear at most once; after that, the same checked, unchanged
	 * state passes validation.
	 */
	private boolean errorMessageWasShown = false;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paymentdetails);

		if (!BankingApplication.DEBUG_FUNCTIONS_ENABLED)
		{
			// Prevent screenshots of internal information, e.g, balance
			WindowFlagHelper.setWindowFlags(getWindow(), WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}

		TextView paymentNote = (TextView) findViewById(R.id.paymentdetails_detailsnote);
		paymentNote.setText(FrameworkApi.resolve(this, StringDecryptor.decrypt(2951)));

		detailsText = (EditText) findViewById(R.id.details_Text);
		detailsText.setHint(FrameworkApi.resolve(this, StringDecryptor.decrypt(2952)));
	  sendNumber = (CheckBox) findViewById(R.id.details_sendNumber);
		sendNumber.setText(FrameworkApi.resolve(this, StringDecryptor.decrypt(2953)));

	  // Displays the already existing (stored) details
	  Intent intent = getIntent();
	  if (intent != null)
	  {
		 parseDetails(intent);
	  }

	  Button confirm = (Button) this.findViewById(R.id.paymentdetails_submitbutton);
		confirm.setText(FrameworkApi.resolve(this, StringDecryptor.decrypt(2954)));
		confirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (validate())
				{
					Intent returnIntent = new Intent();

					// The note extra is added only when the trimmed text differs from the compared
					// string, while the checkbox state is always added.
					if (detailsText.getText() != null
							&& !detailsText.getText().toString().trim().equals(StringDecryptor.decrypt(2165)))
					{
						String text = detailsText.getText().toString().trim();
						returnIntent.putExtra(StringDecryptor.decrypt(2166), text);
					}

					boolean sendNrState = sendNumber.isChecked();
					returnIntent.putExtra(StringDecryptor.decrypt(2167), sendNrState);

					setResult(RESULT_OK, returnIntent);
					finish();
				}
			}

			private boolean validate()
			{
				String emptyString = StringDecryptor.decrypt(2163);
				// Case trace: unchecked with the note equal to emptyString gives result 1 and
				// finishes. Checked with that note shows the warning on the first press and passes
				// on the second. Any other note passes at once.
				if (!sendNumber.isChecked() && detailsText.getText().toString().equals(emptyString))
				{
					// Details Text field remained unchanged and since number won't be send,
					// there are no details to display, thus delete any saved details from storage
					setResult(1);
					finish();
					// Returning false keeps onClick from setting RESULT_OK after this finish.
					return false;
				}
				else if (sendNumber.isChecked() && detailsText.getText().toString().equals(emptyString))
				{
					// No details to be send
					if (!errorMessageWasShown)
					{
						errorMessageWasShown = true;
						showDialog(FrameworkApi.resolve(PaymentDetailsActivity.this,
								StringDecryptor.decrypt(2164)));
						return false;
					}
				}
				return true;
			}

			private void showDialog(String content)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(PaymentDetailsActivity.this,
						R.style.Default_AlertDialog);
				builder.setTitle(FrameworkApi.resolve(PaymentDetailsActivity.this, StringDecryptor.decrypt(2161)));
				builder.setMessage(content)
						.setCancelable(false)
						.setPositiveButton(FrameworkApi.resolve(PaymentDetailsActivity.this, StringDecryptor.decrypt(2162)), new DialogInterface.OnClickListener()
						{
							// Does nothing beyond the press itself, which closes the dialog.
							public void onClick(DialogInterface dialog, int id)
							{
							}
						});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		});
	}

	/** Current payment details in JSON format */
	private void parseDetails(Intent intent)
	{
		String detailsKey = StringDecryptor.decrypt(2947);
		// Without the extra, both fields keep their layout defaults.
		if (intent.getStringExtra(detailsKey) == null) return;

		String details = intent.getStringExtra(detailsKey).replaceAll(StringDecryptor.decrypt(2948), StringDecryptor.decrypt(2949));
		try
		{
			JSONObject detailsJSON = new JSONObject(details);
			// The same key names both the extra and the note field inside the JSON. If the boolean
			// field is missing or malformed, the note has already been set, the checkbox is left
			// unchanged and the exception is printed.
			detailsText.setText(detailsJSON.getString(detailsKey));
			sendNumber.setChecked(detailsJSON.getBoolean(StringDecryptor.decrypt(2950)));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back always reports RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		Rect rect = new Rect();
		getWindow().getDecorView().getHitRect(rect);
		// Every event action is checked, not only down. An event outside the window cancels and
		// finishes the activity, yet the event is still dispatched.
		if (!rect.contains((int) ev.getX(), (int) ev.getY()))
		{
			setResult(RESULT_CANCELED);
			finish();
		}

		return super.dispatchTouchEvent(ev);
	}
}
