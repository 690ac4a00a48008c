/*
 * Forwards view clicks to onClickImpl only while the public flag is false; the flag is read under
 * the instance lock, and callers set it.
 */
package ind.bankingapp.android.framework;

import android.view.View;

	public abstract class OnClickListenerViewFlagged
					implements View.OnClickListener {
	public abstract void onClickImpl(View view);
		
				public Boolean flag =
	false;
		
				@Override
				public void onClick
	(View view) {

		synchronized(this) {
				if (flag == 
			false) {
			onClickImpl
						(view);
			}
		}
				}
	}
