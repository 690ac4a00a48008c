/*
 * Runs onClickImpl only for the first dialog click: onClick sets the public flag under the
 * instance lock, so later clicks do nothing unless flag is reset to false.
 */
package ind.bankingapp.android.framework;

import android.content.DialogInterface;

	public abstract class OnClickListenerFlagged
								implements DialogInterface.OnClickListener {
	public abstract void onClickImpl
	(DialogInterface dialog, int position);
		
		public Boolean flag =
		false;
		
				@Override
			public void onClick
		(DialogInterface dialog, int position) {
		synchronized(this) {
				if (!flag) {
			flag =
				true
				;
							onClickImpl
						(dialog, position);
							}
					}
				}
		}
