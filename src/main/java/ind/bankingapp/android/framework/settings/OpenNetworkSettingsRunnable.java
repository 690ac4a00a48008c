/*
 * Opens NetworkSettingsActivity from the settings fragment held by the given SecretClickListener,
 * which posts this runnable to the activity's UI thread once enough quick clicks have been
 * counted.
 */
package ind.bankingapp.android.framework.settings;

import android.content.Intent;

/**
 * Network settings activity launcher runnable
 */
class OpenNetworkSettingsRunnable implements Runnable
{
    final SecretClickListener secretClickListener;

    OpenNetworkSettingsRunnable(SecretClickListener secretClickListener)
    {
        this.secretClickListener = secretClickListener;
    }

    @Override
    public void run()
    {
        Intent intent = new Intent(secretClickListener.settingsFragment.getActivity(), NetworkSettingsActivity.class);
        secretClickListener.settingsFragment.startActivity(intent);
    }

}
