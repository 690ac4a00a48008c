/*
 * Shows a cancelable list of strings and reports the tapped item, with the callback string,
 * through apiData's listener. The builder gets an empty item array only so that the alert contains
 * a ListView. onPrepareDialog fills that ListView with the constructor's items through an
 * ArrayAdapter and installs a click handler that reports the item and then dismisses.
 */
package ind.bankingapp.android.framework.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import ind.bankingapp.android.framework.frameworkapi.IFrameworkApiData;

public class ListDialogCreator implements DialogCreator {

	private final IFrameworkApiData apiData;
	private final Context context;
	private final String[] items;
	private final String title;
	private final String callback;

	public ListDialogCreator(final IFrameworkApiData apiData, final String title, final String[] items, final String callback) {
		this.apiData = apiData;
		this.context = apiData.getActivity();
		this.title = title;
		this.items = items;
		this.callback = callback;
	}

	@Override
	public Dialog onCreateDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		// An empty array rather than null, so the alert still creates the ListView that
		// onPrepareDialog fills later.
		builder.setItems(new String[0], null);
		builder.setCancelable(true);

		return builder.create();
		
	}

	@Override
	public void onPrepareDialog(Dialog dialog) {

		final AlertDialog alertDialog = ((AlertDialog) dialog);
		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(true);

		final ListView listview = alertDialog.getListView();
		// items must be non-null. The adapter shows the array as given, and a tap at position n
		// reports items[n].
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, items);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				
				// With a null callback, a tap only dismisses the list.
				if(callback != null)
					apiData.getListener().onListPickerCallback(items[position], callback);

				try{
					// Any exception from dismiss is swallowed, so the callback above has already
					// been reported even if dismissal fails.
					alertDialog.dismiss();
				}catch(Exception e){ 
				}
			}
		});
	}

}
