/*
 * Counts quick successive clicks on one preference and shows a toast with the current count and
 * the clicks still needed. When the count reaches clicksNeed, it posts an
 * OpenNetworkSettingsRunnable to the activity's UI thread and starts over. State carries over
 * between clicks: clickStart marks the first click of a run, and clickCount grows only while each
 * click stays inside a window measured from that start.
 */
package ind.bankingapp.android.framework.settings;

import android.preference.Preference;
import android.widget.Toast;

import ind.bankingapp.android.framework.R;

import java.util.Date;

/**
 * This listener detects the "secret" clicks, that is, the amount of fast clicks that is iterated.
 * When these fast clicks are detected, the network settings activity is shown.
 */
class SecretClickListener implements Preference.OnPreferenceClickListener
{

    /**
     * Constructor
     *
     * @param settingsFragment fragment attaching the OnPreferenceClickListener
     */
    SecretClickListener(final SettingsFragment settingsFragment)
    {
        this.settingsFragment = settingsFragment;
        this.clickStart = null;
        this.clickIntervalMs = 1000;
        this.clickCount = 1;
        this.clicksNeed = 5;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        boolean setClickTimer = false;
        Date timeNow = new Date();
        if (clickStart != null)
        {
            long clickTime = timeNow.getTime() - clickStart;
            // The window grows with the count. The second click must come within 1000 ms of the
            // first, and the third within 2000 ms of it, so with the defaults all five clicks must
            // fit inside 4000 ms measured from the first click.
            if (clickTime <= clickIntervalMs * clickCount)
            {
                ++clickCount;
            }
            else
            {
                setClickTimer = true;
                clickCount = 1;
            }
        }
        else
            setClickTimer = true;

        if (setClickTimer)
        {
            clickStart = timeNow.getTime();
            clickCount = 1;
        }
        // One toast is reused, so each click replaces its text instead of stacking new toasts;
        // with the defaults the third click shows a count of 3 and 2 remaining.
        if (clickCount > 1)
        {
            if (toast == null)
            {
                toast = Toast.makeText(settingsFragment.getActivity(), String.format(settingsFragment.getString(R.string.option_click_text), clickCount, clicksNeed - clickCount), Toast.LENGTH_SHORT);
                toast.show();
            }
            else
            {
                toast.setText(String.format(settingsFragment.getString(R.string.option_click_text), clickCount, clicksNeed - clickCount));
                toast.show();
            }
        }
        if (clickCount == clicksNeed)
        {
            if (toast != null)
                toast.cancel();
            settingsFragment.getActivity().runOnUiThread(new OpenNetworkSettingsRunnable(this));

            // Clearing clickStart makes the next click begin a new run instead of counting past
            // clicksNeed.
            clickStart = null;
            clickCount = 1;
        }

        return false;
    }

    final SettingsFragment settingsFragment;
    private int clickCount;
    private int clickIntervalMs;
    private Long clickStart;
    private int clicksNeed;
    private Toast toast;
}
