/*
 * Serializable holder for one news article: seven string fields that the article fetch fills from
 * JSON and readers get back through getters. Because it is Serializable, lists of it can be sent
 * as Intent extras.
 */
package com.quamefen.object;

import java.io.Serializable;

public class ArticleObject implements Serializable{
	private String articleTitle;
	public String getArticleTitle() {
		return articleTitle;
	}

	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}

	public String getArticleID() {
		return articleID;
	}

	public void setArticleID(String articleID) {
		this.articleID = articleID;
	}

	/**
	 * Fields are declared between the accessor pairs, and every one is null until its setter runs.
	 */
	private String articleID;

	public String getArticleDes() {
		return articleDes;
	}

	public void setArticleDes(String articleDes) {
		this.articleDes = articleDes;
	}

	private String articleDes;

	public String getArticleSection() {
		return articleSection;
	}

	public void setArticleSection(String articleSection) {
		this.articleSection = articleSection;
	}

	private String articleSection;
	private String articleImage;
	private String articleSectionID;

	public String getArticleImage() {
		return articleImage;
	}

	public void setArticleImage(String articleImage) {
		this.articleImage = articleImage;
	}

	public String getArticlePublishDate() {
		return articlePublishDate;
	}

	public void setArticlePublishDate(String articlePublishDate) {
		this.articlePublishDate = articlePublishDate;
	}

	public String getArticleSectionID() {
		return articleSectionID;
	}

	public void setArticleSectionID(String articleSectionID) {
		this.articleSectionID = articleSectionID;
	}

	/**
	 * All values, including the publish date, are kept as the raw strings from the server, with no
	 * parsing or validation.
	 */
	private String articlePublishDate;
	
	
	

}
