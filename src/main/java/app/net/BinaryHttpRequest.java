/*
 * Fetches a URL on a background thread with Apache HttpClient and returns the whole reply as bytes
 * to a ByteResponseListener on the Handler's thread. startGet records the request fields and
 * starts a RequestWorker. The worker executes the request, collects the body into responseBytes
 * and posts a status. handleMessage delivers that status and then clears worker, which is what
 * lets the next request start. setup should come first so that a listener is set.
 */
package app.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

public class BinaryHttpRequest
{
    private Context context;

    /**
     * This is non-null while a request is in flight. startGet refuses to start another, and the
     * handler ignores messages that arrive while it is null.
     */
    private BinaryHttpRequest.RequestWorker worker = null;
    private BinaryHttpRequest.ByteResponseListener callback = null;

    private String url;
    private List<NameValuePair> params;
    private String bodyText;

    private int callbackCode = 0;
    private int progressCode = 0;

    private boolean isPost = false;
    /**
     * The values are milliseconds, the unit the Apache connection parameters take, so 30000 is 30
     * seconds.
     */
    private int connectTimeout = 30000;
    private int readTimeout = 30000;

    private boolean keepAlive = true;
    private boolean gzipEnabled = true;

    private boolean isXmlContent = false;

    /**
     * The worker thread fills this before posting status 0, and the handler reads it afterwards.
     */
    private byte[] responseBytes = null;

    public interface ByteResponseListener
    {
        void onResponseBytes(int requestCode, int status, byte[] response);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler()
    {
        // Runs on the thread whose Looper was current when this object was built.
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            if (worker == null)
                return;
 
            if (msg.what == 1000)
            {
                if (callback != null)
                {
                    // Example: a non-200 reply makes run() post status 2, so the listener gets
                    // status 2 and null bytes.
                    if (msg.arg1 != 0)
                    {
                        callback.onResponseBytes(callbackCode, msg.arg1, null);
                    }
                    else
                    {
                        // If the listener throws while handling the bytes, it is called a second
                        // time with status 2 and no bytes.
                        try
                        {
                            callback.onResponseBytes(callbackCode, 0, responseBytes);
                        }
                        catch (Exception e)
                        {
                            callback.onResponseBytes(callbackCode, 2, null);
                        }
                    }
                }

                // Cleared even when no listener is set, which frees the bytes and allows the next
                // startGet.
                responseBytes = null;
                worker = null;
            } 

        }
    };

    /**
     * Called from the worker thread; the Handler carries the status over to its own thread.
     */
    private synchronized void postStatus(int status)
    {
        Message msg = new Message();
        msg.what = 1000;
        msg.arg1 = status;
        handler.sendMessage(msg);
    }

    /**
     * Returns false while a worker is still active or if the thread fails to start. true only
     * means the request was launched.
     */
    public synchronized boolean startGet(String url, int code)
    {
        if (worker != null)
            return false;

        // The worker reads these fields, so they are set before it starts
        callbackCode = code;
        this.url = url;
        this.isPost = false;
        params = null;
        bodyText = null;

        try
        {
            worker = new BinaryHttpRequest.RequestWorker();
            worker.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Sets the listener that receives the results; with a null listener, results are discarded.
     */
    public synchronized void setup(Context context, ByteResponseListener listener, boolean keepAlive, boolean gzipEnabled)
    {
        this.context = context;
        this.callback = listener;
        this.keepAlive = keepAlive;
        this.gzipEnabled = gzipEnabled;
    }

    /**
     * Each request gets a new thread and a new DefaultHttpClient, whose connection manager is shut
     * down when run ends.
     */
    private final class RequestWorker extends Thread
    {
        private HttpClient httpClient;
        private HttpUriRequest currentRequest;
        private boolean aborted;

        public RequestWorker()
        {
            super();

            aborted = false;
            httpClient = new DefaultHttpClient();
            currentRequest = null;
        }

        @Override
        public void run()
        {
            try
            {
                httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);
                httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, readTimeout);

                HttpResponse response;

                // A POST sends params as a URL-encoded UTF-8 form when they are set, and otherwise
                // sends bodyText as a UTF-8 string. isXmlContent switches the content type to
                // text/xml.
                if (isPost)
                {
                    HttpPost post = new HttpPost(url);

                    HttpEntity entity;

                    if (params != null)
                        entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
                    else
                        entity = new StringEntity(bodyText.toString(), HTTP.UTF_8);

                    post.setEntity(entity);

                    if (isXmlContent)
                        post.addHeader("Content-Type", "text/xml");
                    else
                        post.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

                    currentRequest = post;

                    response = httpClient.execute(post);
                }
                else
                {
                    HttpGet get = new HttpGet(url);
                    currentRequest = get;
                    response = httpClient.execute(get);
                }

                // Only status 200 with a body counts as success. Any other status, or a missing
                // entity, throws and is reported as status 2.
                if (response.getStatusLine().getStatusCode() == 200)
                {
                    HttpEntity entity = response.getEntity();

                    if (entity != null)
                    {
                        InputStream inputStream = entity.getContent();
                        byte[] buffer = new byte[4096];

                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        int read = 0;

                        // Copies the stream in 4096-byte chunks until read returns -1, so the
                        // whole body ends up in memory.
                        while (true)
                        {
                            read = inputStream.read(buffer);
                            if (-1 == read)
                                break;
                            bytes.write(buffer, 0, read);
                        }

                        responseBytes = bytes.toByteArray();
                    }
                    else
                        throw new Exception("HttpEntity.getEntity Error!");
                }
                else
                    throw new Exception("Unknown Error!");

                if (!aborted)
                    postStatus(0);
            }
            catch (Exception e)
            {
                e.printStackTrace();

                if (!aborted)
                    postStatus(2);   // Http Connection failed.
            }
            finally
            {
                // Runs on success and on failure, releasing the connections of this worker's
                // client.
                httpClient.getConnectionManager().shutdown();
            }
        }
    }
}
