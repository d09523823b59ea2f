/*
 * Robolectric tests of starting the app through SplashActivity. Online, it fetches and opens the
 * listing; a newer forced version on the server brings up an update dialog; offline, it lists
 * cached articles. A start from a push opens that article first, from the server online and from
 * the push text offline. Server settings are written through appSettings before the app starts.
 */
package com.quamefen.tenews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quamefen.db.DatabaseHelper;
import com.quamefen.object.ArticleObject;
import com.quamefen.settings.PreferenceSettings;
import com.quamefen.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

public class SplashActivityTest extends AppTestSupport {

    /**
     * The extras a notification tap delivers, the same keys PushTest reads from the notification's
     * intent.
     */
    static Bundle push(String articleId) {
        Bundle push = new Bundle();
        push.putBoolean("FromNotification", true);
        push.putString("article_id", articleId);
        push.putString("article_title", "Marathon route announced");
        push.putString("article_abstract", "It starts at the harbour.");
        return push;
    }

    @Test
    public void startOnlineShowsTheFetchedArticles() {
        startApp(null);
        Intent next = nextStarted();
        assertEquals(NewsListingActivity.class.getName(), next.getComponent().getClassName());
        RecyclerView list = list(launch(next));
        assertEquals(10, list.getAdapter().getItemCount());
        TextView title = (TextView) list.getChildAt(0).findViewById(R.id.article_title);
        assertEquals("City council approves new cycle lanes", title.getText().toString());
        assertFalse(PreferenceSettings.getToken().isEmpty());
        // A first start posts exactly one Fresh Install debugging log.
        assertEquals(1, posted("/api/DebuggingLog", "Fresh Install"));
        settle();
        // settle waits for every task first, so a late failure would show up in this count.
        assertEquals(0, posted("/api/DebuggingLog", "Failed"));
    }

    @Test
    public void forcedUpdateAsksForTheStoreAndOpensIt() throws Exception {
        // The server advertises version 2.0 and forces the update.
        appSettings("2.0", true);
        startApp(null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Please update to latest version for more features",
                ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
        dialog.findViewById(R.id.yes).performClick();
        // Yes opens the store page for the app's package.
        assertEquals("market://details?id=com.quamefen.tenews", nextStarted().getDataString());
    }

    @Test
    public void aForcedUpdateLeftWithBackClosesTheAppAndAsksAgainAtTheNextStart() throws Exception {
        appSettings("2.0", true);
        SplashActivity splash = startApp(null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back on the forced dialog must finish the splash rather than go on to the listing.
        dialog.onBackPressed();
        waitFor(splash::isFinishing);
        startApp(null);
        // A different dialog object shows the prompt was built again by the new start, not left
        // from the first.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        assertEquals("Please update to latest version for more features",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString());
    }

    @Test
    public void noForcedUpdateUnlessTheServerFlagsANewerVersion() throws Exception {
        // A newer version without ForceUpdate lets the start go on to the listing.
        appSettings("2.0", false);
        startApp(null);
        assertEquals(NewsListingActivity.class.getName(), nextStarted().getComponent().getClassName());
        // ForceUpdate with a version that is not newer must not prompt either.
        appSettings("1.0", true);
        PreferenceSettings.setLastUpdatedTime(-1);
        startApp(null);
        assertEquals(NewsListingActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Neither start showed a dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void freshInstallIsLoggedOnlyOnce() {
        startApp(null);
        nextStarted();
        startApp(null);
        nextStarted();
        // Waiting for two fetch logs makes sure both starts have posted their logs before Fresh
        // Install is counted.
        waitFor(() -> posted("/api/DebuggingLog", "News fetched successfully") == 2);
        assertEquals(1, posted("/api/DebuggingLog", "Fresh Install"));
    }

    @Test
    public void startOfflineShowsTheCachedArticles() {
        new DatabaseHelper(app()).insertArticleDetails("7", "Cached story", "Text", "http://images.news-service.example/7.jpg", "Local", "1", "2026-12-01");
        // Wifi and mobile both report disconnected, so the start takes the cached path.
        offline();
        startApp(null);
        Intent next = nextStarted();
        assertEquals(NewsListingActivity.class.getName(), next.getComponent().getClassName());
        // The cached rows reach the listing as the intent's serialized list.
        ArrayList<ArticleObject> articles = (ArrayList<ArticleObject>) next.getSerializableExtra(Constants.ARTICLE_LIST);
        assertEquals("Cached story", articles.get(0).getArticleTitle());
    }

    @Test
    public void openedFromAPushOnlineShowsThatArticleThenTheListing() {
        startApp(push("107"));
        Intent next = nextStarted();
        assertEquals(NewsDescriptionActivity.class.getName(), next.getComponent().getClassName());
        NewsDescriptionActivity description = launch(next);
        TextView title = (TextView) description.findViewById(R.id.article_title);
        assertEquals("Marathon route announced", title.getText().toString());
        // Backing out of the pushed article goes on to the listing.
        description.onBackPressed();
        assertEquals(NewsListingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void openedFromAPushOfflineShowsThePushText() {
        offline();
        startApp(push("107"));
        NewsDescriptionActivity description = launch(nextStarted());
        assertEquals("Marathon route announced", ((TextView) description.findViewById(R.id.article_title)).getText().toString());
        // Offline, the title and text come from the push extras.
        assertEquals("It starts at the harbour.", ((TextView) description.findViewById(R.id.article_des)).getText().toString());
    }

    @Test
    public void aPushArticleTheServerDoesNotKnowPostsTheServiceLog() {
        // An id the server has no article for; the failure shows in both the ServiceLog and the
        // debugging log.
        startApp(push("999"));
        waitFor(() -> posted("/api/ServiceLog", "PushArticleServiceAndroid") == 1);
        waitFor(() -> posted("/api/DebuggingLog", "Push Notifications News API") == 1);
    }
}
