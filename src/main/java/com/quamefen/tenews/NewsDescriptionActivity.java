/*
 * Shows the full text of news articles, either as a single offline view filled from intent extras
 * or as a swipeable pager over an article list. In pager mode the share and like buttons act on
 * the selected page index, which the page-change listener keeps current. Liking stores the article
 * in DatabaseHelper, and once ten or more likes are stored it starts SendLikeDetailsTask to upload
 * them. The info button toggles the share and like buttons. Pressing back after arriving from a
 * notification opens NewsListingActivity, and activity start and stop are reported to Google
 * Analytics.
 */
package com.quamefen.tenews;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.eftimoff.viewpagertransformers.AccordionTransformer;
import com.eftimoff.viewpagertransformers.BackgroundToForegroundTransformer;
import com.eftimoff.viewpagertransformers.CubeInTransformer;
import com.eftimoff.viewpagertransformers.CubeOutTransformer;
import com.eftimoff.viewpagertransformers.DefaultTransformer;
import com.eftimoff.viewpagertransformers.DepthPageTransformer;
import com.eftimoff.viewpagertransformers.DrawFromBackTransformer;
import com.eftimoff.viewpagertransformers.FlipHorizontalTransformer;
import com.eftimoff.viewpagertransformers.FlipVerticalTransformer;
import com.eftimoff.viewpagertransformers.ForegroundToBackgroundTransformer;
import com.eftimoff.viewpagertransformers.RotateDownTransformer;
import com.eftimoff.viewpagertransformers.RotateUpTransformer;
import com.eftimoff.viewpagertransformers.StackTransformer;
import com.eftimoff.viewpagertransformers.TabletTransformer;
import com.eftimoff.viewpagertransformers.ZoomInTransformer;
import com.eftimoff.viewpagertransformers.ZoomOutSlideTransformer;
import com.eftimoff.viewpagertransformers.ZoomOutTranformer;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.quamefen.adapter.ArticleDescriptionPagerAdapter;
import com.quamefen.db.DatabaseHelper;
import com.quamefen.object.ArticleObject;
import com.quamefen.settings.PreferenceSettings;
import com.quamefen.task.SendLikeDetailsTask;
import com.quamefen.utils.Utility;

import java.util.ArrayList;

public class NewsDescriptionActivity extends AppCompatActivity {
    TextView articleTitle,articleAbstract;
    ObjectAnimator showShare;
    ObjectAnimator hideShare;
    ViewPager pager;
    FloatingActionButton info,share,shareButton,like;
    boolean flag1;
    ArticleDescriptionPagerAdapter adapter;
    ArrayList<ArticleObject> articleObjectList = new ArrayList<>();
    /**
     * Index of the article on screen; it starts from the "position" extra, changes on every page
     * selection, and is read by the share and like handlers.
     */
    int selectedPosition;
    Dialog mDialog;
    boolean isHomePressed;
    /**
     * True means share and like are currently hidden, so the first info tap shows them.
     */
    boolean menuPressed = true;
    /**
     * Stays false in the offline branch, since only the pager branch reads the FromNotification
     * extra.
     */
    boolean isFromNotification;
    DatabaseHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A true "flag" extra selects the offline layout; that branch never calls initViews, so
        // pager, the buttons and db stay null there.
        boolean flag = getIntent().getBooleanExtra("flag",false);
        if(flag){
            setContentView(R.layout.push_offline_view);
            String title = getIntent().getStringExtra("Title");
            String description = getIntent().getStringExtra("FullDescription");
            TextView articleTitle = (TextView) findViewById(R.id.article_title);
            TextView articleDes = (TextView) findViewById(R.id.article_des);
            TextView alertMsg = (TextView) findViewById(R.id.alert_msg);
            articleTitle.setTypeface(Utility.getHeaderTypeface());
            articleDes.setTypeface(Utility.getDesTypeface());
            alertMsg.setTypeface(Utility.getDesTypeface());

            articleTitle.setText(title);
            articleDes.setText(description);
        }else {
            setContentView(R.layout.view_pager);
            Utility.getTracker(this, "Android News Description Screen");

            initViews();
            isFromNotification = getIntent().getBooleanExtra("FromNotification",false);
            // The adapter receives the list, the start position and the share button;
            // setCurrentItem then opens the pager on that same position.
            articleObjectList = (ArrayList<ArticleObject>) getIntent().getSerializableExtra("ArticleList");
            selectedPosition = getIntent().getIntExtra("position", 0);
            adapter = new ArticleDescriptionPagerAdapter(this, articleObjectList, selectedPosition, shareButton);
            pager.setAdapter(adapter);
            pager.setCurrentItem(selectedPosition);

            try {
                // RotateDownTransformer is created by reflection, and true reverses the drawing
                // order of pages; if instantiation throws, no transformer is set and pages slide
                // normally.
                pager.setPageTransformer(true, new TransformerItem(RotateDownTransformer.class).clazz.newInstance());
            } catch (InstantiationException e) {
                // Do nothing.
            } catch (IllegalAccessException e) {
                // Do nothing.
            }
            // Leaves a 30-pixel gap between pages, filled with the grad1 drawable.
            pager.setPageMargin(30);
            pager.setPageMarginDrawable(R.drawable.grad1);
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps selectedPosition in step with the visible page, so share and like
                    // target the article shown rather than the one first opened.
                    selectedPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }


    }

    private void initViews() {
        pager = (ViewPager) findViewById(R.id.pager);
        shareButton = (FloatingActionButton) findViewById(R.id.fabshare);
        info = (FloatingActionButton) findViewById(R.id.fab);
        share = (FloatingActionButton) findViewById(R.id.share);
        like = (FloatingActionButton) findViewById(R.id.like);
        db = new DatabaseHelper(this);

        // When offline, the info button is hidden, which removes the only control here that
        // toggles share and like.
        boolean isConnected = Utility.checkInternetConnectivity(this);
        if(!isConnected){
            info.setVisibility(View.GONE);
        }

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a share link from the current article's ID and hands it as plain text to
                // the system chooser.
                String _id = articleObjectList.get(selectedPosition).getArticleID();
                String imageUrl = "http://share.example//sso?articleid=" + _id;
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, imageUrl);
                startActivity(Intent.createChooser(sharingIntent, "Tenews Sharing..."));
            }



        });

        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(NewsDescriptionActivity.this,"Liked",Toast.LENGTH_SHORT).show();
                // Duplicates are filtered by article ID, so liking an article again stores nothing
                // and cannot trigger an upload.
                boolean isLikedAlready = db.isLikedAlready(articleObjectList.get(selectedPosition).getArticleID());
                if(!isLikedAlready) {
                    ArticleObject articleObject = articleObjectList.get(selectedPosition);
                    db.insertLikeDetails(articleObject.getArticleID(), articleObject.getArticleTitle(), articleObject.getArticleDes(), articleObject.getArticleImage(), articleObject.getArticleSection(), articleObject.getArticleSectionID(), articleObject.getArticlePublishDate());
                    int likeCount = db.getLikeCount();
                    // Example: with nine likes stored, a new like makes the count 10 and starts
                    // the upload, and a 200 reply deletes all likes so the count returns to 0. If
                    // the upload fails, the likes remain, so each further new like (count 11, 12,
                    // and so on) starts another upload.
                    if (likeCount >= 10) {
                        SendLikeDetailsTask sendLikeDetailsTask = new SendLikeDetailsTask(NewsDescriptionActivity.this);
                        sendLikeDetailsTask.execute();
                    }
                }
            }
        });

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips menuPressed and shows or hides share and like together.
                if(menuPressed){
                    menuPressed = false;
                    share.setVisibility(View.VISIBLE);
                    like.setVisibility(View.VISIBLE);
                }else {
                    menuPressed = true;
                    share.setVisibility(View.GONE);
                    like.setVisibility(View.GONE);
                }

            }
        });


    }

    /**
     * Returns 15 percent of the display width in pixels, computed in integer arithmetic before
     * conversion: a 1080-pixel width gives 1080*15 = 16200, then /100 = 162, returned as 162.0.
     */
    public float getXFraction() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        return width * 15/100;
    }

    /**
     * Pairs a page transformer class with its simple class name, which toString returns.
     */
    private static final class TransformerItem {

        final Class<? extends ViewPager.PageTransformer> clazz;
        final String title;

        public TransformerItem(Class<? extends ViewPager.PageTransformer> clazz) {
            this.clazz = clazz;
            title = clazz.getSimpleName();
        }

        @Override
        public String toString() {
            return title;
        }

    }

    /**
     * Filled once by the static block when the class loads, with seventeen transformer classes in
     * a fixed order.
     */
    private static final ArrayList<TransformerItem> TRANSFORM_CLASSES;

    static {
        TRANSFORM_CLASSES = new ArrayList<TransformerItem>();
        TRANSFORM_CLASSES.add(new TransformerItem(CubeInTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(DefaultTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(AccordionTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(BackgroundToForegroundTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(DepthPageTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(ForegroundToBackgroundTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(CubeOutTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(FlipHorizontalTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(FlipVerticalTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(RotateDownTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(RotateUpTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(StackTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(TabletTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(ZoomInTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(ZoomOutTranformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(ZoomOutSlideTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(DrawFromBackTransformer.class));
    }

    @Override
    protected void onStart() {
        // Paired with onStop: start is reported after super.onStart and stop before super.onStop,
        // so reporting covers the span in which the activity is started.
        super.onStart();
        // Google Analytics
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first; when it was opened from a
        // notification, the branch then clears the notification flag and starts
        // NewsListingActivity with FromNotification set, so the user lands on the listing.
        super.onBackPressed();
        if(isFromNotification){
            PreferenceSettings.setFromNotificationFlag(false);
            Intent i= new Intent(this,NewsListingActivity.class);
            i.putExtra("FromNotification",true);
            startActivity(i);
            this.finish();
        }
    }
}
