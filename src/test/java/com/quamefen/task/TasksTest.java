/*
 * Robolectric tests of the background tasks against the local NewsApiServer. Getting a token
 * starts a fetch and sends user details once. A fetch replaces the article cache, and a refused
 * token is renewed and the fetch rerun. Failures post service logs. Outcomes are read from
 * ACTION_ARTICLE_COMPLETE broadcasts, request bodies the server recorded and stored preferences.
 */
package com.quamefen.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quamefen.db.DatabaseHelper;
import com.quamefen.object.ArticleObject;
import com.quamefen.settings.PreferenceSettings;
import com.quamefen.tenews.AppTestSupport;
import com.quamefen.utils.Constants;
import com.quamefen.utils.Utility;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class TasksTest extends AppTestSupport {
    Activity activity;

    @Before
    public void listFetch() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The flag is static state that outlives a test, so each test starts with it false.
        PreferenceSettings.setFromNotificationFlag(false);
    }

    /** The result each FetchArticleTask broadcast, once there are as many as expected. */
    List<Intent> fetched(int count) {
        List<Intent> results = new ArrayList<Intent>();
        waitFor(() -> {
            // The shadow keeps every broadcast sent, so the list is rebuilt on each poll rather
            // than appended to.
            results.clear();
            for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
                if (Constants.ACTION_ARTICLE_COMPLETE.equals(intent.getAction())) {
                    results.add(intent);
                }
            }
            // Equality, not at least: if more broadcasts than expected arrive before the check
            // passes, the wait times out.
            return results.size() == count;
        });
        return results;
    }

    @Test
    public void aTokenIsStoredTheFetchStartsAndTheDeviceRegisters() throws Exception {
        // The token task's own end isn't broadcast; the fetch it starts is, so one article
        // broadcast marks the chain done.
        new RequestForTokenTask(activity, "Accra").execute();
        assertEquals(Constants.RESULT_OK, fetched(1).get(0).getStringExtra(Constants.RESULT));
        assertTrue(PreferenceSettings.getToken().length() > 0);
        // UserDetails is posted apart from the fetch result, so it gets its own wait.
        waitFor(() -> server.posted("/api/UserDetails").size() == 1);
        JSONObject details = new JSONObject(server.posted("/api/UserDetails").get(0));
        assertEquals("Accra", details.getString("DefaultCity"));
        assertTrue(hubRegistration().startsWith(details.getString("Token") + " "));
    }

    @Test
    public void userDetailsGoOutWithTheFirstTokenOnly() {
        new RequestForTokenTask(activity, "Accra").execute();
        fetched(1);
        new RequestForTokenTask(activity, "Accra").execute();
        fetched(2);
        // Both chains are waited on through their two DebuggingLog posts before UserDetails is
        // counted, so a second post would already have arrived.
        waitFor(() -> posted("/api/DebuggingLog", "Token generated successfully") == 2);
        assertEquals(1, server.posted("/api/UserDetails").size());
    }

    @Test
    public void userDetailsThatFailGoOutWithTheNextToken() throws Exception {
        new RequestForTokenTask(activity, "Accra").execute();
        // Sleeping instead of waitFor leaves the main looper unrun, so nothing the token task
        // passes on through the main thread can start before the server is stopped.
        while (tasks.getCompletedTaskCount() == 0) {
            Thread.sleep(10);
        }
        // The token has come; what it starts finds the server gone.
        server.stop();
        assertEquals(Constants.RESULT_NOT_OK, fetched(1).get(0).getStringExtra(Constants.RESULT));
        // The failed follow-ups finish before the restart, so none of them reaches the new server.
        settle();
        server.start(443);
        new RequestForTokenTask(activity, "Accra").execute();
        // One UserDetails post after the restart shows the details unsent the first time went out
        // with the new token.
        waitFor(() -> server.posted("/api/UserDetails").size() == 1);
    }

    @Test
    public void aFetchReplacesTheCachedArticlesAndBroadcastsThem() {
        DatabaseHelper db = new DatabaseHelper(app());
        // A stale row goes in first; ten cached rows afterwards, not eleven, show the fetch
        // replaced the cache.
        db.insertArticleDetails("1", "Stale story", "Text", "", "Local", "1", "2026-11-01");
        // A token the server issued, so the fetch is accepted without renewal.
        PreferenceSettings.setToken(server.issueToken());
        new FetchArticleTask(activity, "Accra").execute();
        Intent result = fetched(1).get(0);
        assertEquals(10, ((ArrayList<ArticleObject>) result.getSerializableExtra(Constants.ARTICLE_LIST)).size());
        ArrayList<ArticleObject> cached = db.getAllArticles();
        assertEquals(10, cached.size());
        assertEquals("City council approves new cycle lanes", cached.get(0).getArticleTitle());
        waitFor(() -> posted("/api/DebuggingLog", "News fetched successfully") == 1);
    }

    @Test
    public void aDeniedTokenGetsANewTokenAndTheFetchRunsAgain() {
        // A token the server never issued, so the first request is refused.
        PreferenceSettings.setToken("expired");
        new FetchArticleTask(activity, "Accra").execute();
        // The one broadcast is OK, so the refusal was handled by getting a new token and fetching
        // again.
        assertEquals(Constants.RESULT_OK, fetched(1).get(0).getStringExtra(Constants.RESULT));
        assertNotEquals("expired", PreferenceSettings.getToken());
        waitFor(() -> posted("/api/DebuggingLog", "Token generated successfully") == 1);
    }

    @Test
    public void aFailedFetchPostsTheServiceLog() throws Exception {
        // The copied feed is overwritten so the server answers with a body that does not parse as
        // JSON.
        Files.writeString(articles.toPath(), "not json");
        PreferenceSettings.setToken(server.issueToken());
        new FetchArticleTask(activity, "Accra").execute();
        assertEquals(Constants.RESULT_NOT_OK, fetched(1).get(0).getStringExtra(Constants.RESULT));
        waitFor(() -> posted("/api/ServiceLog", "ArticleServiceAndroid") == 1);
    }

    @Test
    public void anArticleStreamThatBreaksOffIsAnErrorNotAShortText() {
        // Yields a partial JSON prefix and then throws, as a connection reset mid-read would.
        InputStream breaksOff = new SequenceInputStream(new ByteArrayInputStream("[{\"ID\":".getBytes()), new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("Connection reset");
            }
        });
        // The IOException must come through; returning the prefix would pass off a cut text as a
        // whole one.
        assertThrows(IOException.class, () -> Utility.convertStreamToString(breaksOff));
    }

    @Test
    public void eachLogTaskReachesTheServer() {
        // Both run on the single-thread executor; each wait counts only bodies that hold its own
        // text.
        new SendDebugLogTask(activity, "Some API", "Failed", "500", "http://api.example/some").execute();
        new SendServiceLogTask(activity, "SomeServiceAndroid", "exception while doing it", "boom").execute();
        waitFor(() -> posted("/api/DebuggingLog", "Some API") == 1);
        waitFor(() -> posted("/api/ServiceLog", "SomeServiceAndroid") == 1);
    }
}
