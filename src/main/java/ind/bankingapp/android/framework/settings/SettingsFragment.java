/*
 * Builds the settings screen from R.xml.preferences, replacing titles and summaries with text
 * resolved through FrameworkApi and attaching click and change listeners. onCreate reads the
 * session to learn whether a user is logged in and how many accounts are activated, and these
 * flags decide which security options are enabled, disabled or removed. A CRONTO change goes
 * through updateAuthenticationSettings, which calls a token-settings service, stores the new value
 * only on success and reverts the checkbox on error. The version entry gets SecretClickListener
 * only when debug functions are enabled.
 */
package ind.bankingapp.android.framework.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ind.bankingapp.android.framework.BankingApplication;
import ind.bankingapp.android.framework.IBaseActivity;
import ind.bankingapp.android.framework.Logger;
import ind.bankingapp.android.framework.Preferences;
import ind.bankingapp.android.framework.R;
import ind.bankingapp.android.framework.Status;
import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;
import ind.bankingapp.android.framework.frameworkapi.JavascriptObject;
import ind.bankingapp.android.framework.vasco.VASCOTools;
import ind.bankingapp.android.framework.vasco.service.ChangeSoftwareTokenSettingsService;

import app.nativebridge.StringDecryptor;

import org.json.JSONObject;

public class SettingsFragment extends PreferenceFragment
{

    /**
     * These checkboxes are kept as fields so updateAuthenticationSettings can read their current
     * state and roll them back after a failed service call.
     */
    protected CheckBoxPreference notificationPref;
    protected CheckBoxPreference fingerprintPref;
    protected CheckBoxPreference CRONTOPref;
    /**
     * Set in onCreate only when both session attributes are present; it stays null when nobody is
     * logged in and is passed as the login to every per-login preference read and write.
     */
    private String currentLogin;

    public static final String KEY_PREFERENCE_SCREEN = null;
    public static final String KEY_APPLICATION_VERSION = null;
    public static final String KEY_TECHNICAL_VERSION = null;
    public static final String KEY_WEBSITE = null;
    public static final String KEY_SECURITY_PASSWORD = null;
    public static final String KEY_LANGUAGE = null;
    private static final String KEY_AUTH_CATEGORY = null;
    private static final String KEY_AUTH_DIVIDER1 = null;
    private static final String KEY_AUTH_DIVIDER2 = null;
    public static final String KEY_CUSTOMER = null;
    public static final String KEY_APPLICATION_NAME = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Load the preferences from the XML resource
        addPreferencesFromResource(R.xml.preferences);

        // The loaded XML must contain a PreferenceScreen under this key, because findPreference
        // returns null for an unknown key and setTitle is called without a check.
        PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference(StringDecryptor.decrypt(9219));
        preferenceScreen.setTitle(FrameworkApi.resolve(getActivity(), StringDecryptor.decrypt(9220)));

        Preference pref;
        PreferenceCategory prefCategory;
        // Both flags start false and are raised only inside the login branch, so every later check
        // treats a missing session as logged out.
        boolean loggedIn = false;
        boolean singleActivatedAccount = false;

        String keyLoginName = StringDecryptor.decrypt(9221);
        pref = findPreference(keyLoginName);
        if(pref != null){
            pref.setTitle(FrameworkApi.resolve(getActivity(), StringDecryptor.decrypt(9222)));
            // The same key both finds the preference and reads the session attribute; a present
            // value is expected to be a JavascriptObject.
            Object loginName = FrameworkApi.getSessionAttribute(keyLoginName);
            if(loginName != null){
                pref.setSummary(((JavascriptObject) loginName).getValue());
                // A second session attribute supplies the value kept in currentLogin; loggedIn
                // becomes true only when both attributes exist.
                loginName = FrameworkApi.getSessionAttribute(StringDecryptor.decrypt(9223));
                if(loginName != null){
                    currentLogin = ((JavascriptObject) loginName).getValue();
                    loggedIn = true;
                    // Fingerprint settings can only be changed with exactly one activated account
                    singleActivatedAccount = VASCOTools.getNumberOfActivatedUserAccounts(getActivity()) == 1;
                }
            } else {
                // With no session value, the summary shows resolved fallback text instead of a
                // name.
                pref.setSummary(FrameworkApi.resolve(getActivity(), StringDecryptor.decrypt(9224)));
            }
        }

        pref = findPreference(StringDecryptor.decrypt(9225));
        if(pref != null){
            pref.setTitle(FrameworkApi.resolve(getActivity(), StringDecryptor.decrypt(9226)));
        }

        pref = findPreference(StringDecryptor.decrypt(9227));
        if(pref != null){
            pref.setSummary(FrameworkApi.resolve(getActivity(), StringDecryptor.decrypt(9228)));
            // The entry is enabled only when currentLogin was set, so the view it loads can only
            // be reached after login.
            pref.setEnabled(currentLogin != null);
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
            {
                @Override
                public boolean onPreferenceClick(Preference preference)
                {
                    FrameworkApi.loadView(getActivity(), StringDecryptor.decrypt(8346), null);
                    return true;
                }
            });
        }

        // As with the screen above, this category must exist in the XML, since its title is set
        // without a null check.
        PreferenceCategory prefSecurityCategory = (PreferenceCategory) findPreference(StringDecryptor.decrypt(9229));
        prefSecurityCategory.setTitle(FrameworkApi.resolve(getActivity(), StringDecryptor.decrypt(9230)));

        notificationPref = (CheckBoxPreference) findPreference(StringDecryptor.decrypt(9231));
        if(notificationPref != null){
            notificationPref.setTitle(FrameworkApi.resolve(getActivity(), StringDecryptor.decrypt(9232)));
            // Whenever the notification checkbox is found, it and the entry looked up next are
            // taken out of the category. The object stays in notificationPref, and
            // updateAuthenticationSettings still reads its checked state.
            prefSecurityCategory.removePreference(notificationPref);
            prefSecurityCategory.removePreference(findPreference(StringDecryptor.decrypt(9233)));
        }

        /* CRONTO Preference setup */
        CRONTOPref = (CheckBoxPreference) findPreference(StringDecryptor.decrypt(9234));
        if(CRONTOPref != null){
            CRONTOPref.setTitle(FrameworkApi.resolve(getActivity(), StringDecryptor.decrypt(9235)));
            // Without the Camera2 API, the CRONTO box and the entry looked up after it are
            // removed. With the API, the box shows the value stored for currentLogin.
            if(FrameworkApi.isCamera2APIAvailable()){
                CRONTOPref.setChecked(VASCOTools.getAuthCRONTO(getActivity(), currentLogin));
                // Only a logged-in user can change CRONTO; otherwise the box is shown but cannot
                // be selected or toggled.
                if(loggedIn){
                    CRONTOPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
                    {
                        @Override
                        public boolean onPreferenceChange(final Preference preference, final Object newValue)
                        {
                            // Passing null for the notification value keeps the current
                            // notification state in the request and leaves that stored setting
                            // untouched. Returning true applies the new checked state at once, and
                            // onErrorMessageReceived undoes it if the service reports an error.
                            updateAuthenticationSettings((Boolean) newValue, null);
                            return true;
                        }
                    });
                } else {
                    CRONTOPref.setEnabled(false);
                    CRONTOPref.setSelectable(false);
                }
            } else {
                prefSecurityCategory.removePreference(CRONTOPref);
                prefSecurityCategory.removePreference(findPreference(StringDecryptor.decrypt(9236)));
            }
        }

        fingerprintPref = (CheckBoxPreference) findPreference(StringDecryptor.decrypt(9237));
        if(fingerprintPref != null){
            fingerprintPref.setTitle(FrameworkApi.resolve(getActivity(), StringDecryptor.decrypt(9238)));
            // The checked state comes from the value stored for currentLogin, which is null when
            // nobody is logged in.
            fingerprintPref.setChecked(VASCOTools.getAuthFingerprint(getActivity(), currentLogin));
            // Besides the single-account rule, toggling also requires the device to support
            // fingerprint; otherwise the box is read-only.
            if(singleActivatedAccount && VASCOTools.isFingerprintSupported(getActivity())){
                fingerprintPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        // The checkbox has already flipped when the click listener runs, so
                        // isChecked gives the new value, which is saved straight to Preferences
                        // without any service call.
                        boolean value = ((CheckBoxPreference) preference).isChecked();
                        Preferences.setAuthFingerprint(getActivity(), currentLogin, value);
                        return true;
                    }
                });
            } else {
                fingerprintPref.setEnabled(false);
                fingerprintPref.setSelectable(false);
            }
            // A logged-in user whose activated-account count is not exactly one gets an error
            // through the activity's framework bridge; the activity must implement IBaseActivity
            // for this cast.
            if(currentLogin != null && !singleActivatedAccount){
                FrameworkApi.showError(((IBaseActivity) getActivity()).getFrameworkBridge(), FrameworkApi.resolve(getActivity(), StringDecryptor.decrypt(9239)), null);
            }
        }

        prefCategory = (PreferenceCategory) findPreference(StringDecryptor.decrypt(9240));
        prefCategory.setTitle(FrameworkApi.resolve(getActivity(), StringDecryptor.decrypt(9241)));

        pref = findPreference(StringDecryptor.decrypt(9242));
        if(pref != null){
            pref.setTitle(FrameworkApi.resolve(getActivity(), StringDecryptor.decrypt(9243)));
            pref.setSummary(FrameworkApi.resolve(getActivity(), StringDecryptor.decrypt(9244)));
        }

        pref = findPreference(StringDecryptor.decrypt(9245));
        if(pref != null){
            pref.setTitle(FrameworkApi.resolve(getActivity(), StringDecryptor.decrypt(9246)));
            // The resolved text is a format pattern that receives the application version as its
            // argument.
            pref.setSummary(String.format(FrameworkApi.resolve(getActivity(), StringDecryptor.decrypt(9247)), Status.getApplicationVersion(getActivity())));
            boolean debugFunctionsEnabled = BankingApplication.DEBUG_FUNCTIONS_ENABLED;
            // When BankingApplication.DEBUG_FUNCTIONS_ENABLED is false, the version entry gets no
            // click listener at all.
            if (debugFunctionsEnabled)
                pref.setOnPreferenceClickListener(new SecretClickListener(this));
        }

        pref = findPreference(StringDecryptor.decrypt(9248));
        if(pref != null){
            pref.setTitle(FrameworkApi.resolve(getActivity(), StringDecryptor.decrypt(9249)));
            // Unlike the other summaries, this one shows the raw technical version rather than
            // resolved text.
            pref.setSummary(Status.getTechnicalVersion(getActivity()));
        }

        pref = findPreference(StringDecryptor.decrypt(9250));
        if(pref != null){
            pref.setTitle(FrameworkApi.resolve(getActivity(), StringDecryptor.decrypt(9251)));
            pref.setSummary(FrameworkApi.resolve(getActivity(), StringDecryptor.decrypt(9252)));
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
            {
                @Override
                public boolean onPreferenceClick(Preference preference)
                {
                    // The resolved text is parsed as the target URI and given to an intent whose
                    // action also comes from StringDecryptor; startActivity throws
                    // ActivityNotFoundException if no installed app handles that intent.
                    Uri uri = Uri.parse(FrameworkApi.resolve(getActivity(), StringDecryptor.decrypt(8304)));
                    Intent intent = new Intent(StringDecryptor.decrypt(8305), uri);
                    intent.setData (uri);
                    startActivity(intent);
                    return true;
                }
            });
        }

    }

    /**
     * Sends the combined token settings to ChangeSoftwareTokenSettingsService. A null argument
     * means that setting is not being changed, so its current checkbox state is sent and nothing
     * is stored or reverted for it. Example: called with (false, null) while the notification box
     * is checked, it sends notification true and CRONTO false, and on success stores only CRONTO
     * false for currentLogin.
     */
    private void updateAuthenticationSettings(
            final Boolean newCRONTOSetting,
            final Boolean newNotificationSetting)
    {
        // The new value takes priority because a change listener runs before the checkbox is
        // updated, so isChecked would still give the old state.
        boolean currentCRONTOSetting = newCRONTOSetting != null ? newCRONTOSetting : CRONTOPref.isChecked();
        boolean currentNotificationSetting = newNotificationSetting != null ? newNotificationSetting : notificationPref.isChecked();

        new ChangeSoftwareTokenSettingsService(
            getActivity(),
            currentNotificationSetting,
            currentCRONTOSetting)
        {

            @Override
            protected void onCallServiceCallback(Object data, String callback)
            {
                // Local preferences are written only after the service confirms, keyed by
                // currentLogin.
                if(newCRONTOSetting != null){
                    Preferences.setAuthCRONTO(SettingsFragment.this.getActivity(), SettingsFragment.this.currentLogin, newCRONTOSetting);
                }
                if(newNotificationSetting != null){
                    Preferences.setAuthNotification(SettingsFragment.this.getActivity(), SettingsFragment.this.currentLogin, newNotificationSetting);
                }
                Logger.debug(StringDecryptor.decrypt(8307));
            }

            @Override
            protected void onErrorMessageReceived(JSONObject errorResponse)
            {
                // The log format receives a fallback string when the error response is null, so
                // the message is still produced.
                Logger.error(String.format(StringDecryptor.decrypt(8309), new Object[]{errorResponse == null ? StringDecryptor.decrypt(8308) : errorResponse.toString()}));
                if (newCRONTOSetting != null){
                    // The change listener already let the checkbox flip, so negating the requested
                    // value puts back the state it had before the change.
                    SettingsFragment.this.CRONTOPref.setChecked(!newCRONTOSetting);
                }
                if (newNotificationSetting != null){
                    SettingsFragment.this.notificationPref.setChecked(!newNotificationSetting);
                }
            }
        }.startService();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // The background is set only when the superclass actually returned a view.
        if (v != null)
            v.setBackgroundResource(R.drawable.window_bg);

        return v;
    }

    static
    {
        // This static block runs once when the class loads, so it has finished before onCreate or
        // the listeners call StringDecryptor.decrypt.
        StringDecryptor.initialize(SettingsFragment.class, 197);
    }
}
