package com.quamefen.tenews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quamefen.settings.PreferenceSettings;

import org.junit.Test;


public class SplashActivityTest extends AppTestSupport {

    @Test
    public void startOnlineShowsTheFetchedArticles() {
        startApp(null);
        Intent next = nextStarted();
        assertEquals(NewsListingActivity.class.getName(), next.getComponent().getClassName());
        NewsListingActivity listing = launch(next);
        RecyclerView list = (RecyclerView) ((ViewGroup) listing.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(10, list.getAdapter().getItemCount());
        TextView title = (TextView) list.getChildAt(0).findViewById(R.id.article_title);
        assertEquals("City council approves new cycle lanes", title.getText().toString());
        assertTrue(!PreferenceSettings.getToken().isEmpty());
        waitFor(() -> server.posted("/api/DebuggingLog").stream().filter(b -> b.contains("Fresh Install")).count() == 1);
    }
}
