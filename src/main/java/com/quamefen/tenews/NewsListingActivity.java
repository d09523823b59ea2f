/*
 * Builds the article list screen in code as a full-screen RecyclerView. The articles come from the
 * intent's serialized list, or from the database cache when the intent has none.
 */
package com.quamefen.tenews;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.quamefen.adapter.ArticleAdapter;
import com.quamefen.db.DatabaseHelper;
import com.quamefen.object.ArticleObject;
import com.quamefen.utils.Constants;

import java.util.ArrayList;

/**
 * Lists the articles handed in "ArticleList", or the cached ones when none are handed in.
 */
public class NewsListingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent without the ARTICLE_LIST extra gives null here, as in a start with only
        // FromNotification set.
        ArrayList<ArticleObject> articleObjectList =
                (ArrayList<ArticleObject>) getIntent().getSerializableExtra(Constants.ARTICLE_LIST);
        if (articleObjectList == null) {
            articleObjectList = new DatabaseHelper(this).getAllArticles();
        }
        // There is no layout resource; the RecyclerView is the whole content view, so tests find
        // it as the first child of android.R.id.content.
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ArticleAdapter(this, articleObjectList));
        setContentView(recyclerView);
    }
}
