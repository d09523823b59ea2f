/*
 * Stores articles in a local SQLite database with two tables of identical columns, one for liked
 * articles and one for saved articles. Each insert opens a writable database, puts seven named
 * columns, inserts one row and closes the database. The read methods turn every row into an
 * ArticleObject by looking up columns by name, and the count methods fetch all rows and count
 * them. isLikedAlready searches the like table by ArticleID. Raising DATABASE_VERSION drops and
 * recreates both tables.
 */
package com.quamefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quamefen.object.ArticleObject;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "tenews_db";
	/**
	 * Changing this value triggers onUpgrade, which discards every stored like and article.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String LIKE_DETAILS_TABLE_NAME = "like_details_table";
	private static final String ARTICLE_DETAILS_TABLE_NAME = "article_details_table";
	

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only ID is unique, so the same ArticleID can be inserted many times. The declared type
		// STRING gives SQLite NUMERIC affinity, so numeric-looking text such as "42" may be stored
		// as a number, though getString still returns it as text.
		db.execSQL("CREATE TABLE " + LIKE_DETAILS_TABLE_NAME
				+ "(ID INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "ArticleID STRING,"
                + "ArticleTitle STRING,"
                + "ArticleDescription STRING,"
				+ "ArticleImageUrl STRING,"
				+ "ArticleSectionID STRING,"
				+ "ArticleSection STRING,"
				+ "ArticlePublishDate STRING)");

		// Uses the same columns as the like table, so both read loops map rows the same way.
		db.execSQL("CREATE TABLE " + ARTICLE_DETAILS_TABLE_NAME
				+ "(ID INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "ArticleID STRING,"
				+ "ArticleTitle STRING,"
				+ "ArticleDescription STRING,"
				+ "ArticleImageUrl STRING,"
				+ "ArticleSectionID STRING,"
				+ "ArticleSection STRING,"
				+ "ArticlePublishDate STRING)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops both tables for any version change and rebuilds them empty through onCreate.
		db.execSQL("DROP TABLE IF EXISTS " + LIKE_DETAILS_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + ARTICLE_DETAILS_TABLE_NAME);
		onCreate(db);
	}

	/**
	 * Callers pass section before sectionID, the reverse of the table's column order; values are
	 * keyed by column name, so the table order does not matter.
	 */
	public void insertLikeDetails(String articleID,
                                  String articleTitle,String articleDes, String articleImageUrl,
                                  String articleSection, String articleSectionID,String articlePublishDate) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("ArticleID", articleID);
		values.put("ArticleTitle", articleTitle);
		values.put("ArticleDescription", articleDes);
		values.put("ArticleImageUrl", articleImageUrl);
		values.put("ArticleSection", articleSection);
		values.put("ArticleSectionID", articleSectionID);
		values.put("ArticlePublishDate", articlePublishDate);
		db.insert(LIKE_DETAILS_TABLE_NAME, null, values);
		// Closing here means the next getWritableDatabase call reopens the database.
		db.close();
	}

	public boolean isLikedAlready(String articleID){
	 boolean result;
	
		SQLiteDatabase db = getReadableDatabase();
		// The ID is bound as a ? argument. String.valueOf turns a null ID into the text "null", so
		// a null input searches for that literal text.
		Cursor c = db.rawQuery("SELECT * FROM " + LIKE_DETAILS_TABLE_NAME +" where "+"ArticleID = ?",
				new String[]{String.valueOf(articleID)});
		// Any match counts as liked, so duplicate rows for one ArticleID still give true.
		result = c.getCount()>0;
		c.close();
		return result;
	
	}
	
	public void insertArticleDetails(String articleID,
									 String articleTitle,String articleDes, String articleImageUrl,
									 String articleSection, String articleSectionID,String articlePublishDate) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("ArticleID", articleID);
		values.put("ArticleTitle", articleTitle);
		values.put("ArticleDescription", articleDes);
		values.put("ArticleImageUrl", articleImageUrl);
		values.put("ArticleSection", articleSection);
		values.put("ArticleSectionID", articleSectionID);
		values.put("ArticlePublishDate", articlePublishDate);
		db.insert(ARTICLE_DETAILS_TABLE_NAME, null, values);
		db.close();
	}
	

	
	public int getLikeCount() {
		// Fetches every row only to count it; duplicate ArticleIDs each add one.
		String countQuery = "SELECT  * FROM " + LIKE_DETAILS_TABLE_NAME;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int cnt = cursor.getCount();
		cursor.close();
		return cnt;
	}
	
	public int getArticleCount() {
		String countQuery = "SELECT  * FROM " + ARTICLE_DETAILS_TABLE_NAME;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int cnt = cursor.getCount();
		cursor.close();
		return cnt;
	}

	public ArrayList<ArticleObject> getAllLikedArticles() {
		ArrayList<ArticleObject> list = new ArrayList<ArticleObject>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + LIKE_DETAILS_TABLE_NAME, null);
		System.out.println("cursor count :: " + cursor.getCount());
		// moveToFirst, then moveToNext until isAfterLast, visits each row once in query order.
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				while (cursor.isAfterLast() == false) {
					ArticleObject object = new ArticleObject();
					// Columns are found by name, so the table's column order does not affect the
					// mapping.
					object.setArticleID(
							cursor.getString(cursor.getColumnIndex("ArticleID")));
					object.setArticleTitle(
							cursor.getString(cursor.getColumnIndex("ArticleTitle")));
					object.setArticleDes(
							cursor.getString(cursor.getColumnIndex("ArticleDescription")));
					object.setArticleImage(cursor.getString(cursor
							.getColumnIndex("ArticleImageUrl")));
					object.setArticleSection(
							cursor.getString(cursor.getColumnIndex("ArticleSection")));
					object.setArticleSectionID(
							cursor.getString(cursor.getColumnIndex("ArticleSectionID")));
					object.setArticlePublishDate(
							cursor.getString(cursor.getColumnIndex("ArticlePublishDate")));
					list.add(object);
					cursor.moveToNext();

				}
				cursor.close();
			}
		}
		else {
			// An empty table takes this branch and returns an empty list, never null.
			System.out.println("cursor count :: " + cursor.getCount());
			cursor.close();
		}
		// Each call builds a new list, so the caller can change it without touching the database.
		return list;
	}

	public ArrayList<ArticleObject> getAllArticles() {
		ArrayList<ArticleObject> list = new ArrayList<ArticleObject>();
		SQLiteDatabase db = getReadableDatabase();
		// Same mapping as getAllLikedArticles, applied to the saved-article table.
		Cursor cursor = db.rawQuery("select * from " + ARTICLE_DETAILS_TABLE_NAME, null);
		System.out.println("cursor count :: " + cursor.getCount());
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				while (cursor.isAfterLast() == false) {
					ArticleObject object = new ArticleObject();
					object.setArticleID(
							cursor.getString(cursor.getColumnIndex("ArticleID")));
					object.setArticleTitle(
							cursor.getString(cursor.getColumnIndex("ArticleTitle")));
					object.setArticleDes(
							cursor.getString(cursor.getColumnIndex("ArticleDescription")));
					object.setArticleImage(cursor.getString(cursor
							.getColumnIndex("ArticleImageUrl")));
					object.setArticleSection(
							cursor.getString(cursor.getColumnIndex("ArticleSection")));
					object.setArticleSectionID(
							cursor.getString(cursor.getColumnIndex("ArticleSectionID")));
					object.setArticlePublishDate(
							cursor.getString(cursor.getColumnIndex("ArticlePublishDate")));
					list.add(object);
					cursor.moveToNext();

				}
				cursor.close();
			}
		}
		else {
			// An empty article table also yields an empty list.
			System.out.println("cursor count :: " + cursor.getCount());
			cursor.close();
		}
		return list;
	}
	
	public void deleteAllLikes(){
		
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes all rows but keeps the table. SQLite does not reset the AUTOINCREMENT counter
		// after DELETE, so new IDs continue from the old maximum.
		db.execSQL("DELETE FROM " + LIKE_DETAILS_TABLE_NAME);
		
	}
	
	public void deleteAllArticle(){
		
		SQLiteDatabase db = this.getWritableDatabase();
		// Clears saved articles only; liked articles are left untouched.
		db.execSQL("DELETE FROM " + ARTICLE_DETAILS_TABLE_NAME);
		
	}

}
