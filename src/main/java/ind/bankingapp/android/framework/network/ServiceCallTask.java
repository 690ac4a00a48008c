/*
 * Runs one JSON POST service call on an AsyncTask and routes the parsed reply back to the
 * framework. onPreExecute wraps the request with a header built from HttpCommunicator.token.
 * doInBackground then posts it while holding a class-wide lock, with a cookie store taken from the
 * shared session. processResponse reads and, if needed, un-gzips the body. onPostExecute parses
 * the JSON and chooses between success, error and navigation callbacks. The cancel and errorCode
 * fields carry failures from the earlier steps to onPostExecute, and the static cookie store is
 * shared by every task.
 */
package ind.bankingapp.android.framework.network;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import ind.bankingapp.android.framework.FieldViewContainer;
import ind.bankingapp.android.framework.Logger;
import ind.bankingapp.android.framework.PageController;
import ind.bankingapp.android.framework.ScopeManager;
import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;
import ind.bankingapp.android.framework.vasco.VASCOTools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import app.nativebridge.StringDecryptor;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements underlying network task with connection to given server asynchronously.
 * After asynchronous part of task, method onPostExecute is automatically called on main thread,
 *  from where callback to Framework internals is called
 */
public class ServiceCallTask extends AsyncTask<RequestParam, Void, String> {

    /**
     * Set when the request JSON cannot be built or when the network call throws. doInBackground
     * then skips the call, and onPostExecute takes its error path.
     */
    private boolean cancel;
    /**
     * 1 marks a JSON failure and 2 marks an exception during the network call. onPostExecute sends
     * a data error callback flagged true only for 2; for any other value it just ends the
     * communication.
     */
    private int errorCode = 0;
    /**
     * Whole seconds from the start of doInBackground to its finally block, truncated: 2500 ms
     * gives 2. It is handed to HttpCommunicator.processHeader together with the reply header.
     */
    private int responseTime;
    /**
     * Shared by all tasks. For one service name it is reused as is; for every other call it is
     * overwritten with the current session cookie store, which may be null.
     */
    private static CookieStore staticCookieStore;
    /**
     * Reset to false before every network attempt. When true, onPostExecute treats the parsed
     * reply as successful data without inspecting its flags.
     */
    private boolean useCache;
    private final String PROD_HOST = StringDecryptor.decrypt(13170);

    /**
     * A non-200 status is returned from doInBackground as its decimal text, so onPostExecute
     * compares these codes as strings.
     */
    private final int HTTP_OK = 200;
    private final int HTTP_NOT_FOUND = 404;
    private final int HTTP_INTERNAL_ERROR = 500;

    /**
     * Mutated by onPreExecute: the request is replaced by its wrapped form and marked as
     * processed.
     */
    private final RequestParam requestParam;


    /**
     * Arguments passed to execute are ignored; every step reads only this field.
     */
    ServiceCallTask(RequestParam requestParam) {
        this.requestParam = requestParam;
    }


    /**
     * Runs on the main thread before doInBackground and clears cancel and errorCode left over from
     * an earlier run.
     */
    @Override
    protected void onPreExecute() {
        String reqLogMessage = StringDecryptor.decrypt(13220);
        String serviceLogMessage = StringDecryptor.decrypt(13221);
        errorCode = 0;
        cancel = false;
        try {
            // The flag makes wrapping happen only once, so re-running the same RequestParam does
            // not nest the header a second time.
            if (!this.requestParam.isRequestProcessed) {
                StringBuilder headerBuilder = new StringBuilder();
                // The token is placed between two fixed fragments only when it is set. Without it,
                // the header text holds just the trailing fragment.
                if (HttpCommunicator.token != null) {
                    headerBuilder.append(StringDecryptor.decrypt(13222));
                    headerBuilder.append(HttpCommunicator.token);
                    headerBuilder.append(StringDecryptor.decrypt(13223));
                }
                headerBuilder.append(StringDecryptor.decrypt(13224));
                // One template embeds the header text together with the existing request; the
                // other builds a request that holds only the header.
                if (this.requestParam.request != null) {
                    this.requestParam.request = new JSONObject(String.format(StringDecryptor.decrypt(13225),
                            headerBuilder.toString(), this.requestParam.request.toString()));
                } else {
                    this.requestParam.request = new JSONObject(String.format(StringDecryptor.decrypt(13226),
                            headerBuilder.toString()));
                }
                this.requestParam.isRequestProcessed = true;
            }
            Logger.info(new StringBuilder(serviceLogMessage).append(this.requestParam.serviceName).toString());

            if (this.requestParam.showInLog) {
                Logger.verbose(new StringBuilder(reqLogMessage)
                        .append(Logger.filterToLog(requestParam.request))
                        .toString());
            }
        } catch (final JSONException e) {
            // The request could not be parsed as JSON. doInBackground will return null at once,
            // and onPostExecute, seeing errorCode 1, only ends the communication.
            Logger.warn(StringDecryptor.decrypt(13227), e);
            e.printStackTrace();
            cancel = true;
            errorCode = 1;
            HttpCommunicator.applicationError(requestParam);
        }
    }


    /**
     * Runs off the main thread and returns the 200 body text, another status code as text, or null
     * on failure.
     */
    @Override
    protected String doInBackground(RequestParam... requestParams) {
        String returnString;
        String resLogMessage = StringDecryptor.decrypt(13185);
        String reqLog = StringDecryptor.decrypt(13186);
        String userAgentLogMessage = StringDecryptor.decrypt(13187);
        String infoLogMessage = StringDecryptor.decrypt(13188);
        String exceptionCancelLogMessage = StringDecryptor.decrypt(13189);
        String errorTimeLogMessage = StringDecryptor.decrypt(13190);
        if (cancel) {
            return null;
        }

        long startTime = System.currentTimeMillis();

        // The class-wide lock makes service calls from all tasks run one at a time, so the shared
        // cookie store is read and replaced by only one call at a time.
        synchronized (ServiceCallTask.class) {
            HttpResponse response = null;
            boolean completed = false;
            try {
                useCache = false;

                BasicHttpParams httpParameters = new BasicHttpParams();
                // The same timeout value applies both to connecting and to waiting for data on the
                // socket.
                HttpConnectionParams.setSoTimeout(httpParameters, HttpCommunicator.TIMEOUT);
                HttpConnectionParams.setConnectionTimeout(httpParameters, HttpCommunicator.TIMEOUT);

                DefaultHttpClient client = new DefaultHttpClient(httpParameters);
                Uri.Builder uriBuilder = new Uri.Builder();
                // Only the path of the built Uri reaches HttpPost, made of HttpCommunicator.URL
                // followed by the service name.
                uriBuilder.path(HttpCommunicator.URL);
                uriBuilder.appendPath(requestParam.serviceName);

                HttpPost httppost = new HttpPost(uriBuilder.build().getPath());

                StringEntity entity = new StringEntity(requestParam.request.toString(), StringDecryptor.decrypt(13191));

                // Request logging is skipped whenever the base URL contains a fixed fragment;
                // processResponse applies the same rule to replies.
                if (!HttpCommunicator.URL.contains(StringDecryptor.decrypt(13192))) {
                    String logRequest = new StringBuilder(infoLogMessage)
                            .append(requestParam.serviceName)
                            .append(requestParam.showInLog ? new StringBuilder(reqLog)
                                    .append(Logger.filterToLog(requestParam.request)).toString()
                                    : StringDecryptor.decrypt(13193))
                            .toString();
                    Logger.info(logRequest);
                }
                httppost.setEntity(entity);
                httppost.setHeader(StringDecryptor.decrypt(13194), StringDecryptor.decrypt(13195));
                httppost.addHeader(StringDecryptor.decrypt(13196), StringDecryptor.decrypt(13197));
                // The user-agent value combines the app's technical version with the Android
                // release, manufacturer and device name.
                httppost.setHeader(StringDecryptor.decrypt(13198), new StringBuilder(userAgentLogMessage)
                        .append(ind.bankingapp.android.framework.Status.getTechnicalVersion((Context) requestParam.activity))
                        .append(StringDecryptor.decrypt(13199))
                        .append(Build.VERSION.RELEASE)
                        .append(StringDecryptor.decrypt(13200))
                        .append(Build.MANUFACTURER)
                        .append(StringDecryptor.decrypt(13201))
                        .append(Build.DEVICE)
                        .toString());

                // The store chosen here is written back to the static field. When it is null, a
                // fresh store is created and registered as the session cookie, but the static
                // field stays null.
                CookieStore cookieStore = requestParam.serviceName.equals(StringDecryptor.decrypt(13202))
                        ? ServiceCallTask.staticCookieStore : HttpCommunicator.getSessionCookie();
                ServiceCallTask.staticCookieStore = cookieStore;
                if (cookieStore == null) {
                    cookieStore = new BasicCookieStore();
                    HttpCommunicator.setSessionCookie(cookieStore);
                }

                HttpContext localContext = new BasicHttpContext();
                // The store is attached to a per-request context, so cookies from this reply are
                // saved in that same store.
                localContext.setAttribute(StringDecryptor.decrypt(13203), cookieStore);
                response = client.execute(httppost, localContext);

                int responseCode = response.getStatusLine().getStatusCode();

                // Only a 200 reply has its body read. Any other code, such as 404, is returned as
                // the text "404".
                if (responseCode == HTTP_OK) {

                    returnString = processResponse(response);

                } else {
                    returnString = String.valueOf(responseCode);
                }
                completed = true;

            } catch (Exception e) {
                // Covers IO failures, timeouts and anything else thrown. cancel with errorCode 2
                // makes onPostExecute send a data error callback flagged true, and the finally
                // block still runs.
                Logger.warn(StringDecryptor.decrypt(13205), e);
                e.printStackTrace();
                cancel = true;
                errorCode = 2;
                return null;
            } finally {
                // When execute never returned a response, nothing is consumed and no time is
                // logged.
                if (response != null) {
                    // log messages differ for success, handled failure and unexpected errors
                    try {
                        // Consuming the entity releases the connection after the body has been
                        // read, or after a non-200 body has been ignored.
                        response.getEntity().consumeContent();
                    } catch (final IOException e) {
                        Logger.error(completed ? StringDecryptor.decrypt(13204)
                                : cancel ? StringDecryptor.decrypt(13206) : StringDecryptor.decrypt(13207), e);
                    }
                    // The cast applies before the division, so milliseconds become whole seconds
                    // rounded down.
                    responseTime = (int) (System.currentTimeMillis() - startTime) / 1000;
                    Logger.debug(new StringBuilder(completed ? resLogMessage
                            : cancel ? exceptionCancelLogMessage : errorTimeLogMessage)
                            .append(responseTime)
                            .toString());

                }
            }

        }
        return returnString;
    }

    /**
     * Reads a 200 reply. For a handshake it also logs network info and passes the server's date to
     * the client/server time-shift computation.
     */
    private String processResponse(final HttpResponse response) throws IOException {

        Header encoding = response.getFirstHeader(StringDecryptor.decrypt(13175));
        Header dateHeader = response.getFirstHeader(StringDecryptor.decrypt(13176));
        String result;

        if (requestParam.isHandshake) {
            HttpCommunicator.printNetworkInfo((Context) requestParam.activity);
        }
        // The date is parsed only for handshake calls; if parsing fails, the error is logged and
        // the body is still read.
        if (dateHeader != null && requestParam.isHandshake) {
            try {
                // HTTP dates carry English day and month names, whatever the device locale.
                SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecryptor.decrypt(13177), Locale.US);
                Logger.debug(String.format(StringDecryptor.decrypt(13178), dateHeader.getValue()));
                Date serverTime = dateFormat.parse(dateHeader.getValue());
                VASCOTools.computeClientServerTimeShift((Context) requestParam.activity, serverTime);

            } catch (ParseException e) {
                Logger.error(StringDecryptor.decrypt(13179), e);
            }
        }

        String separator = StringDecryptor.decrypt(13180);
        String responseLogMessage = StringDecryptor.decrypt(13181);
        String noLogUrlPart = StringDecryptor.decrypt(13182);

        // A gzip-marked body is buffered whole into memory, decompressed, and decoded as UTF-8 in
        // 1024-character chunks until read returns -1.
        if (encoding != null && encoding.getValue().equalsIgnoreCase(StringDecryptor.decrypt(13183))) {
            GZIPInputStream gzin = new GZIPInputStream(new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity())));
            StringBuilder responseString = new StringBuilder(4096);

            final int bufferSize = 1024;
            final char[] buffer = new char[bufferSize];
            try (Reader in = new InputStreamReader(gzin, StandardCharsets.UTF_8)) {
                for (; ; ) {
                    int rsz = in.read(buffer);
                    if (rsz < 0)
                        break;
                    responseString.append(buffer, 0, rsz);
                }
            }

            // The same URL fragment rule as for requests decides whether the reply is logged.
            if (!HttpCommunicator.URL.contains(noLogUrlPart)) {
                String logResponse = new StringBuilder(responseLogMessage)
                        .append(requestParam.serviceName)
                        .append(separator)
                        .append(responseString.toString())
                        .toString();
                Logger.info(logResponse);
            }

            result = responseString.toString();
        } else {
            // Ordinary uncompressed response
            result = EntityUtils.toString(response.getEntity(), StringDecryptor.decrypt(13184));

            if (!HttpCommunicator.URL.contains(noLogUrlPart)) {
                String logResponse = new StringBuilder(responseLogMessage)
                        .append(requestParam.serviceName)
                        .append(separator)
                        .append(result)
                        .toString();
                Logger.info(logResponse);
            }
        }

        return result;
    }

    /**
     * Runs on the main thread. The checks go in this order: 404/500, cancellation, JSON parse,
     * error and success flags, then possible navigation back to a field's view.
     */
    @Override
    protected void onPostExecute(final String result) {
        String headerMessage = StringDecryptor.decrypt(13208), messagesMessage = StringDecryptor.decrypt(13209);
        String errorMessage = StringDecryptor.decrypt(13210), successMessage = StringDecryptor.decrypt(13211);
        // A 404 or 500 short-circuits with an error callback flagged false, before cancel is
        // examined. Any other non-JSON code, such as "403", fails to parse below and ends in the
        // JSONException branch.
        if (result != null && !result.equals(String.valueOf(this.HTTP_OK))) {
            if (String.valueOf(this.HTTP_INTERNAL_ERROR).equals(result) || String.valueOf(this.HTTP_NOT_FOUND).equals(result)) {
                HttpCommunicator.sendDataErrorCallback(requestParam.frameworkApiData, requestParam, false);
                return;
            }
        }
        // errorCode 2 comes from a failed network call, errorCode 1 from a failed request build.
        if (cancel) {
            if (errorCode == 2) {
                HttpCommunicator.sendDataErrorCallback(requestParam.frameworkApiData, requestParam, true);
            } else {
                HttpCommunicator.endCommunication((Context) requestParam.activity);
            }
            return;
        }
        boolean success = false;
        boolean hasError = false;

        try {
            // Communication is ended before parsing, so it also ends when the reply turns out not
            // to be valid JSON.
            HttpCommunicator.endCommunication((Context) requestParam.activity);
            Object data;

            JSONObject resultObj = new JSONObject(result);
            if (useCache) {
                Logger.info(StringDecryptor.decrypt(13212));
                Logger.verbose(resultObj.toString());
                data = resultObj;
                success = true;  // for useCache always set success=true
            } else {
                // A reply equal to a fixed literal calls the service callback with null data and
                // skips all further processing.
                if (result == null || result.equals(StringDecryptor.decrypt(13213))) {
                    Logger.warn(StringDecryptor.decrypt(13218));
                    FrameworkApi.callServiceCallback(requestParam.frameworkApiData, null, requestParam.callback);
                    return;
                }

                Logger.info(StringDecryptor.decrypt(13214));
                Logger.verbose(result);
                // The session is extended only when the reply carries the success key, the request
                // asks for response processing, and the call is not the handshake.
                if (resultObj.has(successMessage)) {
                    success = resultObj.getBoolean(successMessage);
                    if (requestParam.processResponse) {
                        if (!requestParam.isHandshake) {
                            HttpCommunicator.extendSessionIfCommunicatedLong((Activity) requestParam.activity);
                        }
                    }
                }
                if (resultObj.has(errorMessage)) {
                    hasError = resultObj.getBoolean(errorMessage);
                }

                if (resultObj.has(messagesMessage)) {
                    // Messages reach ErrorHandler before the header and data are handled;
                    // ErrorHandler.hasError is consulted further down.
                    ErrorHandler.processMessages(resultObj.getJSONObject(messagesMessage));
                }
                if (resultObj.has(headerMessage)) {
                    // Header values are flattened into a string map and processed along with the
                    // measured responseTime. The data is extracted the same way on both branches.
                    HttpCommunicator.processHeader(getHeaders(resultObj.getJSONObject(headerMessage)), responseTime);
                    data = getDataFromResult(resultObj);
                } else {
                    data = getDataFromResult(resultObj);
                }
            }

            // An error flag always ends here with the two-argument error callback, so the success
            // callback is skipped even if success is true. When success is false and the reply
            // holds a fixed marker, applicationError is raised first.
            if (hasError) {
                if (!success && result.contains(StringDecryptor.decrypt(13215))) {
                    Logger.warn(StringDecryptor.decrypt(13216));
                    HttpCommunicator.applicationError(this.requestParam);
                }
                HttpCommunicator.sendDataErrorCallback(requestParam.frameworkApiData, requestParam);
                return;
            }

            if (success) {
                FrameworkApi.callServiceCallback(requestParam.frameworkApiData, data, requestParam.callback);
            }

            // For one particular service, a failed reply also triggers a data error callback
            // flagged false, since no success callback was made.
            if (requestParam.serviceName.equals(StringDecryptor.decrypt(13217)) && !success) {
                HttpCommunicator.sendDataErrorCallback(requestParam.frameworkApiData, requestParam, false);
            }

            // When errors were collected and the current view maps those error fields to a
            // different URL, the app navigates back to it. The return then skips sending messages
            // to the page.
            if (ErrorHandler.hasError() && requestParam.activity.getDescriptorFunction() != null) {
                FieldViewContainer fvc = ScopeManager.getFieldViewContainer(requestParam.activity.getDescriptorFunction().getName());
                if (fvc != null) {
                    String url = fvc.getView(ErrorHandler.getErrorFieldNames());
                    String currentUrl = requestParam.activity.getDescriptorView().getUrl();
                    if (url != null && !url.equals(currentUrl)) {
                        PageController.navigateBackToView((Activity) requestParam.activity, url);
                        return;
                    }
                }
            }
            FrameworkApi.sendMessagesToPageContent(requestParam.frameworkApiData);

        } catch (final JSONException e) {
            // cancel(true) marks the task as cancelled, and applicationError is raised only when
            // the request was allowed in the log.
            Logger.warn(StringDecryptor.decrypt(13219), e);
            cancel(true);
            errorCode = 1;
            if (requestParam.showInLog) {
                HttpCommunicator.applicationError(requestParam);
            }
        }

    }

    /**
     * Copies every top-level key and its string value into a map. An empty object gives null from
     * names(), and the loop guard then returns an empty map.
     */
    private HashMap<String, String> getHeaders(final JSONObject object) throws JSONException {
        HashMap<String, String> parameters = new HashMap<>();
        JSONArray fieldNames = object.names();
        for (int i = 0; fieldNames != null && i < fieldNames.length(); i++) {
            String fieldName = fieldNames.getString(i);
            parameters.put(fieldName, object.getString(fieldName));
        }
        return parameters;
    }

    /**
     * Returns the object nested under a fixed data key, or null when the reply or the key is
     * missing. A fixed marker value inside it switches Logger debug mode on or off from another
     * field, defaulting to false.
     */
    private Object getDataFromResult(final JSONObject object) throws JSONException {
        if (object != null) {
            String dataKey = StringDecryptor.decrypt(13171);
            if (object.has(dataKey)) {
                JSONObject returnData = object.getJSONObject(dataKey);
                String keyValue = returnData.optString(StringDecryptor.decrypt(13172));
                if (StringDecryptor.decrypt(13173).equals(keyValue)) {
                    Logger.setDebugModeEnabled(returnData.optBoolean(StringDecryptor.decrypt(13174)));
                }
                return returnData;
            }
        }
        return null;
    }

}
