/*
 * Uploads the user's locally stored article likes to a remote like-details endpoint and clears
 * them once the server accepts them. On a background thread it reads every liked article from
 * DatabaseHelper and turns each into a map of article ID, section, section ID and device ID. It
 * wraps that list under "results" and posts it as JSON with the stored bearer token. A 200 reply
 * deletes all stored likes, while any other status or an exception yields false. onPostExecute
 * then reports the outcome, with the saved status code and error text, through a SendDebugLogTask.
 */
package com.quamefen.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.quamefen.db.DatabaseHelper;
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

public class SendLikeDetailsTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Holds one map per liked article; an AsyncTask instance executes only once, so this starts
     * empty for each upload.
     */
    ArrayList<Map<String,Object>> likeList = new ArrayList<>();
    HashMap<String, ArrayList<Map<String,Object>>> likeMap = new HashMap<>();
    Activity activity;
    ArrayList<ArticleObject> likeArticleList;
    DatabaseHelper db;
    /**
     * Both fields are written on the background thread and read later in onPostExecute; statusCode
     * stays empty when an exception occurs before any response arrives.
     */
    String errorMsg = "";
    String statusCode = "";

    public SendLikeDetailsTask(Activity activity){
        this.activity = activity;
        likeArticleList = new ArrayList<>();
        db = new DatabaseHelper(activity);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String URL = "https://api.example/api/LikeDetails";
        String authStr = "Bearer " + PreferenceSettings.getToken();

        try {
            likeArticleList = db.getAllLikedArticles();
            // Example: three stored likes produce {"results":[{...},{...},{...}]}; with none
            // stored, an empty "results" array is still posted.
            for (int i = 0; i < likeArticleList.size(); i++) {
                Map<String, Object> jsonValues = new HashMap<String, Object>();
                jsonValues.put("ID", likeArticleList.get(i).getArticleID());
                jsonValues.put("ArticleCategory", likeArticleList.get(i).getArticleSection());
                jsonValues.put("DeviceTokenMapId", Utility.getDeviceId());
                jsonValues.put("CategoryId", likeArticleList.get(i).getArticleSectionID());

                likeList.add(jsonValues);
            }

            likeMap.put("results", likeList);

            JSONObject json = new JSONObject(likeMap);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(URL);
            post.setHeader("Authorization", authStr);
            post.setHeader("Content-Type", "application/json");

            StringEntity se = new StringEntity(json.toString());
            post.setEntity(se);

            HttpResponse response = httpClient.execute(post);
            System.out.println("Send like details status code ::: "+response.getStatusLine().getStatusCode());
            statusCode = String.valueOf(response.getStatusLine().getStatusCode());
            httpClient.getConnectionManager().shutdown();

            // Likes are deleted only on exactly 200, so after any other status they stay in the
            // database and go out again with the next upload.
            if(response.getStatusLine().getStatusCode()==200){
                db.deleteAllLikes();
                System.out.println("like count after delete ::: "+db.getLikeCount());
            }else{
                return false;
            }

        } catch (Exception ex) {
            // getMessage() can return null, in which case the failure log reads "Failed : \tnull".
            errorMsg = ex.getMessage();
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean o) {
        super.onPostExecute(o);
        // Runs on the UI thread after doInBackground; false covers both a non-200 status and an
        // exception.
        if(!o){
            SendDebugLogTask sendDebugLogTask = new SendDebugLogTask(activity,"LikeDetails API","Failed : \t"+errorMsg,statusCode,"https://api.example/api/LikeDetails");
            sendDebugLogTask.execute();
        }else{
            SendDebugLogTask sendDebugLogTask = new SendDebugLogTask(activity,"LikeDetails API","Articles Stored in DB successfully",statusCode,"https://api.example/api/LikeDetails");
            sendDebugLogTask.execute();
        }
    }
}
