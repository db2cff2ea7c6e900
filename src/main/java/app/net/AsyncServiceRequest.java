/*
 * Sends one HTTP request at a time through OkHttp (a GET, a form POST whose param may be
 * encrypted, a raw-body POST or a multipart POST) and hands the outcome to a ResultListener on the
 * handler's thread. Each request method refuses to start while isRunning() is true, records the
 * start time and stores currentCall. The OkHttp callbacks fill responseBuffer on their own threads
 * and post a status message. handleMessage then decodes, parses and dispatches the reply, and
 * clears currentCall so another request may start. setup or setupWithParsing should run first,
 * because handleMessage and showProgress use the context and listener they set. A reply handled
 * with a listener set is also sent to reportStatistics.
 */
package app.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.meldabex.global.BaseApplication;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import config.ApiConfig;

import app.auth.LoginSession;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncServiceRequest
{
    /**
     * When true, each request logs its method, its URL and whether it got a response or failed,
     * under the tag ServiceRequestAsync.
     */
    public static boolean DEBUG;

    /**
     * The first request of any instance builds this client, and every instance shares it. Each
     * request derives its own client from it with newBuilder(), so per-request timeouts do not
     * change the shared one.
     */
    private static OkHttpClient sharedClient;

    /**
     * encryptMode picks both directions. For the param, postEncrypted encrypts it in modes 1 and 2
     * and sends it as given otherwise. For a parsed reply, mode 0 reads it as is, mode 3 only
     * decodes it, and any other mode decodes it and then decrypts it.
     */
    public AsyncServiceRequest(int encryptMode)
    {
        this.encryptMode = encryptMode;
    }

    private Context context;
    private LoadingDialog loadingDialog;
    private String url;
    private String requestParam;
    /**
     * An OkHttp callback thread writes the whole reply body here, and handleMessage reads it after
     * the status message arrives.
     */
    private StringBuffer responseBuffer;

    private ResultListener listener = null;
    /**
     * These are milliseconds since the epoch, written on the callback thread and sent to the
     * statistics record as time_request and time_result.
     */
    private long requestStartTime = 0;
    private long responseEndTime = 0;
    /**
     * This is non-null from the moment a request is enqueued until its reply is handled or
     * cancel() runs. isRunning() and the handler's drop check both depend on it.
     */
    private Call currentCall = null;

    private int requestCode = 0;
    /**
     * Timeouts are in seconds and are read when the next request is built. The POST methods also
     * use readTimeout as the write timeout.
     */
    private int connectTimeout = 30;
    private int readTimeout = 30;

    private int encryptMode = 0;
    /**
     * Besides the toasts, this flag also gates the jump to the login screen when the result code
     * is -4.
     */
    private boolean showErrorToast = true;
    private boolean parseResponse = true;

    public interface ResultListener
    {
        /**
         * status is 0 whenever a body was read, even if the server's own code is an error. On a
         * failure or an unparseable reply, response is a placeholder with code -99999999 and body
         * {}. With parsing off, response is null.
         */
        void onResult(int requestCode, int status, ResponseResult response, String rawResponse);
    }

    /**
     * Posts one statistics record without waiting for it. It returns false if statistics are off
     * or the record can't be built, and true once the call is enqueued. The empty callbacks ignore
     * both the server's reply and any network failure.
     */
    public static boolean reportStatistics(int encryptMode, String url, long rtime, long rstime, int status, String param, String result)
    {
        if (!ApiConfig.statisticsEnabled)
            return false;

        // A null login user would throw at user.stuid and end in the generic catch, returning
        // false.
        BaseApplication application = BaseApplication.getInstance();
        LoginSession user = application.getLoginUser();

        JSONObject params = new JSONObject();

        String jsonString;

        try
        {
            params.put("appid", 1);
            params.put("deviceid", application.getDeviceUuid());
            params.put("stuid", user.stuid);
            params.put("psncode", user.psnCode);

            params.put("key", encryptMode);
            params.put("url", url);
            params.put("time_request", rtime);
            params.put("time_result", rstime);
            params.put("code", status);

            jsonString = params.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }

        // Only the request metadata is encrypted. param and result go into the form as passed;
        // a request without a param (GET, postBody) sends an empty one.
        jsonString = CryptoUtil.encryptWithKey(jsonString, "<AES_KEY>", "<AES_IV>", 0);

        FormBody formBody = new FormBody.Builder().
                add("request", jsonString).
                add("param", param == null ? "" : param).
                add("result", result).
                build();

        // Each report gets its own client with fixed 10-second connect, read and write timeouts.
        // Reports therefore never use sharedClient or the caller's timeouts.
        OkHttpClient client = new OkHttpClient.Builder().
                sslSocketFactory(SslConfig.socketFactory(), SslConfig.trustManager()).
                hostnameVerifier(SslConfig.hostnameVerifier()).
                build();

        try
        {
            client.newBuilder().
                    connectTimeout(10L, TimeUnit.SECONDS).
                    readTimeout(10L, TimeUnit.SECONDS).
                    writeTimeout(10L, TimeUnit.SECONDS).
                    build().
                    newCall(new Request.Builder().url(ApiConfig.statisticsUrl).post(formBody).build()).
                    enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e)
                        {
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException
                        {
                        }
                    });

            // true only means the call was enqueued, not that the server received the record.
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    // status: 0 success, otherwise an error code set by the request callbacks
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler()
    {
        // The no-argument Handler constructor binds to the Looper current when this object is
        // built. The listener, the toasts and the dialog are all touched on that thread.
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // A reply queued before cancel() is dropped, as a cancelled call's failure is.
            if (msg.arg1 == 0 && currentCall == null)
                return;
            // The buffer of this reply; a listener that starts the next request (a retry) gets a new one.
            StringBuffer handledBuffer = responseBuffer;
            // The reply is handled: the next request may start, also from the listener.
            currentCall = null;

            // With no listener set, the message is ignored entirely, and nothing is reported.
            if (listener != null)
            {
                // 1000 is the only what value that postResult sends.
                if (msg.what == 1000)
                {
                    if (msg.arg1 != 0)
                    {
                        if (showErrorToast)
                        {
                            // Code 6 has its own message. Code 4, a cancel from the loading
                            // dialog, shows nothing. Code 5 and every other failure share
                            // network_error_3.
                            if (msg.arg1 == 6)
                                Toast.makeText(context, R.string.network_error_4, Toast.LENGTH_SHORT).show();
                            else if (msg.arg1 == 5)
                                Toast.makeText(context, R.string.network_error_3, Toast.LENGTH_SHORT).show();
                            else if (msg.arg1 == 4)
                            {
                            }
                            else
                                Toast.makeText(context, R.string.network_error_3, Toast.LENGTH_SHORT).show();
                        }

                        // rawResponse is whatever responseBuffer holds, or null when no body was
                        // read.
                        listener.onResult(requestCode, msg.arg1, new ResponseResult(-99999999, "{}"),
                                (responseBuffer != null)?responseBuffer.toString():null);

                        // Failures are reported with an empty result. requestParam is cleared
                        // afterwards so that a later postBody or GET does not resend it.
                        reportStatistics(encryptMode, url, requestStartTime, responseEndTime, msg.arg1, requestParam, "");
                        requestParam = null;
                    }
                    else
                    {
                        if (parseResponse)
                        {
                            String decryptText;

                            String responseText;

                            // Example: with encryptMode 2 the body is decoded and then decrypted.
                            // responseText, the decrypted text, is parsed. decryptText, decoded
                            // but not decrypted, is what goes to the statistics record.
                            if (encryptMode == 0)
                                decryptText = responseText = responseBuffer.toString();
                            else if (encryptMode == 3)
                                decryptText = responseText = CryptoUtil.decodeResponse(responseBuffer.toString());
                            else
                            {
                                decryptText = CryptoUtil.decodeResponse(responseBuffer.toString());
                                responseText = CryptoUtil.decryptResponse(decryptText, encryptMode);
                            }

                            // A null result means the text could not be parsed. The listener then
                            // gets status 3 with the placeholder result.
                            ResponseResult response = CryptoUtil.parseResult(responseText);

                            if (response == null)
                            {
                                if (showErrorToast)
                                    Toast.makeText(context, R.string.network_error_5, Toast.LENGTH_SHORT).show();

                                listener.onResult(requestCode, 3, new ResponseResult(-99999999, "{}"),
                                        (responseText == null) ? null : responseText);
                            }
                            else
                            {
                                if (showErrorToast)
                                {
                                    // Code -4 opens the login screen instead of showing a toast.
                                    // Either happens only when showErrorToast is set, and the
                                    // listener still gets status 0 with the parsed result.
                                    if (response.code == -4)
                                    {
                                        BaseApplication.getInstance().openLogin(context, false);
                                    }
                                    else if (response.code != 0)
                                    {
                                        // show error message
                                        Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                listener.onResult(requestCode, 0, response,
                                        (responseText == null) ? null : responseText);
                            }

                            // The record is filed under code 0 whatever the parsed result code
                            // was.
                            reportStatistics(encryptMode, url, requestStartTime, responseEndTime, 0, requestParam, decryptText);
                            requestParam = null;
                        }
                        else
                        {
                            // Without parsing, the body is passed on untouched, and the statistics
                            // record uses code 7 instead of 0.
                            String rawText = (responseBuffer != null) ? responseBuffer.toString() : "";

                            listener.onResult(requestCode, 0, null, rawText);

                            reportStatistics(encryptMode, url, requestStartTime, responseEndTime, 7, requestParam, rawText);
                            requestParam = null;
                        }
                    }

                    // The loading dialog is dismissed after every reply handled with a listener
                    // set. This includes a cancel (status 4), where cancel() has already cleared
                    // the dialog.
                    showProgress(false, null);

                    // The buffer is cleared only if it is still this reply's, so a body already
                    // stored for a request started by the listener is kept.
                    if (responseBuffer == handledBuffer)
                        responseBuffer = null;
                }
            }
        }
    };

    /**
     * Sets the context and listener used by the handler and the dialog. It always turns parsing
     * back on.
     */
    public synchronized void setup(Context context, ResultListener listener, boolean errorToast)
    {
        this.context = context;
        this.listener = listener;
        this.showErrorToast = errorToast;
        this.parseResponse = true;
    }

    /**
     * Works like setup, but needsParsing false gives the listener the raw body and a null
     * ResponseResult.
     */
    public synchronized void setupWithParsing(Context context, ResultListener listener, boolean errorToast, boolean needsParsing)
    {
        this.context = context;
        this.listener = listener;
        this.showErrorToast = errorToast;
        this.parseResponse = needsParsing;
    }

    /**
     * The values are seconds and apply from the next request on; a call already enqueued keeps its
     * own timeouts.
     */
    public synchronized void setTimeouts(int connectTimeout, int readTimeout, int unused)
    {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * The OkHttp callback threads, the dialog's cancel listener and the POST methods' catch blocks
     * all call this. The Handler moves the status onto its own thread.
     */
    private synchronized void postResult(int status, String data)
    {
        Message msg = new Message();
        msg.what = 1000;
        msg.arg1 = status;
        msg.obj = data;
        handler.sendMessage(msg);
    }

    /**
     * With visible false, any dialog is dismissed and forgotten. With visible true, a new dialog
     * is built and shown using the context from setup.
     */
    public void showProgress(boolean visible, String text)
    {
        if (!visible)
        {
            if (loadingDialog != null)
            {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            return;
        }
        
        loadingDialog = new LoadingDialog(context, R.style.CustomLoadingDialogStyle);

        loadingDialog.setLoadingText(text);
        loadingDialog.setIndeterminate(false);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        // A back press cancels the dialog. Status 4 is queued first, then cancel() stops the call.
        // The queued message still reaches the listener, because the handler drops only status 0
        // once currentCall is null.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                postResult(4, "");
                cancel();
            }
        });

        loadingDialog.show();
    }

    /**
     * Dismisses the dialog, cancels the call and drops buffered state. A cancelled call's
     * onFailure posts no result afterwards.
     */
    public synchronized void cancel()
    {
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (currentCall != null)
            currentCall.cancel();

        requestParam = null;
        responseBuffer = null;
        // With currentCall null, isRunning() returns false at once, so a new request may start
        // right away.
        currentCall = null;
    }

    public synchronized boolean isRunning()
    {
        // isExecuted() is true for any call that has been enqueued, so a non-null currentCall in
        // practice means busy.
        if (currentCall == null)
            return false;

        return currentCall.isExecuted();
    }

    /**
     * A GET with no loading dialog.
     */
    public boolean get(String url, int requestCode)
    {
        return getAsync(url, requestCode, null);
    }

    /**
     * Returns false when a call is still pending or the request can't be built, and true once the
     * call is enqueued. A build failure here posts no status, so the listener is not called.
     */
    public synchronized boolean getAsync(final String url, int requestCode, String progressText)
    {
        if (isRunning())
            return false;

        if (DEBUG)
            Log.d("ServiceRequestAsync", "GET: " + url);

        this.url = url;

        if (sharedClient == null)
            sharedClient = new OkHttpClient.Builder().
                    sslSocketFactory(SslConfig.socketFactory(), SslConfig.trustManager()).
                    hostnameVerifier(SslConfig.hostnameVerifier()).
                    build();

        try
        {
            OkHttpClient client = sharedClient.newBuilder().
                    connectTimeout(connectTimeout, TimeUnit.SECONDS).
                    readTimeout(readTimeout, TimeUnit.SECONDS).
                    build();

            Request request = new Request.Builder().
                    url(url).
                    get().
                    build();

            // The start time is taken just before enqueueing, so the reported interval covers only
            // the network call.
            requestStartTime = System.currentTimeMillis();

            currentCall = client.newCall(request);
            currentCall.
                    enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e)
                        {
                            // A call stopped by cancel() ends here and posts nothing.
                            if (call.isCanceled())
                                return;

                            responseEndTime = System.currentTimeMillis();

                            if (DEBUG)
                                Log.d("ServiceRequestAsync", "FAILED: " + url);

                            // SocketTimeoutException is a subclass of InterruptedIOException, so
                            // timeouts map to 5 here, and so do unknown hosts. Other I/O errors
                            // map to 1.
                            if (e instanceof InterruptedIOException || e instanceof UnknownHostException)
                                postResult(5, e.getMessage());
                            else if (e instanceof UnknownHostException)
                                postResult(6, e.getMessage());
                            else
                                postResult(1, e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException
                        {
                            responseEndTime = System.currentTimeMillis();

                            if (DEBUG)
                                Log.d("ServiceRequestAsync", "RESPONSE: " + url);

                            // The whole body is read as text whatever the HTTP status. An error
                            // page therefore still arrives as status 0 and is left to parsing.
                            responseBuffer = new StringBuffer(response.body().string());

                            postResult(0, "");
                        }
                    });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }

        // requestCode is stored only after the call is enqueued, so a failed start leaves the
        // previous code in place.
        this.requestCode = requestCode;

        if (progressText != null)
            showProgress(true, progressText);

        return true;
    }

    /**
     * A form POST with no loading dialog; encryptMode decides how the param is encoded.
     */
    public boolean post(String url, String rawParam, int requestCode)
    {
        return postEncrypted(url, rawParam, requestCode, null);
    }

    public synchronized boolean postEncrypted(final String url, final String rawParam, int requestCode, String progressText)
    {
        if (isRunning())
            return false;

        if (DEBUG)
            Log.d("ServiceRequestAsync", "POST: " + url);

        this.url = url;

        if (sharedClient == null)
            sharedClient = new OkHttpClient.Builder().
                    sslSocketFactory(SslConfig.socketFactory(), SslConfig.trustManager()).
                    hostnameVerifier(SslConfig.hostnameVerifier()).
                    build();

        // Example: with encryptMode 1 the param goes through encryptParam(rawParam, 1, 1), while
        // modes 0 and 3 send rawParam unchanged. The value sent is kept in requestParam for the
        // statistics record.
        if (encryptMode == 1)
            requestParam = CryptoUtil.encryptParam(rawParam, 1, 1);
        else if (encryptMode == 2)
            requestParam = CryptoUtil.encryptParam(rawParam, 2, 2);
        else
            requestParam = rawParam;

        FormBody formBody = new FormBody.Builder().
                add("param", requestParam).
                build();

        try
        {
            OkHttpClient client = sharedClient.newBuilder().
                    connectTimeout(connectTimeout, TimeUnit.SECONDS).
                    readTimeout(readTimeout, TimeUnit.SECONDS).
                    writeTimeout(readTimeout, TimeUnit.SECONDS).
                    build();

            Request request = new Request.Builder().
                    url(url).
                    post(formBody).
                    build();

            requestStartTime = System.currentTimeMillis();

            currentCall = client.newCall(request);
            currentCall.
                    enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e)
                        {
                            if (call.isCanceled())
                                return;

                            responseEndTime = System.currentTimeMillis();

                            if (DEBUG)
                                Log.d("ServiceRequestAsync", "FAILED: " + url);

                            // Here only SocketTimeoutException maps to 5 and
                            // ConnectTimeoutException maps to 6. Every other I/O error maps to 1.
                            if (e instanceof SocketTimeoutException)
                                postResult(5, e.getMessage());
                            else if (e instanceof ConnectTimeoutException)
                                postResult(6, e.getMessage());
                            else
                                postResult(1, e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException
                        {
                            responseEndTime = System.currentTimeMillis();

                            if (DEBUG)
                                Log.d("ServiceRequestAsync", "RESPONSE: " + url);

                            responseBuffer = new StringBuffer(response.body().string());

                            postResult(0, "");
                        }
                    });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // A build failure posts status 2. Because that status is not 0, it passes the
            // handler's drop check, so the listener hears of it even though this method returns
            // false.
            postResult(2, e.getMessage());
            return false;
        }

        this.requestCode = requestCode;

        if (progressText != null)
            showProgress(true, progressText);

        return true;
    }

    /**
     * A raw-body POST with no dialog. Nothing is encrypted, and requestParam is not set.
     */
    public boolean postBody(String url, RequestBody body, int requestCode)
    {
        return postBodyAsync(url, body, requestCode, null);
    }

    /**
     * Follows the same flow as postEncrypted, but the caller's RequestBody is sent as given.
     */
    public synchronized boolean postBodyAsync(final String url, RequestBody body, int requestCode, String progressText)
    {
        if (isRunning())
            return false;

        if (DEBUG)
            Log.d("ServiceRequestAsync", "POST: " + url);

        this.url = url;

        if (sharedClient == null)
            sharedClient = new OkHttpClient.Builder().
                    sslSocketFactory(SslConfig.socketFactory(), SslConfig.trustManager()).
                    hostnameVerifier(SslConfig.hostnameVerifier()).
                    build();

        try
        {
            OkHttpClient client = sharedClient.newBuilder().
                    connectTimeout(connectTimeout, TimeUnit.SECONDS).
                    readTimeout(readTimeout, TimeUnit.SECONDS).
                    writeTimeout(readTimeout, TimeUnit.SECONDS).
                    build();

            Request request = new Request.Builder().
                    url(url).
                    post(body).
                    build();

            requestStartTime = System.currentTimeMillis();

            currentCall = client.newCall(request);
            currentCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e)
                {
                    if (call.isCanceled())
                        return;

                    responseEndTime = System.currentTimeMillis();

                    if (DEBUG)
                        Log.d("ServiceRequestAsync", "FAILED: " + url);

                    if (e instanceof SocketTimeoutException)
                        postResult(5, e.getMessage());
                    else if (e instanceof ConnectTimeoutException)
                        postResult(6, e.getMessage());
                    else
                        postResult(1, e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException
                {
                    responseEndTime = System.currentTimeMillis();

                    if (DEBUG)
                        Log.d("ServiceRequestAsync", "RESPONSE: " + url);

                    responseBuffer = new StringBuffer(response.body().string());

                    postResult(0, "");
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            postResult(2, e.getMessage());
            return false;
        }

        this.requestCode = requestCode;

        if (progressText != null)
            showProgress(true, progressText);

        return true;
    }

    public synchronized boolean postMultipart(final String url, MultipartBody body, int requestCode, String progressText)
    {
        if (isRunning())
            return false;

        if (DEBUG)
            Log.d("ServiceRequestAsync", "POSTMULTI: " + url);

        this.url = url;

        if (sharedClient == null)
            sharedClient = new OkHttpClient.Builder().
                    sslSocketFactory(SslConfig.socketFactory(), SslConfig.trustManager()).
                    hostnameVerifier(SslConfig.hostnameVerifier()).
                    build();

        try
        {
            // No timeouts are set here, so uploads use sharedClient's own timeouts rather than
            // connectTimeout and readTimeout.
            OkHttpClient client = sharedClient.newBuilder().
                    build();

            Request request = new Request.Builder().
                    url(url).
                    post(body).
                    build();

            requestStartTime = System.currentTimeMillis();

            // currentCall is set before enqueue, so isRunning() sees the call at once.
            currentCall = client.newCall(request);
            currentCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e)
                {
                    if (call.isCanceled())
                        return;

                    responseEndTime = System.currentTimeMillis();

                    if (DEBUG)
                        Log.d("ServiceRequestAsync", "FAILED: " + url);

                    if (e instanceof SocketTimeoutException)
                        postResult(5, e.getMessage());
                    else if (e instanceof ConnectTimeoutException)
                        postResult(6, e.getMessage());
                    else
                        postResult(1, e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException
                {
                    responseEndTime = System.currentTimeMillis();

                    if (DEBUG)
                        Log.d("ServiceRequestAsync", "RESPONSE: " + url);

                    // Status 0 only means a body was read; decoding and parsing happen later in
                    // handleMessage.
                    responseBuffer = new StringBuffer(response.body().string());

                    postResult(0, "");
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            postResult(2, e.getMessage());
            return false;
        }

        this.requestCode = requestCode;

        if (progressText != null)
            showProgress(true, progressText);

        return true;
    }
}
