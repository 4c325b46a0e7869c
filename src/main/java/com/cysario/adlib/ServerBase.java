/*
 * Runs one blocking HTTP exchange for a subclass, on whatever thread calls run(). The subclass
 * supplies the URL, an optional JSON body and a log tag. It reads the outcome from the protected
 * fields inside ProcessResponse or ProcessFailure; a ProcessResponse that returns false or throws
 * is followed by ProcessFailure.
 */
package com.cysario.adlib;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One request to an ad server, run on its own thread: POSTs ConstructPOST() (a GET when it is
 * null) to ConstructURL() and hands a 200 reply to ProcessResponse (the body in data, gzipped if
 * mResponseGzipped); any other outcome, and an empty body unless mZeroBytesAllowed, goes to
 * ProcessFailure with mResponseCode and mResponse.
 */
abstract class ServerBase implements Runnable
{
    /**
     * With true, the default, a 200 reply with an empty body still counts as success; a subclass
     * sets false to send it to ProcessFailure instead.
     */
    protected boolean mZeroBytesAllowed = true;
    protected String mResponse;
    protected int mResponseCode;
    protected boolean mResponseGzipped;
    protected byte[] data;

    protected abstract String ConstructPOST();

    protected abstract String ConstructURL();

    public abstract void ProcessFailure();

    public abstract boolean ProcessResponse();

    protected abstract String TAG();

    @Override
    public void run()
    {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(ConstructURL()).openConnection();
            // The limits are 10 s to connect and 15 s per read. A timeout throws and ends in
            // ProcessFailure, with the exception text in mResponse.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Accept-Encoding", "gzip");
            String post = ConstructPOST();
            if (post != null) {
                // Enabling output turns the request into a POST; when ConstructPOST returns null
                // it stays a GET.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream os = conn.getOutputStream();
                os.write(post.getBytes("UTF-8"));
                os.close();
            }
            mResponseCode = conn.getResponseCode();
            // Because Accept-Encoding is set by hand, HttpURLConnection leaves a gzipped body
            // compressed, so the subclass must unzip data itself.
            mResponseGzipped = "gzip".equalsIgnoreCase(conn.getContentEncoding());
            // Replies of 400 and up carry their body on the error stream, which may be null;
            // getInputStream would throw for them.
            InputStream is = mResponseCode < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (is != null) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                is.close();
            }
            data = body.toByteArray();
            if (mResponseCode == HttpURLConnection.HTTP_OK && (data.length > 0 || mZeroBytesAllowed)) {
                if (!ProcessResponse()) {
                    ProcessFailure();
                }
            } else {
                // A gzipped or empty failure body is not decoded as text, so mResponse is null in
                // those cases.
                mResponse = mResponseGzipped || data.length == 0 ? null : new String(data, "UTF-8");
                ProcessFailure();
            }
        } catch (Exception e) {
            Diagnostics.e(TAG(), e);
            // mResponseCode is not reset here, so it keeps whatever value it held before the
            // exception.
            mResponse = String.valueOf(e);
            ProcessFailure();
        } finally {
            if (conn != null) {
                // Disconnecting in finally releases the connection on every path, even when a
                // callback throws.
                conn.disconnect();
            }
        }
    }
}
