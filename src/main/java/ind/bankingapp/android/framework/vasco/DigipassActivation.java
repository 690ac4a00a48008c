/*
 * Drives two server-assisted Digipass activation flows. startLicenseActivation validates the
 * activation code, fetches the server's SRP ephemeral key, builds client SRP data and requests
 * license activation data. digipassLicenseActivation then verifies and decrypts that data and
 * stores the license through VASCOTools. startInstanceActivation fetches instance activation data,
 * and digipassInstanceActivation combines it with the stored static and dynamic vectors and the
 * PIN to generate a signature. verifyActivation has the server confirm that signature before the
 * new vectors are saved. Outcomes go to the callback name held by this object or to the
 * framework's error handlers.
 */
package ind.bankingapp.android.framework.vasco;

import com.cyvevex.digipass.sdk.DigipassSDK;
import com.cyvevex.digipass.sdk.responses.ActivationResponse;
import com.cyvevex.digipass.sdk.responses.GenerationResponse;
import com.cyvevex.digipass.sdk.responses.MultiDeviceLicenseActivationResponse;
import com.cyvevex.digipass.sdk.responses.SecureChannelParseResponse;
import com.cyvevex.dsapp.client.DSAPPClient;
import com.cyvevex.dsapp.client.exceptions.DSAPPException;

import ind.bankingapp.android.framework.Logger;
import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;
import ind.bankingapp.android.framework.frameworkapi.IFrameworkApiData;
import ind.bankingapp.android.framework.network.HttpCommunicator;
import ind.bankingapp.android.framework.vasco.service.GetInstanceActivationDataService;
import ind.bankingapp.android.framework.vasco.service.GetLicenseActivationDataService;
import ind.bankingapp.android.framework.vasco.service.GetSRPServerEphemeralKeyService;
import ind.bankingapp.android.framework.vasco.service.VerifyActivationResultService;

import java.util.Locale;

import app.nativebridge.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class DigipassActivation {

    /**
     * These three values are fixed at construction and reused by every service request and
     * callback in both flows.
     */
    private IFrameworkApiData apiData;
    private String loginId;
    private String callback;

    public DigipassActivation(IFrameworkApiData apiData, String loginId, String callback) {
        this.apiData = apiData;
        this.loginId = loginId;
        this.callback = callback;
    }

    /**
     * Starts the license activation of the Digipass instance.
     *
     * @param activationCode the digipass activation code
     */
    public void startLicenseActivation(final String activationCode) {
        debug(StringDecryptor.decrypt(13062));
        // An invalid code starts no service request; the error text built below is shown instead.
        if (VASCOTools.validateActivationCode(activationCode)) {
            // The nested services run asynchronously, and this chain ends only when the inner
            // service's callback reaches digipassLicenseActivation.
            new GetSRPServerEphemeralKeyService(apiData.getActivity(), loginId, activationCode, callback) {
                @Override
                protected void onCallServiceCallback(Object data, String callback) {
                    // A response that is not a JSONObject ends the flow here with no callback.
                    if (data instanceof JSONObject) {
                        JSONObject object = (JSONObject) data;
                        String serverEphemeralPK = object.optString(StringDecryptor.decrypt(9428));
                        String serverEvidenceMessage = object.optString(StringDecryptor.decrypt(9429));
                        String serverSalt = object.optString(StringDecryptor.decrypt(9430));
                        String publicData;

                        // When the response carries its own public data, that value feeds the SRP
                        // computation; otherwise the activation code itself is used.
                        if (object.has(StringDecryptor.decrypt(9431))) {
                            publicData = object.optString(StringDecryptor.decrypt(9431));
                        } else {
                            publicData = activationCode;
                        }

                        // Inside these anonymous service subclasses the fields are qualified with
                        // DigipassActivation.this, so they refer to this object's values. The new
                        // SRP data is passed to the license data request.
                        ActivationSRPData activationSRPData = VASCOTools.generateActivationSRPData(DigipassActivation.this.apiData.getActivity(), DigipassActivation.this.loginId, serverSalt, publicData, serverEphemeralPK, serverEvidenceMessage);
                        new GetLicenseActivationDataService(DigipassActivation.this.apiData.getActivity(), DigipassActivation.this.loginId, activationSRPData, callback) {
                            @Override
                            public void onCallServiceCallback(Object data, String callback) {
                                // digipassLicenseActivation reads SRP data through
                                // VASCOTools.loadActivationSRPData for the same login ID, not from
                                // the local variable above.
                                DigipassActivation.this.digipassLicenseActivation((JSONObject) data);
                            }

                            @Override
                            protected void onErrorMessageReceived(JSONObject data) {
                                FrameworkApi.onErrorMessageReceived(DigipassActivation.this.apiData, data);
                            }
                        }.startService();
                    }
                }

                @Override
                protected void onErrorMessageReceived(JSONObject data) {
                    FrameworkApi.onErrorMessageReceived(DigipassActivation.this.apiData, data);
                }
            }.startService();
        } else {
            // With VASCO_ERROR_MESSAGE at 0 only the resolved text is shown. Otherwise the value
            // is placed between two decrypted strings, so a value of 7 gives the resolved text,
            // the first string, 7 and then the second string.
            FrameworkApi.showError(apiData,
                    VASCOTools.VASCO_ERROR_MESSAGE == 0 ? FrameworkApi.resolve(apiData.getActivity(), StringDecryptor.decrypt(13063))
                            : FrameworkApi.resolve(apiData.getActivity(), StringDecryptor.decrypt(13063)) + StringDecryptor.decrypt(13064) + VASCOTools.VASCO_ERROR_MESSAGE + StringDecryptor.decrypt(13065),
                    callback
            );
        }
    }


    /**
     * Starts the activation of the Digipass instance.
     * By invoking this API, the client will call also other APIs:
     * <br>- GetInstanceActivationData</br>
     * <br>- VerifyActivationResult</br>
     */
    public void startInstanceActivation(final String pin) {
        // Only the message field of the response is used, and the PIN is carried through unchanged
        // to digipassInstanceActivation.
        new GetInstanceActivationDataService(apiData.getActivity(), loginId, callback) {
            @Override
            public void onCallServiceCallback(Object data, String callback) {
                if (data instanceof JSONObject) {
                    final JSONObject object = (JSONObject) data;
                    String message = object.optString(StringDecryptor.decrypt(9411));
                    DigipassActivation.this.digipassInstanceActivation(pin, message);
                }
            }

            @Override
            protected void onErrorMessageReceived(JSONObject data) {
                FrameworkApi.onErrorMessageReceived(DigipassActivation.this.apiData, data);
            }
        }.startService();
    }

    /**
     * Each getString throws JSONException when its field is missing. That skips every step below
     * and ends in a logged application error with no callback.
     */
    private void digipassLicenseActivation(JSONObject object) {
        final String MESSAGE = StringDecryptor.decrypt(13044);
        final String RETURN_CODE = StringDecryptor.decrypt(13045);
        final String LOG_TAG = StringDecryptor.decrypt(13046);
        final String STATUS = StringDecryptor.decrypt(13047);
        JSONObject dataObject = new JSONObject();
        byte[] secretKV1;
        byte[] secretKV2mp;
        try {
            String serverEvidenceMessage = object.getString(StringDecryptor.decrypt(13048));
            String secretKV1EcryptedKey = object.getString(StringDecryptor.decrypt(13049));
            String secretKV1EcryptedData = object.getString(StringDecryptor.decrypt(13050));
            String secretKV1EcryptedVector = object.getString(StringDecryptor.decrypt(13051));
            String secureChannelKV2EcryptedKey = object.getString(StringDecryptor.decrypt(13052));
            String secureChannelKV2EcryptedData = object.getString(StringDecryptor.decrypt(13053));
            String secureChannelKV2EcryptedVector = object.getString(StringDecryptor.decrypt(13054));

            // Authenticate the server
            ActivationSRPData activationSRPData = VASCOTools.loadActivationSRPData(apiData.getActivity(), loginId);
            debug(StringDecryptor.decrypt(13055));

            // The server evidence is checked before anything is decrypted. If verification throws
            // a DSAPPException, neither decrypt runs, and the callback gets the exception's error
            // code and message.
            DSAPPClient.verifySRPServerEvidenceMessage(activationSRPData.getClientEphemeralPublicKey(), activationSRPData.getClientEvidenceMessage(), serverEvidenceMessage, activationSRPData.getSrpSessionKey());
            // Both secrets are decrypted with the same SRP session key. The first becomes the
            // secure channel message, and the second is passed as text to the license activation
            // call.
            secretKV1 = DSAPPClient.decryptSRPData(activationSRPData.getSrpSessionKey(), secretKV1EcryptedKey, secretKV1EcryptedData, secretKV1EcryptedVector);
            secretKV2mp = DSAPPClient.decryptSRPData(activationSRPData.getSrpSessionKey(), secureChannelKV2EcryptedKey, secureChannelKV2EcryptedData, secureChannelKV2EcryptedVector);

            // Process the secure message received from the server via VASCO SDK API
            String secureChannelMessage = new String(secretKV1);
            debug(StringDecryptor.decrypt(13056));
            SecureChannelParseResponse secureChannelParseResponse = DigipassSDK.parseSecureChannelMessage(secureChannelMessage);
            // The DIGIPASS fingerprint method is used here for the license and again later for
            // instance activation and signature generation.
            String fingerPrint = VASCOTools.getDeviceFingerPrint(apiData.getActivity(), VASCOTools.DeviceFingerprintMethod.DIGIPASS);

            // A return code of 0 means success. On a parse failure the error is logged, and the
            // callback below gets its return code and message.
            if (secureChannelParseResponse.getReturnCode() == 0) {
                // Activate the license
                MultiDeviceLicenseActivationResponse multiDeviceLicenseActivationResponse
                        = DigipassSDK.multiDeviceActivateLicense(
                        secureChannelParseResponse.getMessage(),
                        new String(secretKV2mp),
                        fingerPrint,
                        (byte) 0,
                        VASCOTools.getClientServerTimeShift(apiData.getActivity(), loginId)
                );
                if (multiDeviceLicenseActivationResponse.getReturnCode() == 0) {
                    debug(StringDecryptor.decrypt(13057));
                    // The static vector, dynamic vector and device code from the response are
                    // stored for this login ID.
                    VASCOTools.finalizeLicenseActivation(
                            apiData.getActivity(),
                            loginId,
                            multiDeviceLicenseActivationResponse.getStaticVector(),
                            multiDeviceLicenseActivationResponse.getDynamicVector(),
                            multiDeviceLicenseActivationResponse.getDeviceCode()
                    );
                    dataObject.put(STATUS, StringDecryptor.decrypt(13058));
                } else {
                    Logger.error(StringDecryptor.decrypt(13059), multiDeviceLicenseActivationResponse.getCause());
                    dataObject.put(STATUS, multiDeviceLicenseActivationResponse.getStatus());
                    dataObject.put(RETURN_CODE, multiDeviceLicenseActivationResponse.getReturnCode());
                    dataObject.put(MESSAGE, DigipassSDK.getMessageForReturnCode(multiDeviceLicenseActivationResponse.getReturnCode()));
                }
            } else {
                // This branch sets no status, only the return code and the SDK's message for that
                // code.
                Logger.error(StringDecryptor.decrypt(13060), secureChannelParseResponse.getCause());
                dataObject.put(RETURN_CODE, secureChannelParseResponse.getReturnCode());
                dataObject.put(MESSAGE, DigipassSDK.getMessageForReturnCode(secureChannelParseResponse.getReturnCode()));
            }
            // Reached after both success and SDK failure, so the callback object holds a status, a
            // return code or both.
            FrameworkApi.callServiceCallback(apiData, dataObject, callback);
        } catch (JSONException exception) {
            Logger.error(LOG_TAG, exception);
            HttpCommunicator.applicationError(apiData);
        } catch (DSAPPException exception) {
            // Errors from verify or decrypt reach the callback like other failures, with their own
            // status string.
            try {
                dataObject.put(STATUS, StringDecryptor.decrypt(13061));
                dataObject.put(RETURN_CODE, exception.getErrorCode());
                dataObject.put(MESSAGE, exception.getMessage());
                FrameworkApi.callServiceCallback(apiData, dataObject, callback);
            } catch (JSONException ex) {
                Logger.error(LOG_TAG, ex);
                HttpCommunicator.applicationError(apiData);
            }
        }
    }

    /**
     * Success here does not call the callback directly; it hands off to verifyActivation, and only
     * the server's answer reaches the callback.
     */
    private void digipassInstanceActivation(String pin, String message) {
        final String MESSAGE = StringDecryptor.decrypt(13034);
        final String RETURN_CODE = StringDecryptor.decrypt(13035);
        final String STATUS = StringDecryptor.decrypt(13036);
        final String FAILED = StringDecryptor.decrypt(13037);
        final String RESULT = StringDecryptor.decrypt(13038);
        try {
            SecureChannelParseResponse secureChannelParseResponse = DigipassSDK.parseSecureChannelMessage(message);
            // A message that cannot be parsed ends in an application error with no callback.
            if (secureChannelParseResponse.getReturnCode() != 0) {
                Logger.error(StringDecryptor.decrypt(13042), secureChannelParseResponse.getCause());
                HttpCommunicator.applicationError(apiData);
                return;
            }
            // Both vectors must already be stored for this login ID; if either is null, the flow
            // ends in an application error.
            byte[] staticVector = VASCOTools.loadStaticVector(apiData.getActivity(), loginId);
            byte[] dynamicVector = VASCOTools.loadDynamicVector(apiData.getActivity(), loginId);
            if (staticVector != null && dynamicVector != null) {
                ActivationResponse activationResponse = DigipassSDK.multiDeviceActivateInstance(staticVector, dynamicVector,
                        secureChannelParseResponse.getMessage(), pin, VASCOTools.getDeviceFingerPrint(apiData.getActivity(), VASCOTools.DeviceFingerprintMethod.DIGIPASS));
                if (activationResponse.getReturnCode() == 0) {
                    // Create secure channel response message and verify transaction with server
                    byte[] staticVectorResponse = activationResponse.getStaticVector();
                    byte[] dynamicVectorResponse = activationResponse.getDynamicVector();
                    // The signature is computed from the vectors returned by instance activation,
                    // not the ones loaded above. These same new vectors are what verifyActivation
                    // may save.
                    GenerationResponse generationResponse = DigipassSDK.generateSignatureFromSecureChannelMessage(staticVectorResponse, dynamicVectorResponse, secureChannelParseResponse.getMessage(), pin,
                            VASCOTools.getClientServerTimeShift(apiData.getActivity(), loginId), 1,
                            VASCOTools.getDeviceFingerPrint(apiData.getActivity(), VASCOTools.DeviceFingerprintMethod.DIGIPASS)
                    );
                    if (generationResponse.getReturnCode() == 0) {
                        // The original, unparsed message string is sent along with the generated
                        // response.
                        verifyActivation(message, generationResponse.getResponse(), pin, staticVectorResponse, dynamicVectorResponse);
                    } else {
                        Logger.error(String.format(Locale.getDefault(),
                                StringDecryptor.decrypt(13039),
                                generationResponse.getReturnCode()), generationResponse.getCause());
                        JSONObject dataObject = new JSONObject();
                        dataObject.put(RESULT, FAILED);
                        dataObject.put(STATUS, generationResponse.getStatus());
                        dataObject.put(RETURN_CODE, generationResponse.getReturnCode());
                        dataObject.put(MESSAGE, DigipassSDK.getMessageForReturnCode(generationResponse.getReturnCode()));
                        FrameworkApi.callServiceCallback(apiData, dataObject, callback);
                    }
                } else {
                    Logger.error(
                            String.format(Locale.getDefault(), StringDecryptor.decrypt(13040), activationResponse.getReturnCode()),
                            activationResponse.getCause()
                    );
                    JSONObject dataObject = new JSONObject();
                    dataObject.put(RESULT, FAILED);
                    dataObject.put(STATUS, activationResponse.getStatus());
                    dataObject.put(RETURN_CODE, activationResponse.getReturnCode());
                    dataObject.put(MESSAGE, DigipassSDK.getMessageForReturnCode(activationResponse.getReturnCode()));
                    FrameworkApi.callServiceCallback(apiData, dataObject, callback);
                    // Unlike a signature failure, an instance activation failure calls the
                    // callback and also shows an error through FrameworkApi.showError with a null
                    // callback.
                    FrameworkApi.showError(apiData, DigipassSDK.getMessageForReturnCode(activationResponse.getReturnCode()), null);
                }
            } else {
                Logger.error(StringDecryptor.decrypt(13041));
                HttpCommunicator.applicationError(apiData);
            }
        } catch (JSONException ex) {
            Logger.error(StringDecryptor.decrypt(13043), ex);
            HttpCommunicator.applicationError(apiData);
        }
    }

    /**
     * Asks the server to verify the generated response. The PIN, masked serial and new vectors are
     * stored through finalizeInstanceActivation only when the returned status matches the expected
     * decrypted value, compared ignoring case.
     */
    private void verifyActivation(String message, String response, final String pin, final byte[] staticVector, final byte[] dynamicVector) {
        new VerifyActivationResultService(apiData.getActivity(), message, response, callback) {
            @Override
            protected void onCallServiceCallback(Object data, String callback) {
                if (data instanceof JSONObject) {
                    JSONObject object = (JSONObject) data;
                    String status = object.optString(StringDecryptor.decrypt(9396));
                    if (StringDecryptor.decrypt(9397).equalsIgnoreCase(status)) {
                        String maskedSerialNumber = object.optString(StringDecryptor.decrypt(9398));
                        VASCOTools.finalizeInstanceActivation(DigipassActivation.this.apiData.getActivity(), DigipassActivation.this.loginId, pin, maskedSerialNumber, staticVector, dynamicVector);
                    }
                }
                // The callback gets the raw response in every case, whether or not the activation
                // was finalized.
                FrameworkApi.callServiceCallback(DigipassActivation.this.apiData, data, callback);
            }

            @Override
            protected void onErrorMessageReceived(JSONObject data) {
                FrameworkApi.onErrorMessageReceived(DigipassActivation.this.apiData, data);
            }
        }.startService();
    }

    /**
     * Every call in this class passes only a pattern, yet the text still runs through
     * String.format.
     */
    private static void debug(String pattern, Object... arguments) {
        Logger.debug(String.format(pattern, arguments));
    }
}
