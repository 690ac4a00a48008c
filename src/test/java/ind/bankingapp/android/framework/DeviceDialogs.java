package ind.bankingapp.android.framework;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric prepares a managed dialog before creating its content, unlike a device, where the dialog creators'
 * onPrepareDialog finds the buttons in place, and it forgets a removed dialog without closing it. With this shadow
 * Activity's managed dialogs work as on a device.
 */
@Implements(Activity.class)
public class DeviceDialogs extends ShadowActivity {
	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		return reflector(DirectActivity.class, realActivity).showDialog(id, args);
	}

	@Implementation
	protected void removeDialog(int id) {
		reflector(DirectActivity.class, realActivity).removeDialog(id);
	}

	@ForType(Activity.class)
	interface DirectActivity {
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void removeDialog(int id);
	}
}
