/*
 * Posts one service log entry, made of a service name, a type and a description, as JSON to a
 * service-log endpoint with the stored bearer token. The constructor's errorMsg argument is sent
 * as the Description field. The result is true whenever the request completes, whatever its status
 * code, and false only if an exception is thrown. No onPostExecute acts on that result.
 */
package com.quamefen.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.microsoft.windowsazure.messaging.NotificationHub;
import com.quamefen.settings.PreferenceSettings;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class SendServiceLogTask extends AsyncTask<Void, Void, Boolean> {
    Activity activity;
    String serviceName = "NA";
    String serviceType = "";
    String result = null;
    private NotificationHub hub;
    String errorMsg = "";
    String statusCode = "";

    public SendServiceLogTask(Activity activity,String serviceName,String serviceType, String errorMsg) {
        this.activity = activity;
        this.serviceName = serviceName;
        this.serviceType = serviceType;
        this.errorMsg = errorMsg;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String URL = "https://api.example/api/ServiceLog";
        String authStr = "Bearer " + PreferenceSettings.getToken();

        try {

            Map<String, Object> jsonValues = new HashMap<String, Object>();

            jsonValues.put("ServiceName",serviceName);
            jsonValues.put("Type", serviceType);
            jsonValues.put("Description", errorMsg);

            JSONObject json = new JSONObject(jsonValues);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(URL);
            post.setHeader("Authorization",authStr);
            post.setHeader("Content-Type","application/json");

            StringEntity se = new StringEntity(json.toString());
            post.setEntity(se);

            HttpResponse response = httpClient.execute(post);
            // The status code is recorded but never checked, so a 4xx or 5xx reply still returns
            // true.
            statusCode = String.valueOf(response.getStatusLine().getStatusCode());
            System.out.println("Send service log status code ::: " + response.getStatusLine().getStatusCode());
            httpClient.getConnectionManager().shutdown();
        } catch (Exception ex) {
            // Replaces the description passed to the constructor with the exception text; nothing
            // is sent in that case.
            errorMsg = ex.getMessage();
            return false;
        }
        return true;
    }
}
