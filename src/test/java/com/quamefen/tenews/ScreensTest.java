/*
 * Robolectric tests of the article screens. The listing binds each row and opens the description
 * on a tap, or shows cached rows when no list is passed. The description pager shows, shares and
 * likes the current article. Likes are kept in the database and posted to LikeDetails as one batch
 * once ten distinct ones are stored, then cleared.
 */
package com.quamefen.tenews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamefen.db.DatabaseHelper;
import com.quamefen.object.ArticleObject;
import com.quamefen.utils.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class ScreensTest extends AppTestSupport {

    /**
     * Fields carry the index, so article 2 has id a2, Title 2 and Text 2, which is what the screen
     * assertions look for.
     */
    static ArrayList<ArticleObject> articles(int count) {
        ArrayList<ArticleObject> articles = new ArrayList<ArticleObject>();
        for (int i = 0; i < count; i++) {
            ArticleObject article = new ArticleObject();
            article.setArticleID("a" + i);
            article.setArticleTitle("Title " + i);
            article.setArticleDes("Text " + i);
            article.setArticleImage("http://images.news-service.example/" + i + ".jpg");
            article.setArticleSection("Local");
            article.setArticleSectionID("1");
            article.setArticlePublishDate("2026-12-0" + (i + 1));
            articles.add(article);
        }
        return articles;
    }

    /**
     * Opens the pager over ten built articles with the given page current.
     */
    NewsDescriptionActivity description(int position) {
        return launch(new Intent(app(), NewsDescriptionActivity.class)
                .putExtra(Constants.ARTICLE_LIST, articles(10)).putExtra("position", position));
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theListShowsEachArticleAndATapOpensItsDescription() {
        NewsListingActivity listing = launch(new Intent(app(), NewsListingActivity.class)
                .putExtra(Constants.ARTICLE_LIST, articles(3)));
        // Child 1 of three rows is the second article, Title 1.
        View row = list(listing).getChildAt(1);
        assertEquals("Title 1", text(row, R.id.article_title));
        assertEquals("2026-12-02", text(row, R.id.publish_date));
        ImageView image = (ImageView) row.findViewById(R.id.article_image);
        // The row's image view holds the app icon drawable, checked by the resource it was made
        // from.
        assertEquals(R.mipmap.icon, shadowOf(image.getDrawable()).getCreatedFromResId());
        row.performClick();
        Intent next = nextStarted();
        assertEquals(NewsDescriptionActivity.class.getName(), next.getComponent().getClassName());
        // The tapped position and the whole three-article list travel to the description.
        assertEquals(1, next.getIntExtra("position", -1));
        assertEquals(3, ((ArrayList<?>) next.getSerializableExtra(Constants.ARTICLE_LIST)).size());
    }

    @Test
    public void theListWithoutArticlesShowsTheCachedOnes() {
        new DatabaseHelper(app()).insertArticleDetails("7", "Cached story", "Text", "http://images.news-service.example/7.jpg", "Local", "1", "2026-12-01");
        // Only FromNotification is set and no ARTICLE_LIST, so the listing reads the single cached
        // row.
        NewsListingActivity listing = launch(new Intent(app(), NewsListingActivity.class).putExtra("FromNotification", true));
        RecyclerView list = list(listing);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Cached story", text(list.getChildAt(0), R.id.article_title));
    }

    @Test
    public void anArticleIsReadSharedAndLiked() {
        NewsDescriptionActivity activity = description(2);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
        boolean shown = false;
        // The pager also keeps neighbouring pages as children, so every child is checked for the
        // current article's texts.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            shown |= text(page, R.id.article_title).equals("Title 2") && text(page, R.id.article_des).equals("Text 2");
        }
        assertTrue(shown);
        // Page 3 is now current, so share and like act on article a3.
        pager.setCurrentItem(3);
        View share = activity.findViewById(R.id.share);
        // The fab toggles the share button: this click shows it, the one at the end hides it
        // again.
        activity.findViewById(R.id.fab).performClick();
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the current page's id, a3.
        assertEquals("http://share.example//sso?articleid=a3", shared.getStringExtra(Intent.EXTRA_TEXT));
        activity.findViewById(R.id.like).performClick();
        assertEquals("Liked", ShadowToast.getTextOfLatestToast());
        // The like is stored as well as confirmed by the toast.
        assertTrue(new DatabaseHelper(app()).isLikedAlready("a3"));
        activity.findViewById(R.id.fab).performClick();
        assertEquals(View.GONE, share.getVisibility());
    }

    @Test
    public void likesArePostedOnceTenAreStoredAndThenCleared() throws Exception {
        NewsDescriptionActivity activity = description(0);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        View like = activity.findViewById(R.id.like);
        // Likes on pages 0 to 8, then a second like on page 8, which adds nothing, so nine are
        // stored.
        for (int i = 0; i < 9; i++) {
            pager.setCurrentItem(i);
            like.performClick();
        }
        like.performClick();
        DatabaseHelper db = new DatabaseHelper(app());
        assertEquals(9, db.getLikeCount());
        settle();
        // settle lets any posting finish first, so an empty LikeDetails shows nine likes are not
        // sent.
        assertTrue(server.posted("/api/LikeDetails").isEmpty());
        pager.setCurrentItem(9);
        // The tenth distinct like sends all ten in one request's results array.
        like.performClick();
        waitFor(() -> server.posted("/api/LikeDetails").size() == 1);
        assertEquals(10, new JSONObject(server.posted("/api/LikeDetails").get(0)).getJSONArray("results").length());
        // The stored likes are cleared only after the post, hence a wait rather than a direct
        // check.
        waitFor(() -> db.getLikeCount() == 0);
    }
}
