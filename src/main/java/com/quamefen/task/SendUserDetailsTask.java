/*
 * Registers the device for push messages and then sends its profile to a user-details endpoint.
 * doInBackground first calls registerWithAzure, which gets a GCM token. On first run it also
 * registers that token with a notification hub tagged by device ID and remembers the registration
 * ID in shared preferences. The literal "NA" returned on failure stops the task before any HTTP
 * call. Otherwise the device ID, name, city, token, time zone and fixed defaults are posted as
 * JSON with a bearer token, and only a 200 reply counts as success. onPostExecute clears the
 * first-time flag on success, or starts a service log and a debug log on failure.
 */
package com.quamefen.task;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.microsoft.windowsazure.messaging.NotificationHub;
import com.quamefen.notification.NotificationSettings;
import com.quamefen.object.ArticleObject;
import com.quamefen.settings.PreferenceSettings;
import com.quamefen.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class SendUserDetailsTask extends AsyncTask<Void, Void, Boolean> {
    Activity activity;
    String token = "NA";
    private NotificationHub hub;
    private static final String TAG = "RegIntentService";
    String city = "";
    String errorMsg = "";
    String statusCode = "";
    String result=null;

    ArrayList<ArticleObject> articleObjectList;

    /**
     * The city given here fills both DefaultCity and CurrentCity in the request.
     */
    public SendUserDetailsTask(Activity activity, String city) {
        this.activity = activity;
        this.city = city;
        articleObjectList = new ArrayList<>();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String URL = "https://api.example/api/UserDetails";

        String authStr = "Bearer " + PreferenceSettings.getToken();

        // Registration happens inside doInBackground, so the token request and hub registration
        // run off the UI thread.
        String gcm_token = registerWithAzure();

        // "NA" is the value registerWithAzure returns from its catch block; in that case
        // statusCode stays empty and errorMsg holds the exception message.
        if(gcm_token.equals("NA")) {
            return false;
        }else {
            try {
                Map<String, Object> jsonValues = new HashMap<>();

                jsonValues.put("ID", Utility.getDeviceId());
                jsonValues.put("DeviceName", Utility.getDeviceName());
                jsonValues.put("DefaultCity", city);
                jsonValues.put("CurrentCity", city);
                jsonValues.put("Token", gcm_token);
                // Constant values sent with every request: an empty favourite category, the
                // like-count flag as the string "false", and a fixed user type.
                jsonValues.put("MostLikedCategory", "");
                jsonValues.put("LikeCountFlag", "false");
                jsonValues.put("TimeZoneName", Utility.getCurrentTimeZone());
                jsonValues.put("UserType", "Tenews");

                JSONObject json = new JSONObject(jsonValues);
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost post = new HttpPost(URL);
                post.setHeader("Authorization", authStr);
                post.setHeader("Content-Type", "application/json");

                StringEntity se = new StringEntity(json.toString());
                post.setEntity(se);

                HttpResponse response = httpClient.execute(post);
                statusCode = String.valueOf(response.getStatusLine().getStatusCode());
                httpClient.getConnectionManager().shutdown();
                // The status is captured before this check so onPostExecute can report it for both
                // outcomes.
                if (response.getStatusLine().getStatusCode() != 200) {
                    return false;
                }

            } catch (Exception ex) {
                errorMsg = ex.getMessage();
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the GCM token whether or not hub registration ran, or "NA" on any exception. The
     * stored "registrationID" acts as a once-only guard: while it is present, later runs only
     * fetch the token and skip the hub.
     */
    private String registerWithAzure() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        String resultMsg;
        try {
            InstanceID instanceID = InstanceID.getInstance(activity);
            String senderId = NotificationSettings.SenderId;
            String token = instanceID.getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE);

            Log.i(TAG, "Got GCM Registration Token, length:\t"+token.length());

            String regID = sharedPreferences.getString("registrationID", null);
            // First run: with no saved ID, the token is registered with the hub using the device
            // ID as its single tag, and the returned ID is saved with apply(), which writes
            // asynchronously.
            if(regID==null) {

                NotificationHub hub = new NotificationHub(NotificationSettings.HubName,
                        NotificationSettings.HubListenConnectionString, activity);

                String tag = Utility.getDeviceId(); // Ensure no spaces in tags
                String[] tags = {tag};

                regID = hub.register(token, tags).getRegistrationId();
                resultMsg = "Registered Successfully - RegId : " + regID;
                Log.i(TAG, resultMsg);
                sharedPreferences.edit().putString("registrationID", regID).apply();
                return token;
            }else {
                resultMsg = "Previously Registered Successfully - RegId : " + regID;
                return token;
            }

        } catch (Exception e) {
            errorMsg = e.getMessage();
            resultMsg = "Failed to complete token refresh";
            Log.e(TAG, resultMsg, e);
            return "NA";
        }
    }

    @Override
    protected void onPostExecute(Boolean o) {
        super.onPostExecute(o);
        // Failure is reported to two tasks: a service log whose description is the error text, and
        // a debug log that carries the status code and endpoint.
        if(!o){
            SendServiceLogTask sendServiceLogTask = new SendServiceLogTask(activity,"User Details API","exception while sending user details",errorMsg);
            sendServiceLogTask.execute();
            SendDebugLogTask sendDebugLogTask = new SendDebugLogTask(activity,"User Details API","Failed : \t"+errorMsg,statusCode,"https://api.example/api/UserDetails");
            sendDebugLogTask.execute();
        }else{
            // Only success clears the first-time flag, so after a failed attempt the flag keeps
            // its previous value.
            PreferenceSettings.setFirstTimeFlag(false);
            SendDebugLogTask sendDebugLogTask = new SendDebugLogTask(activity,"User Details API","User Details stored successfully",statusCode,"https://api.example/api/UserDetails");
            sendDebugLogTask.execute();
        }
    }

}
