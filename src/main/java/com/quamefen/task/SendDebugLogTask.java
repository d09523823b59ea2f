/*
 * Posts one debug log record as JSON to the server's logging endpoint on a background thread,
 * using the stored token as bearer. The constructor keeps the caller's service name, description,
 * status code and URL. doInBackground adds the device id, a fixed app name, type "Log" and the
 * current date, then sends the request. Any exception is printed and yields false, and no
 * onPostExecute is defined, so callers get no result.
 */
package com.quamefen.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.microsoft.windowsazure.messaging.NotificationHub;
import com.quamefen.settings.PreferenceSettings;
import com.quamefen.utils.Utility;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class SendDebugLogTask extends AsyncTask<Void, Void, Boolean> {
    Activity activity;
    String serviceName = "NA";
    private NotificationHub hub;
    String serviceUrl="";
    String statusDes="";
    String statusCode="";
    String result = null;


    @SuppressWarnings("static-access")
    public SendDebugLogTask(Activity activity, String serviceName, String statusDes,String statusCode,String serviceUrl) {
        this.activity = activity;
        this.serviceName=serviceName;
        this.statusDes=statusDes;
        this.statusCode=statusCode;
        this.serviceUrl=serviceUrl;


    }

    @SuppressWarnings("deprecation")
    @Override
    protected Boolean doInBackground(Void... params) {
        String URL="https://api.news-service.example/api/DebuggingLog";
        String authStr="Bearer "+PreferenceSettings.getToken();
        try{
            // HashMap has no fixed key order, so the field order in the JSON text can differ
            // between calls.
            Map<String, Object> jsonValues = new HashMap<String, Object>();
            jsonValues.put("ServiceName",serviceName);
            jsonValues.put("Type","Log");
            jsonValues.put("StatusDescription",statusDes);
            jsonValues.put("ID",Utility.getDeviceId());
            jsonValues.put("AppName","Tenews");
            jsonValues.put("ServiceURL",serviceUrl);
            jsonValues.put("ServiceStatus",statusCode);
            jsonValues.put("LogDate", Utility.getCurrentDate());
            JSONObject json = new JSONObject(jsonValues);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(URL);
            httpPost.setHeader("Authorization", authStr);
            httpPost.setHeader("Content-Type", "application/json");
            // This constructor encodes the text with the library's default charset, ISO-8859-1.
            StringEntity se = new StringEntity( json.toString());
            httpPost.setEntity(se);
            System.out.println("debug log ::: "+ serviceName + "\t\t" +statusCode);
            HttpResponse response = httpClient.execute(httpPost);
            System.out.println("Send debug log status code ::: "+response.getStatusLine().getStatusCode());
            // Each run creates its own client, so shutting down its connection manager frees the
            // connection it opened.
            httpClient.getConnectionManager().shutdown();
        }catch(Exception e){
            System.out.println("debug log exception ::: "+e);
            return false;
        }
        // True only means the POST completed without an exception; the response status is printed
        // but not checked.
        return true;
    }
}
