/*
 * Exposes native banking functions to JavaScript in the web view, and most methods answer by
 * calling FrameworkApi.callServiceCallback with the callback URL the page passed. setActivity and
 * setApiListener must run before any call that uses them, since getActivity and activity are read
 * directly. Digipass login, signing, activation and fingerprint checks go to VASCOTools and helper
 * classes, some of them asynchronous; JSON errors either raise an application error through
 * HttpCommunicator or are only logged. One countdown timer is kept across calls and reports the
 * remaining seconds until it is stopped or runs out.
 */
package bov.bankingapp.android;

import android.app.Activity;
import android.os.CountDownTimer;
import android.webkit.JavascriptInterface;

import ind.bankingapp.android.framework.IBaseActivity;
import ind.bankingapp.android.framework.Logger;
import ind.bankingapp.android.framework.activity.MainWebViewActivity;
import ind.bankingapp.android.framework.frameworkapi.ExtendedIFrameworkApiData;
import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;
import ind.bankingapp.android.framework.frameworkapi.IFrameworkApiListener;
import ind.bankingapp.android.framework.frameworkapi.JavascriptObject;
import ind.bankingapp.android.framework.network.HttpCommunicator;
import ind.bankingapp.android.framework.network.RequestParam;
import ind.bankingapp.android.framework.vasco.AsyncDigipassLoginFinder;
import ind.bankingapp.android.framework.vasco.AsyncDigipassSign;
import ind.bankingapp.android.framework.vasco.DigipassActivation;
import ind.bankingapp.android.framework.vasco.NotificationRegistrationListener;
import ind.bankingapp.android.framework.vasco.UserAccount;
import ind.bankingapp.android.framework.vasco.VASCOTools;

import java.util.Locale;

import app.nativebridge.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BovJavascriptBridge implements ExtendedIFrameworkApiData {

  private IFrameworkApiListener apiListener;
  private Activity activity;
  private CountDownTimer tokenSessionTimer;
  private boolean sessionTimerCancelled = false;

  @Override
  public void setActivity(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void setApiListener(IFrameworkApiListener listener) {
    this.apiListener = listener;
  }

  @Override
  public Activity getActivity() {
    return activity;
  }

  @Override
  public IFrameworkApiListener getListener() {
    return apiListener;
  }

  @JavascriptInterface
  public void getUserInfo(final String serviceUrl, final String digipassId) {
    // Methods marked @JavascriptInterface run on a background thread, so the login finder is
    // created and executed on the UI thread instead.
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        AsyncDigipassLoginFinder asyncDigipassLoginFinder = new AsyncDigipassLoginFinder(BovJavascriptBridge.this,
          digipassId, serviceUrl);
        asyncDigipassLoginFinder.execute();
      }
    });
  }

  @JavascriptInterface
  public void getNumberOfActivatedUsers(String serviceUrl) {
    int numberOfActivatedUserAccounts = VASCOTools.getNumberOfActivatedUserAccounts(getActivity());
    Logger.debug(String.format(Locale.getDefault(), StringDecryptor.decrypt(3319), numberOfActivatedUserAccounts));
    JSONObject json = new JSONObject();
    try {
      // A JSON error is only logged, and the callback still gets the object, which may then be
      // empty.
      json.put(StringDecryptor.decrypt(3320), numberOfActivatedUserAccounts);
    } catch (JSONException e) {
      Logger.error(StringDecryptor.decrypt(3321), e);
    }
    FrameworkApi.callServiceCallback(this, json, serviceUrl);
  }

  @JavascriptInterface
  public void getFingerprintEnabled(String serviceUrl) {
    JSONObject json = new JSONObject();
    try {
      int numberOfActivatedUserAccounts = VASCOTools.getNumberOfActivatedUserAccounts(getActivity());
      // True only when fingerprint is supported and usable and no more than one account is
      // activated; for example, two activated accounts give false even on a capable device.
      boolean fingerprintEnabled = VASCOTools.isFingerprintSupported(getActivity()) && VASCOTools.isFingerprintUsable(getActivity()) && (numberOfActivatedUserAccounts == 0 || numberOfActivatedUserAccounts == 1);
      json.put(StringDecryptor.decrypt(3317), fingerprintEnabled);
    } catch (JSONException e) {
      Logger.error(StringDecryptor.decrypt(3318), e);
    }
    FrameworkApi.callServiceCallback(this, json, serviceUrl);
  }

  @JavascriptInterface
  public void vascoLicenseActivation(String digipassName, String licenseKey, String serviceUrl) {
    // Each call builds a new activation object from this bridge and serviceUrl; the work then
    // continues in startLicenseActivation.
    DigipassActivation digipassActivation = new DigipassActivation(this, digipassName, serviceUrl);
    digipassActivation.startLicenseActivation(licenseKey);
  }

  @JavascriptInterface
  public void vascoInstanceActivation(String digipassName, String activationInstanceId, String serviceUrl) {
    DigipassActivation digipassActivation = new DigipassActivation(this, digipassName, serviceUrl);
    digipassActivation.startInstanceActivation(activationInstanceId);
  }

  @JavascriptInterface
  public void vascoTokenLogin(String digipassId, String password, String serviceUrl) {
    // The dialog spans a synchronous authenticate call, and its JSON goes to the callback as
    // returned.
    FrameworkApi.showProgressDialog(activity);
    JSONObject json = VASCOTools.authenticate(getActivity(), digipassId, password);
    FrameworkApi.hideProgressDialog(activity);
    FrameworkApi.callServiceCallback(this, json, serviceUrl);
  }

  @JavascriptInterface
  public void vascoGenerateOTP(String digipassId, String password, String data, String serviceUrl) {
    try {
      FrameworkApi.showProgressDialog(activity);
      // When data cannot be converted, no sign task is created and an application error is raised
      // instead.
      Object dataObject = FrameworkApi.convertJavascriptObject(data);
      AsyncDigipassSign asyncDigipassSign = new AsyncDigipassSign(this, digipassId, password, dataObject, serviceUrl);
      asyncDigipassSign.execute();
    } catch (JSONException e) {
      RequestParam requestParam = new RequestParam();
      requestParam.frameworkApiData = this;
      requestParam.activity = (IBaseActivity) getActivity();
      HttpCommunicator.applicationError(requestParam);
    }
  }

  @JavascriptInterface
  public void vascoMobileAuthenticate(String digipassId, String password, String application, String data, String serviceUrl) {
    final String STATUS = StringDecryptor.decrypt(3323);
    final String SUCCESS = StringDecryptor.decrypt(3324);
    FrameworkApi.showProgressDialog(activity);
    // Login comes first; its JSON is returned unchanged when the status is not the success value,
    // and a missing status field also counts as a failure.
    JSONObject loginJson = VASCOTools.authenticate(getActivity(), digipassId, password);
    try {
      if (!SUCCESS.equals(loginJson.optString(STATUS))) {
        FrameworkApi.hideProgressDialog(activity);
        FrameworkApi.callServiceCallback(this, loginJson, serviceUrl);
      } else {
        Object dataObject = FrameworkApi.convertJavascriptObject(data);
        // The data is signed only after a successful login, using the signed-data form produced
        // for this digipass.
        final JSONObject signJson = VASCOTools.sign(getActivity(), digipassId, application,
          VASCOTools.getSignedData(getActivity(), digipassId, dataObject));
        if (SUCCESS.equals(signJson.optString(STATUS))) {
          // A push notification ID is requested only when both application and data are null; in
          // every other case the sign result goes out at once.
          if (application == null && dataObject == null) {
            VASCOTools.generatePushNotificationId(getActivity(), new NotificationRegistrationListener() {
              @Override
              protected void onRegistrationSuccess(String registrationId) {
                JSONArray userInfoArray = new JSONArray();
                try {
                  // Only accounts whose auth notification setting is on are listed, each as an
                  // object with its login ID and serial.
                  for (UserAccount account : VASCOTools.getUserAccounts(BovJavascriptBridge.this.getActivity())) {
                    if (VASCOTools.getAuthNotification(BovJavascriptBridge.this.getActivity(), account.getLoginId())) {
                      JSONObject userInfo = new JSONObject();
                      userInfo.put(StringDecryptor.decrypt(4999), account.getLoginId());
                      userInfo.put(StringDecryptor.decrypt(5000), account.getSerial());
                      userInfoArray.put(userInfo);
                    }
                  }
                  // putOpt leaves out a null value, so a null registration ID adds no field.
                  signJson.putOpt(StringDecryptor.decrypt(5001), registrationId);
                  signJson.putOpt(StringDecryptor.decrypt(5002), userInfoArray);
                } catch (JSONException e) {
                  // After a JSON error the application error is raised, and the callback below is
                  // still sent with whatever signJson holds.
                  RequestParam requestParam = new RequestParam();
                  requestParam.frameworkApiData = BovJavascriptBridge.this;
                  requestParam.activity = (IBaseActivity) BovJavascriptBridge.this.getActivity();
                  HttpCommunicator.applicationError(requestParam);
                }
                FrameworkApi.hideProgressDialog(BovJavascriptBridge.this.activity);
                FrameworkApi.callServiceCallback(BovJavascriptBridge.this, signJson, serviceUrl);
              }

              @Override
              protected void onException(Exception e) {
                super.onException(e);
                Logger.info(FrameworkApi.resolve(BovJavascriptBridge.this.activity, StringDecryptor.decrypt(4998)));
                FrameworkApi.hideProgressDialog(BovJavascriptBridge.this.activity);
                FrameworkApi.callServiceCallback(BovJavascriptBridge.this, signJson, serviceUrl); // The sign result is sent without the push notification ID
              }
            });
          } else {
            FrameworkApi.hideProgressDialog(activity);
            FrameworkApi.callServiceCallback(this, signJson, serviceUrl);
          }
        } else {
          // A failed signature is returned as it is, after hiding the dialog, as on every other
          // path.
          FrameworkApi.hideProgressDialog(activity);
          FrameworkApi.callServiceCallback(this, signJson, serviceUrl);
        }
      }
    } catch (JSONException e) {
      RequestParam requestParam = new RequestParam();
      requestParam.frameworkApiData = this;
      requestParam.activity = (IBaseActivity) getActivity();
      HttpCommunicator.applicationError(requestParam);
    }
  }

  @JavascriptInterface
  public void startFingerprintAuthentication(String digipassId, String serviceUrl) {
    try {
      FrameworkApi.startFingerprintAuthentication(this, digipassId, serviceUrl);
    } catch (JSONException e) {
      RequestParam requestParam = new RequestParam();
      requestParam.frameworkApiData = this;
      requestParam.activity = (IBaseActivity) getActivity();
      HttpCommunicator.applicationError(requestParam);
    }
  }

  @JavascriptInterface
  public void stopFingerprintAuthentication(String serviceUrl) {
    FrameworkApi.stopFingerprintAuthentication(this, serviceUrl);
  }

  @JavascriptInterface
  public void openSecuritySettings() {
    FrameworkApi.openSecuritySettings(this);
  }

  @JavascriptInterface
  public void startTokenSessionTimer(final String serviceUrl) {
    // The total duration in milliseconds comes from a resource, with one tick per 1000 ms. Ticks
    // report whole seconds, truncated: for example, 59400 ms left is reported as 59.
    // A timer that is still running is cancelled first, so that only one reports and stop reaches it.
    if (tokenSessionTimer != null) {
      tokenSessionTimer.cancel();
    }
    tokenSessionTimer = new CountDownTimer(activity.getResources().getInteger(R.integer.token_session_timer_interval), 1000L) {

      @Override
      public void onTick(long millisUntilFinished) {
        int timerAmount = (int) (millisUntilFinished / 1000L);
        JSONObject json = new JSONObject();
        try {
          json.put(StringDecryptor.decrypt(5265), timerAmount);
        } catch (JSONException e) {
          Logger.error(StringDecryptor.decrypt(5266), e);
        }
        FrameworkApi.callServiceCallback(BovJavascriptBridge.this, json, serviceUrl);
      }

      @Override
      public void onFinish() {
        // No final zero is reported once the timer was cancelled
        if (!sessionTimerCancelled) {
          JSONObject json = new JSONObject();
          try {
            json.put(StringDecryptor.decrypt(5263), 0);
          } catch (JSONException e) {
            Logger.error(StringDecryptor.decrypt(5264), e);
          }
          FrameworkApi.callServiceCallback(BovJavascriptBridge.this, json, serviceUrl);
        }
      }
    };
    // Reset before start, so a stop call made on an earlier timer does not hold back this timer's
    // final zero.
    sessionTimerCancelled = false;
    tokenSessionTimer.start();
  }

  @JavascriptInterface
  public void stopTokenSessionTimer() {
    if (tokenSessionTimer != null) {
      // The flag is set before cancel so that onFinish reports nothing; when no timer was ever
      // started, this does nothing.
      sessionTimerCancelled = true;
      tokenSessionTimer.cancel();
      Logger.debug(StringDecryptor.decrypt(3322));
    }
  }

  @JavascriptInterface
  public String getCommunicationUrl() {
    return HttpCommunicator.URL;
  }

  @JavascriptInterface
  public void dismissDialog() {
    // Goes through the static instance of the main web view activity, not the activity held by
    // this bridge.
    MainWebViewActivity.getInstance().dismissFirstStartupDialog();
  }

  @JavascriptInterface
  public void showProgressDialog() {
    FrameworkApi.showProgressDialog(activity);
  }

  @JavascriptInterface
  public void hideProgressDialog() {
    FrameworkApi.hideProgressDialog(activity);
  }

  @JavascriptInterface
  public String isCamera2Available() {
    // Returned as the text "true" or "false" rather than as a boolean.
    return Boolean.toString(FrameworkApi.isCamera2APIAvailable());
  }

  @JavascriptInterface
  public void startApplication(String loginId) {
    FrameworkApi.startApplication(activity, loginId);
  }

  @JavascriptInterface
  public void setSecureAttribute(String key, String value) {
    // Stored under the current session's login ID, which is null when the session has none.
    VASCOTools.setSecureAttribute(getActivity(), key, getLoginId(), value);
  }

  @JavascriptInterface
  public void getSecureAttribute(String key, String callback) {
    String encryptedValue = VASCOTools.getSecureAttribute(getActivity(), key, getLoginId());
    // A stored value is decoded as a type-value string and its value is passed on; when nothing is
    // stored, the callback gets null.
    Object result = encryptedValue == null ? null : JavascriptObject.createFromTypeValueString(encryptedValue).getValue();
    FrameworkApi.callServiceCallback(this, result, callback);
  }

  /**
   * Reads the login ID from the session attributes and returns null when the attribute is missing.
   */
  private String getLoginId() {
    final String KEY_LOGINID = StringDecryptor.decrypt(3316);
    JavascriptObject value = (JavascriptObject) FrameworkApi.getSessionAttribute(KEY_LOGINID);
    return value == null ? null : value.getValue();
  }

}
