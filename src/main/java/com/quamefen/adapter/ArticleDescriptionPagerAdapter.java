/*
 * Builds one scrollable page per article, showing its title, description and Picasso-loaded image,
 * for a ViewPager. The constructor also prepares two 700 ms animators that slide a share button
 * left by 15% of the display width and back. Every page registers this adapter as its scroll
 * listener. Because getItemPosition returns POSITION_NONE and saveState returns null, all pages
 * are rebuilt on notifyDataSetChanged and no adapter state is saved.
 */
package com.quamefen.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.quamefen.object.ArticleObject;
import com.quamefen.tenews.R;
import com.quamefen.utils.CustomScrollView;
import com.quamefen.utils.ScrollViewListener;
import com.quamefen.utils.Utility;

import java.util.ArrayList;

public class ArticleDescriptionPagerAdapter extends PagerAdapter implements
		ScrollViewListener {
	Activity activity;
	ArrayList<ArticleObject> list;
	LayoutInflater inflater;
	int currentPosition;
	FloatingActionButton shareButton;

	boolean isHomePressed;

	public ArticleDescriptionPagerAdapter(Activity activity,
										  ArrayList<ArticleObject> list, int pos,
										  FloatingActionButton shareButton) {

		// activity must be set before getXFraction runs below, because that method reads the
		// window service from it.
		this.activity = activity;
		this.list = list;
		this.shareButton = shareButton;
		// Animates from 0 to minus the fraction; on a 1080 px wide display the button slides 162
		// px left, and hideShare reverses the same distance.
		showShare = ObjectAnimator.ofFloat(shareButton, "translationX", 0,
				-getXFraction());
		showShare.setDuration(700);
		hideShare = ObjectAnimator.ofFloat(shareButton, "translationX",
				-getXFraction(), 0);
		hideShare.setDuration(700);
		
		inflater = activity.getLayoutInflater();
	}

	ObjectAnimator showShare;
	ObjectAnimator hideShare;

	
	  /**
	   * Integer math truncates the result: 1080 * 15 / 100 = 162, while 1079 * 15 / 100 = 16185 /
	   * 100 = 161.
	   */
	  public float getXFraction() { 
		  WindowManager wm = (WindowManager) activity .getSystemService(Context.WINDOW_SERVICE); 
		  Display display = wm.getDefaultDisplay(); 
		  int displayWidth = display.getWidth(); 
		  int xFraction = (displayWidth * 15) / 100; 
		  return xFraction; 
	  }
	 

	public int getCount() {
		return list.size();
	}

	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page View itself as the key object, so equality with the
		// view identifies the page.
		return view.equals(object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager destroy and recreate every page on
		// notifyDataSetChanged, so edited list content is redrawn.
		return POSITION_NONE;
	}

	@Override
	public Parcelable saveState() {

		// Returning null gives the ViewPager no adapter state to restore.
		return null;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		try {
			// Any failure to remove the page is logged with an empty tag and is not rethrown.
			container.removeView((View) object);
		} catch (Exception e) {
			Log.e("", "Exception In destroyItem in MyPagerAdapter:" + e);
		}
	}

	boolean flag;

	public Object instantiateItem(ViewGroup container, int position) {
		// attachToRoot is false because the view is added to the container explicitly before
		// returning.
		View itemView = inflater.inflate(R.layout.item_view, container, false);
		final TextView articleTitle = (TextView) itemView
				.findViewById(R.id.article_title);
		final TextView articleDes = (TextView) itemView
				.findViewById(R.id.article_des);
		final TextView alertMsg = (TextView) itemView
				.findViewById(R.id.alert_msg);
		final ImageView articleImage = (ImageView) itemView
				.findViewById(R.id.article_image);
		final ImageView articleImageView = (ImageView) itemView
				.findViewById(R.id.article_image1);
		final CustomScrollView scrollView = (CustomScrollView) itemView
				.findViewById(R.id.scrollView);

		// Scroll events from every page are routed to this adapter's onScrollChanged.
		scrollView.setScrollViewListener(this);

		articleTitle.setTypeface(Utility.getHeaderTypeface());
		articleDes.setTypeface(Utility.getDesTypeface());
		alertMsg.setTypeface(Utility.getDesTypeface());

		articleTitle.setText(list.get(position).getArticleTitle());
		articleDes.setText(list.get(position).getArticleDes());
		// adjustViewBounds keeps the loaded image's aspect ratio when the view resizes to fit it.
		articleImage.setAdjustViewBounds(true);
		Picasso.with(activity).load(list.get(position).getArticleImage())
				.placeholder(R.drawable.placeholder_img).into(articleImage);

		container.addView(itemView, 0);

		return itemView;
	}
	

	@Override
	public void onScrollChanged(CustomScrollView scrollView, int x, int y,
			int oldx, int oldy) {
	}

}
