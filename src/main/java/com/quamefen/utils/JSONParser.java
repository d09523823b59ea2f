/*
 * Performs a blocking HTTP GET and returns the response body as one string, or "NA" when the
 * status is not 200 or anything fails. Android forbids network calls on the main thread, so
 * callers run it in the background, as ForceUpdateTask does.
 */
package com.quamefen.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class JSONParser {
    public String getJSONString(String urlString) {
        // "NA" is what callers get on failure; it is not valid JSON, so building a JSONObject from
        // it throws JSONException.
        String getJSONReturnString = "NA";
        java.net.HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        try {
            // Sets a process-wide system property, which disables HTTP keep-alive for every later
            // connection, not just this one.
            System.setProperty("http.keepAlive", "false");
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(false);
            urlConnection.setUseCaches(false);

            urlConnection.setRequestProperty("Accept",
                    "application/json, */*");
            urlConnection.setRequestProperty("Content-Type",
                    "application/json; charset=utf-8");
            urlConnection.connect();

            InputStream inputStream = null;
            int serverResponseCode = urlConnection.getResponseCode();
            StringBuilder getJSONReturnStringBuilder = null;
            // Only status 200 creates the builder and opens the stream. For any other code, such
            // as 404, both stay null and the method returns "NA".
            switch (serverResponseCode) {
                case 200:// Response is OK
                    getJSONReturnStringBuilder = new StringBuilder();
                    inputStream = urlConnection.getInputStream();
                    break;
            }

            try {
                if (inputStream != null) {
                    reader = new BufferedReader(
                            new InputStreamReader(inputStream));
                    String line;
                    try {
                        // Lines are appended without separators, so a body of "{" and "}" on two
                        // lines becomes "{}". JSON still parses, since line breaks between tokens
                        // are only whitespace.
                        while ((line = reader.readLine()) != null)
                            getJSONReturnStringBuilder.append(line);
                    } finally {
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            if (getJSONReturnStringBuilder != null) {
                getJSONReturnString = getJSONReturnStringBuilder.toString();
            }
        } catch (Exception ex) {
        } finally {
            // The connection is disconnected whether reading succeeded or threw.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return getJSONReturnString;
    }
}
