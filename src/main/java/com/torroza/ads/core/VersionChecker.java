/*
 * Fetches one line naming the latest SDK version over HTTP and, when it differs from the built-in
 * version string ignoring case, writes an informational log message. The request blocks the
 * calling thread, bounded by 2-second connect and read timeouts. Every failure, including a
 * timeout or a non-success status, ends silently.
 */
package com.torroza.ads.core;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionChecker {

    private static final String VERSION_CHECK_URL = "http://files.adverto.example/SDK/android/latest";
    private static final String CURRENT_VERSION = "5.4.2(142)";
    private static final String LOG_TAG = "Adverto";


    public static void checkLatestVersion(){

        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(VERSION_CHECK_URL);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(2000);
            urlConnection.setReadTimeout(2000);
            int statusCode = urlConnection.getResponseCode();
            // Only 200 and 201 count; any other status, e.g. 404, skips the comparison and logs
            // nothing.
            if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_CREATED) {
                inputStream = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream), 4096);
                // Only the first line of the body is compared, and readLine drops just the line
                // terminator, so a trailing space makes the versions differ; an empty body gives
                // null and no message.
                String versionString = reader.readLine();
                if ((versionString != null) && (CURRENT_VERSION != null) && (!versionString.equalsIgnoreCase(CURRENT_VERSION))){
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(LOG_TAG).append(" SDK Version is not current. ")
                            .append("Please email our Publisher services publisher-services@adverto.example")
                            .append(" for latest SDK." ).append(" Latest version:")
                            .append(versionString)
                            .append(". Your SDK version: ")
                            .append(CURRENT_VERSION);
                    Log.i(LOG_TAG, stringBuilder.toString());
                    }
                }
            }
        catch (Exception ex){
            //no op.
        }
        finally {
            // The stream and connection are released even when the request failed part way, with
            // close errors ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                    //no op.
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

}
