/*
 * Gets an access token through a password-grant form POST and, on success, stores it and restarts
 * the article fetch. doInBackground returns the token, or the initial "NA" after any exception, a
 * non-200 status or an unparsable body. onPostExecute treats "NA" as failure and logs it.
 * Otherwise it saves the token, starts FetchArticleTask for the same city and, on a first run,
 * SendUserDetailsTask. Both paths end with a debug log of the token call.
 */
package com.quamefen.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.quamefen.settings.PreferenceSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestForTokenTask extends AsyncTask<Void, Void, String> {
	Activity activity;
	String token="NA";
	String city="";
	String errorMsg="";
	String statusCode="";
	public RequestForTokenTask(Activity activity,String city) {
		this.activity = activity;
		this.city=city;
	}
	@Override
	protected String doInBackground(Void... params) {
	    // The property is JVM-wide, so keep-alive is turned off for later HttpURLConnection use
	    // across the process, not just this request.
	    System.setProperty("http.keepAlive", "false");
	    InputStream in = null;
	    StringBuilder sb = null;
	    String URL="https://api.news-service.example/Token";
	    try{
	        URL url = new URL(URL);
	        String message="grant_type=password&username=YOUR_API_USERNAME&password=YOUR_API_PASSWORD";
	        // Content-Length must be the byte count of the encoded body, so the message is turned
	        // into UTF-8 bytes before the header is set.
	        byte[] outputInBytes = message.getBytes("UTF-8");
	        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
	        urlConnection.setRequestMethod("POST");
	        urlConnection.setDoInput(true);
	        urlConnection.setDoOutput(true);
	        urlConnection.setUseCaches(false);
	        urlConnection.setRequestProperty("Accept", "application/json, */*");
	        urlConnection.setRequestProperty("Content-Length", String.valueOf(outputInBytes.length));
	        urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
	        OutputStream os = urlConnection.getOutputStream();
	        os.write(outputInBytes);
	        // The body is written and the stream closed before the response is read;
	        // getResponseCode blocks until the reply arrives.
	        os.close();
	        urlConnection.connect();
	        int responseCode=urlConnection.getResponseCode();
	        statusCode=String.valueOf(urlConnection.getResponseCode());
	        System.out.println("response code::: " + responseCode);
	        // Only a 200 response reads the body; any other code just disconnects and leaves sb
	        // null.
	        switch (responseCode) {
	        case 200:
	            sb = new StringBuilder();
	            in =urlConnection.getInputStream();
	            try {
	                // The nested finally blocks close the reader, then the stream reader, then the
	                // raw stream, each catching its own IOException so one failed close does not
	                // skip the rest; such errors only set errorMsg.
	                InputStreamReader isr = new InputStreamReader(in);
	                try {
	                    BufferedReader reader = new BufferedReader(isr);
	                    try {
	                        String line = null;
	                        while ((line = reader.readLine()) != null) {
	                            sb.append(line);
	                        }
	                    }
	                    finally {
	                        if (reader != null) {
	                            try {
	                                reader.close();
	                            }
	                            catch (IOException ioe) {
	                            	errorMsg=ioe.getMessage();
	                            }
	                        }
	                    }
	                }
	                finally {
	                    if (isr != null) {
	                        try {
	                            isr.close();
	                        }
	                        catch (IOException ioe) {
	                        	errorMsg=ioe.getMessage();
	                        }
	                    }
	                }
	            }
	            finally {
	                if (in != null) {
	                    try {
	                        in.close();
	                    }
	                    catch (IOException ioe) {
	                    	errorMsg=ioe.getMessage();
	                    }
	                }
	                // Disconnecting in the outer finally means it runs even when reading the body
	                // throws.
	                urlConnection.disconnect();
	            }
	            break;
	        default:
	            urlConnection.disconnect();
	        }
	    }
	    catch(Exception e){
	    	errorMsg=e.getMessage();
	    	return token;
	    }
	   // No body is read unless the server answered 200
	   if(sb==null){
	        return token;
	    }else{
	        try {
				JSONObject jObj = new JSONObject(sb.toString());
				 // A body without access_token throws JSONException, leaving token as "NA".
				 token = jObj.getString("access_token");
			} catch (JSONException e) {
				errorMsg=e.getMessage();
				return token;
			}
	        return token;
	    }
	}

	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Prints the literal only on failure, so the real token is never written to standard
		// output.
		System.out.println("result :: "+(result.equals("NA") ? result : "token received"));
		if (result.equals("NA")) {
		new SendServiceLogTask(activity, "TokenServiceAndroid", "exception while getting token", errorMsg).execute();
		}else{
			PreferenceSettings.setToken(result);
			new FetchArticleTask(activity, city).execute();
			// The user-details task starts only while the first-time flag is still true.
			if(PreferenceSettings.isFirstTime()==true){
				new SendUserDetailsTask(activity, city).execute();
			}
		}
		if(result.equals("NA")){
			new SendDebugLogTask(activity, "Token API", "Failed : \t"+errorMsg, statusCode, "https://api.news-service.example/Token").execute();
		}else{
			new SendDebugLogTask(activity, "Token API", "Token generated successfully", statusCode, "https://api.news-service.example/Token").execute();
		}
	}

}
