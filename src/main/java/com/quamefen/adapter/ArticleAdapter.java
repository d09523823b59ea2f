/*
 * Shows a list of ArticleObject entries as RecyclerView rows with title, publish date and an image
 * loaded by Picasso, and opens NewsDescriptionActivity when a row is tapped. The adapter keeps the
 * activity and list references passed to its constructor. A tap sends the whole list plus the
 * tapped position, so the detail screen can page through the same articles.
 */
package com.quamefen.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.quamefen.object.ArticleObject;
import com.quamefen.tenews.NewsDescriptionActivity;
import com.quamefen.tenews.R;
import com.quamefen.utils.Constants;
import com.quamefen.utils.Utility;

import java.util.ArrayList;

public class ArticleAdapter extends  RecyclerView.Adapter<ArticleAdapter.MyViewHolder>{
	
	String title = "",des = "",image = "";
	
	Activity activity;
	ArrayList<ArticleObject> articleObjectList=new ArrayList<ArticleObject>();
	
	/**
	 * Each holder looks up its three views and sets their typefaces once, when its row is
	 * inflated. The click listener is also set once, but it reads the position only at click time,
	 * so a recycled holder reports the row it currently shows.
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView articleTitle,articlePublishDate;
        ImageView articleImage;
        


        public MyViewHolder(View view) {
            super(view);
            
            articleTitle = (TextView)view.findViewById(R.id.article_title);
            articlePublishDate = (TextView)view.findViewById(R.id.publish_date);
            articleImage=(ImageView)view.findViewById(R.id.article_image);
            articleTitle.setTypeface(Utility.getDesTypeface());
            articlePublishDate.setTypeface(Utility.getDesTypeface());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(activity, NewsDescriptionActivity.class);
                    // ArrayList has no dedicated putExtra overload, so this resolves to the
                    // Serializable one, and every ArticleObject in the list must be serializable
                    // at runtime.
                    i.putExtra(Constants.ARTICLE_LIST, articleObjectList);
                    // getAdapterPosition returns -1 (NO_POSITION) if the row is clicked while the
                    // adapter has changes pending layout.
                    i.putExtra("position", getAdapterPosition());
                    activity.startActivity(i);
                }
            });
        	
        }
    }
	
	/**
	 * Replaces the default empty list with the caller's list, so count and binding follow that
	 * list.
	 */
	public ArticleAdapter(Activity activity,
			ArrayList<ArticleObject> articleObjectList) {
		this.activity=activity;
		this.articleObjectList=articleObjectList;
	}

	

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		
		// attachToRoot is false because RecyclerView attaches the row itself; passing the parent
		// still lets the layout params resolve.
		View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.article_listing_item_view, parent, false);

        return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
			    
		holder.articleTitle.setText(articleObjectList.get(position).getArticleTitle());
		holder.articlePublishDate.setText(articleObjectList.get(position).getArticlePublishDate());
		// The placeholder icon shows until the image arrives, and Picasso drops any earlier
		// request that targeted this reused ImageView.
		Picasso.with(activity)
		.load(articleObjectList.get(position).getArticleImage())
		.placeholder(R.mipmap.icon).into(holder.articleImage);
			
		
		
	}

	@Override
	public int getItemCount() {
		
		// The count tracks the shared list, so the owner must call a notify method after changing
		// that list.
		return articleObjectList.size();
	}

}
