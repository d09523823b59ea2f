/*
 * Shows the splash screen while it decides where the app should start and loads the articles for
 * that screen. onCreate picks one of three paths: a daily version check (ForceUpdateTask), a
 * direct start through check(), or an offline start from the local database or the notification
 * extras. check() starts a token request or an article fetch. ArticleReceiver, registered only
 * between onResume and onPause, turns the completion broadcast into a launch of the listing or
 * description screen. Each launch path calls finish(), so the splash screen leaves the back stack
 * once the next screen opens.
 */
package com.quamefen.tenews;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.microsoft.windowsazure.notifications.NotificationsManager;
import com.quamefen.db.DatabaseHelper;
import com.quamefen.notification.MyHandler;
import com.quamefen.notification.NotificationSettings;
import com.quamefen.object.ArticleObject;
import com.quamefen.services.GPSTracker;
import com.quamefen.settings.PreferenceSettings;
import com.quamefen.task.FetchArticleTask;
import com.quamefen.task.RequestForTokenTask;
import com.quamefen.task.SendDebugLogTask;
import com.quamefen.utils.Constants;
import com.quamefen.utils.JSONParser;
import com.quamefen.utils.Utility;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity displays the splash screen while fetching the articles.
 */
public class SplashActivity extends Activity {

    GPSTracker gpsTracker;
    DatabaseHelper db;
    private Dialog mDialog;
    boolean isFromNotification;
    ProgressBar progressBar;
    ArticleReceiver mArticleReceiver;
    boolean isHomePressed;
    /**
     * City name passed to the token and fetch tasks; it stays empty until check() sets it to the
     * GPS locality or the literal "Null".
     */
    String city = "";
    /**
     * Articles handed to the next screen; the broadcast list or the database list replaces it
     * before callMainActivity() reads it.
     */
    ArrayList<ArticleObject> articleObjectList = new ArrayList<ArticleObject>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.content_splash);
        Utility.getTracker(this, "Android Splash Screen");

        // MyHandler is registered with the notifications manager under the configured sender id on
        // every launch, whether or not the device is online.
        NotificationsManager.handleNotifications(this, NotificationSettings.SenderId,
                MyHandler.class);

        initViews();
        // Defaults to false when the launch intent has no such extra; the value is also saved to
        // preferences.
        isFromNotification = getIntent().getBooleanExtra("FromNotification", false);
        PreferenceSettings.setFromNotificationFlag(isFromNotification);

        if (Utility.checkInternetConnectivity(this)) {
            // One day is 24*60*60*1000 = 86,400,000 ms, so startTime is the moment exactly one day
            // ago.
            final long startTime = System.currentTimeMillis() - 24 * 60 * 60 * 1000;

            System.out.println("current time ::: " + startTime);
            // The version check runs only when the last recorded check is at least a day old. A
            // check 25 hours ago is older than startTime, so ForceUpdateTask runs; a check 2 hours
            // ago goes straight to check().
            if (PreferenceSettings.getLastUpdatedTime() <= startTime) {
                new ForceUpdateTask().execute();
            } else {
                check();
            }
        } else {
            // Offline, a notification launch opens the pushed title and abstract directly, and any
            // exception is swallowed. A normal launch shows the articles stored in the database.
            if (isFromNotification) {
                try {
                    callMainActivity(getIntent());
                } catch (Exception e) {
                }
            } else {
                articleObjectList = db.getAllArticles();
                callMainActivity();
            }
        }
    }

    /**
     * Opens the article list, or the first article when launched from a push notification
     */
    private void callMainActivity() {
        // The progress bar is hidden before leaving.
        progressBar.setVisibility(View.GONE);

        // A notification launch opens the description screen at position 0 of the list, with
        // FromNotification set. Any other launch sends the whole list to the listing screen.
        if (isFromNotification) {
            Intent i = new Intent(this, NewsDescriptionActivity.class);
            i.putExtra(Constants.ARTICLE_LIST, articleObjectList);
            i.putExtra("position", 0);
            i.putExtra("FromNotification", true);
            startActivity(i);
            finish();
        } else {
            Intent i = new Intent(this, NewsListingActivity.class);
            i.putExtra(Constants.ARTICLE_LIST, articleObjectList);
            startActivity(i);
            finish();
        }
    }

    /**
     * To navigate to Main Activity if app is opened from push notification
     */
    private void callMainActivity(Intent intent) {
        // Title and abstract are read from getIntent(); both callers pass that same intent.
        String title = getIntent().getStringExtra("article_title");
        String abst = getIntent().getStringExtra("article_abstract");

        Intent i = new Intent(this, NewsDescriptionActivity.class);
        i.putExtra("flag", true);
        i.putExtra(Constants.ARTICLE_TITLE, title);
        i.putExtra(Constants.ARTICLE_DESCRIPTION, abst);
        startActivity(i);
        finish();
    }

    /**
     * Must run before check() and the offline branch, which use gpsTracker and db. It also runs
     * before onResume registers mArticleReceiver.
     */
    private void initViews() {
        gpsTracker = new GPSTracker(this);
        db = new DatabaseHelper(SplashActivity.this);
        mArticleReceiver = new ArticleReceiver();
        progressBar = (ProgressBar) findViewById(R.id.progress);
    }

    /**
     * Starts the listing activity with the article at the given index.
     */
    private void callMainActivity(int randomInt) {
        // An index outside articleObjectList throws, the catch swallows it, and nothing is
        // launched.
        try {
            Intent i = new Intent(this, NewsListingActivity.class);
            i.putExtra("object", articleObjectList.get(randomInt));
            startActivity(i);
            finish();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(mArticleReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A completion broadcast sent while the activity is paused is missed, unless it was sent
        // sticky, in which case registration delivers it again.
        registerReceiver(mArticleReceiver, new IntentFilter(Constants.ACTION_ARTICLE_COMPLETE));
    }

    /**
     * Launches the listing screen with one random article from the bundled asset JSON. With 5
     * results, randInt(1, 5) returns 1 to 5, so the index ranInt - 1 covers 0 to 4.
     */
    private void loadStaticData() {
        try {
            JSONObject obj = new JSONObject(loadJSONFromAsset());
            JSONArray m_jArry = obj.getJSONArray("results");
            int ranInt = Utility.randInt(1, m_jArry.length());
            JSONObject jo_inside = m_jArry.getJSONObject(ranInt - 1);
            String title = jo_inside.getString("Title");
            String image = jo_inside.getString("Image");
            String des = jo_inside.getString("Content");
            // Takes a bare file name from the image path: "x/Images_Articles/Foo.jpg" splits to
            // "Foo.jpg", then on the dot to "Foo", which is lowercased below to "foo".
            final String[] img = image.split("Images_Articles/")[1].split("\\.");
            System.out.println("static image Name :: " + img[0]);
            Intent i = new Intent(this, NewsListingActivity.class);
            i.putExtra("isStatic", true);
            i.putExtra(Constants.ARTICLE_TITLE, title);
            i.putExtra(Constants.ARTICLE_DESCRIPTION, des);
            i.putExtra(Constants.ARTICLE_IMAGE, img[0].toLowerCase());
            startActivity(i);
            finish();
        } catch (JSONException e) {
        }
    }

    public String loadJSONFromAsset() {
        String json = null;
        try {
            // The whole asset is read with one read call into a buffer sized by available(); an
            // IOException makes the method return null instead of throwing.
            InputStream is = getAssets().open("static_data/static_article_json.json");

            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            return null;
        }
        return json;
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        // The stop is reported before super.onStop(), pairing with the start reported in onStart.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    private void check() {
        // Stores the pushed article id in preferences before any fetch starts.
        if (isFromNotification) {
            try {
                String id = getIntent().getStringExtra("article_id");
                PreferenceSettings.setPushArticleID(id);
            } catch (Exception e) {
            }
        }
        // Without location access the literal "Null" is sent as the city.
        if (gpsTracker.canGetLocation()) {
            city = gpsTracker.getLocality(this);
            System.out.println("city from gps ::: " + city);
        } else {
            city = "Null";
        }
        // The install log is sent once, and the flag is cleared right after the task starts,
        // whatever the task's outcome.
        if (PreferenceSettings.isFirstTimeInstall()) {
            new SendDebugLogTask(this, "Fresh Install", "Successfully installed DeviceID:," + Utility.getDeviceId(), "", "").execute();
            PreferenceSettings.setFirstTimeInstall(false);
        }

        // With no saved token, a token request is made first; otherwise the article fetch starts
        // directly.
        if (PreferenceSettings.getToken().isEmpty()) {
            new RequestForTokenTask(this, city).execute();
        } else {
            new FetchArticleTask(this, city).execute();
        }
    }

    private void showUpdateDialog() {
        // Back cancels the dialog and finishes the activity, but a touch outside does not. Hiding
        // the "no" button leaves a single OK action.
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.two_btn_dialog);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        mDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        Button yes = (Button) mDialog.findViewById(R.id.yes);
        Button no = (Button) mDialog.findViewById(R.id.no);
        TextView message = (TextView) mDialog.findViewById(R.id.msg);
        message.setText("Please update to latest version for more features");
        no.setVisibility(View.GONE);
        yes.setText("Ok");
        message.setTypeface(Utility.getDesTypeface());
        yes.setTypeface(Utility.getDesTypeface());
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // OK opens the store listing through the store URI and falls back to the web
                // listing when no app handles it. Both paths finish the splash screen, so the app
                // never goes on to the articles.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.quamefen.tenews")));
                    finish();
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.quamefen.tenews")));
                    finish();
                }
            }
        });
        mDialog.show();
    }

    /**
     * Fetches the server's app settings off the main thread, then decides on the main thread
     * whether to block the app with the update dialog. The fields start at 0f and false, so a JSON
     * failure leaves them unchanged and the app continues normally. Such a failure includes the
     * "NA" that getJSONString returns on error.
     */
    class ForceUpdateTask extends AsyncTask<Void, Void, Void> {

        float appStoreVersion = 0f;
        boolean flag;

        @Override
        protected Void doInBackground(Void... params) {

            JSONParser parse = new JSONParser();
            try {
                JSONObject object = new JSONObject(parse.getJSONString(Constants.FORCE_UPDATE_URL));
                // AppVersion is read as a string and parsed as a float, so "1.3" becomes 1.3f.
                appStoreVersion = Float.parseFloat(object.getString("AppVersion"));
                flag = object.getBoolean("ForceUpdate");
            } catch (JSONException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            PackageInfo pInfo = null;
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            // The installed versionName is parsed the same way, so the two floats compare
            // directly.
            float appCurrentVersion = Float.parseFloat(pInfo.versionName);
            System.out.println("app version::: " + appCurrentVersion + "\t" + appStoreVersion);
            // The dialog appears only when the server version is higher and ForceUpdate is true.
            // Installed 1.2 against server 1.3 with the flag true shows it; with the flag false
            // the app continues.
            if ((appCurrentVersion < appStoreVersion) && flag) {
                showUpdateDialog();
            } else {
                // Only the non-blocking path records the check time, so a pending forced update is
                // checked again on every launch.
                PreferenceSettings.setLastUpdatedTime(System.currentTimeMillis());
                check();
            }
        }
    }

    /**
     * Reacts to ACTION_ARTICLE_COMPLETE. On "Ok" it takes the list from the "ArticleList" extra
     * and launches the next screen.
     */
    public class ArticleReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constants.ACTION_ARTICLE_COMPLETE)) {
                if (intent.getStringExtra(Constants.RESULT).equals(Constants.RESULT_OK)) {
                    System.out.println("inside result ok ");

                    articleObjectList = (ArrayList<ArticleObject>) intent.getSerializableExtra("ArticleList");
                    System.out.println("article list::: " + articleObjectList);
                    callMainActivity();
                } else {
                    System.out.println("inside result not ok ");
                    // A failed result falls back only when it is the initial sticky broadcast
                    // delivered on registration. Otherwise it is ignored and the splash screen
                    // stays up.
                    if (mArticleReceiver.isInitialStickyBroadcast()) {

                        if (isFromNotification) {
                            // The fallback mirrors the offline branch of onCreate.
                            callMainActivity(getIntent());
                        } else {
                            articleObjectList = db.getAllArticles();
                            callMainActivity();
                        }
                    }
                }
            }
        }
    }
}
