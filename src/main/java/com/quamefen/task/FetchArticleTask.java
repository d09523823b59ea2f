/*
 * Downloads news articles on a background thread and reports the result to the activity by
 * broadcast. doInBackground picks one of two URLs from the stored from-notification flag and sends
 * a GET with the stored bearer token. A feed response is parsed as a JSON array and replaces all
 * cached articles in the database; a pushed-article response is one JSON object. On an
 * authorization denial, onPostExecute starts RequestForTokenTask, which starts a new fetch once it
 * gets a token. Other failures are logged to the server, and each completion also sends a debug
 * log.
 */
package com.quamefen.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.quamefen.db.DatabaseHelper;
import com.quamefen.object.ArticleObject;
import com.quamefen.settings.PreferenceSettings;
import com.quamefen.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchArticleTask extends AsyncTask<Void, Void, Boolean> {
	Activity activity;
	String token="NA";
	String city="";
	String errorMsg="";
	String statusCode="";
	String result = null;
	/**
	 * Filled in doInBackground and read in onPostExecute, which AsyncTask runs only after
	 * doInBackground returns.
	 */
	ArrayList<ArticleObject> articleObjectList;
	String URL="";
	boolean flag=false;
	@SuppressWarnings("static-access")
	public FetchArticleTask(Activity activity,String city) {
		this.activity = activity;
		this.city=city;
		articleObjectList=new ArrayList<ArticleObject>();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Boolean doInBackground(Void... params) {
		DatabaseHelper db=new DatabaseHelper(activity);
		// True fetches one article by the stored push article id; false fetches the feed for this
		// device's city and time zone.
		if(PreferenceSettings.isFromNotification()==true){
			URL="https://api.news-service.example/api/news?articleId="+PreferenceSettings.getPushArticleID()+"&deviceID="+Utility.getDeviceId();
		}else{
			// Only spaces in the time-zone name are encoded, so a value such as "India Standard
			// Time" is sent as India%20Standard%20Time; city is appended unchanged.
			URL="https://api.news-service.example/api/news?deviceToken="+Utility.getDeviceId()+"&city="+city+
					"&timeZone="+ Utility.getCurrentTimeZone().replaceAll(" ", "%20")+"&type=android";
		}
		String authStr="Bearer "+PreferenceSettings.getToken();
		try{
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet request = new HttpGet(URL);
			request.setHeader("Authorization", authStr);
			HttpResponse response = httpclient.execute(request);
			HttpEntity entity = response.getEntity();
			// The status is recorded before the body is examined, so the debug log can report it
			// even when parsing fails.
			statusCode=String.valueOf(response.getStatusLine().getStatusCode());
			if (entity != null) {
				InputStream instream = entity.getContent();
				result= Utility.convertStreamToString(instream);
				// Either phrase in the body counts as failure whatever the HTTP status; the second
				// also makes onPostExecute request a new token.
				if(result.contains("An error has occurred.") || result.contains("Authorization has been denied for this request.")){
				return false;
			}   else{
				if(PreferenceSettings.isFromNotification()==false){
					JSONArray rootArray = new JSONArray(result);
					// The JSONArray is built before deletion, so a malformed body leaves the cache
					// intact, while an empty array still clears it.
					if(db.getArticleCount()>0){
						db.deleteAllArticle();
					}
				 for (int i=0; i<rootArray.length(); i++) {
					 ArticleObject articleObject=new ArticleObject();
					 // getString throws JSONException if any of the seven keys is missing, ending
					 // the task with false even when earlier articles were already inserted.
					 JSONObject jsonObject = rootArray.getJSONObject(i);
					 articleObject.setArticleID(jsonObject.getString("ID"));
					 articleObject.setArticleTitle(jsonObject.getString("Title"));
					 articleObject.setArticleDes(jsonObject.getString("FullDescription"));
					 articleObject.setArticleImage(jsonObject.getString("ImageUrl"));
					 articleObject.setArticleSection(jsonObject.getString("Section"));
					 articleObject.setArticleSectionID(jsonObject.getString("SectionId"));
					 articleObject.setArticlePublishDate(jsonObject.getString("PublishedDate"));
					 articleObjectList.add(articleObject);
					 db.insertArticleDetails(articleObject.getArticleID(), articleObject.getArticleTitle(), articleObject.getArticleDes(),
					 articleObject.getArticleImage(), articleObject.getArticleSection(), articleObject.getArticleSectionID(), 
					 articleObject.getArticlePublishDate());
				 }
				}else{
					// In push mode the body is a single object and nothing is written to the
					// database.
					JSONObject jsonObject = new JSONObject(result);
					 ArticleObject articleObject=new ArticleObject();
					 articleObject.setArticleID(jsonObject.getString("ID"));
					 articleObject.setArticleTitle(jsonObject.getString("Title"));
					 articleObject.setArticleDes(jsonObject.getString("FullDescription"));
					 articleObject.setArticleImage(jsonObject.getString("ImageUrl"));
					 articleObject.setArticleSection(jsonObject.getString("Section"));
					 articleObject.setArticleSectionID(jsonObject.getString("SectionId"));
					 articleObject.setArticlePublishDate(jsonObject.getString("PublishedDate"));
					 articleObjectList.add(articleObject);
				}
				instream.close();

         	}
		
		}
		}catch (ClientProtocolException e) {
			errorMsg=e.getMessage();
			return false;
		} catch (IOException e) {
			errorMsg=e.getMessage();
			return false;
		} catch (JSONException e) {
			errorMsg=e.getMessage();
			return false;
		}
		// Also reached when the response has no entity, which reports success with an empty list.
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			Utility.setArticleObjectList(articleObjectList);
			activity.sendBroadcast(new Intent(
					"article_task_complete_action").putExtra("ArticleList", articleObjectList)
					.putExtra("Result", "Ok"));
		} else {
			// this.result is the response body field, hidden by the Boolean parameter; a denial
			// starts a token request instead of sending the failure broadcast.
			if(this.result != null && this.result.contains("Authorization has been denied for this request.")){
				new RequestForTokenTask(activity, city).execute();
			}else{
				if(PreferenceSettings.isFromNotification()==true){
					new SendServiceLogTask(activity, "PushArticleServiceAndroid", "exception while fetching article using push article id", errorMsg).execute();
				}else{
				new SendServiceLogTask(activity, "ArticleServiceAndroid", "exception while fetching article", errorMsg).execute();
				}
			activity.sendBroadcast(new Intent(
					"article_task_complete_action").putExtra("Result", "NotOk"));
		}
		}
		// Debug logging runs independently of the handling above, using the status code and URL
		// captured in doInBackground.
		if(result==false){
			if(PreferenceSettings.isFromNotification()==true){
				new SendDebugLogTask(activity, "Push Notifications News API", "Failed : \t"+errorMsg, statusCode, URL).execute();
			}else{
				new SendDebugLogTask(activity, "News API", "Failed : \t"+errorMsg, statusCode, URL).execute();
			}
		}else{
			if(PreferenceSettings.isFromNotification()==true){
				new SendDebugLogTask(activity, "Push Notifications News API", "Push Notification received successfully", statusCode, URL).execute();
			}else{
				new SendDebugLogTask(activity, "News API", "News fetched successfully", statusCode, URL).execute();
			}
			
		}
	}
}
