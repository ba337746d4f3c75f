/*
 * Mutable bean with a getter and setter per field. Nothing here validates or derives values, so
 * each field holds exactly what the builder passed in.
 */
package com.calvedor.bean;

import java.util.List;

/**
 * One row of a news list, built from an event.NewsItemInfo.
 */
public class NewsEntity {
	/**
	 * FaveriteActivity sets this to the row's list position, the same value it gives mark.
	 */
	private int id;
	/**
	 * Server post id as an int; FaveriteActivity stores -1 when post_id does not parse.
	 */
	private int newsId;
	private boolean collectStatus;
	private int commentNum;
	/**
	 * Praise and view counts are kept as the server's strings, not parsed.
	 */
	private String pariseNum;
	private String viewConutNum;
	private boolean interestedStatus;
	private boolean likeStatus;
	private boolean readStatus;
	/**
	 * Holds the term id. DataManager.getnewsInfo compares it with equals, so it must be non-null
	 * for items cached there.
	 */
	private String newsCategory;
	private int newsCategoryId;
	private String termType;
	private String newsType;
	private String title;
	private String picOne;
	private List<String> picList;
	/**
	 * In FaveriteActivity this is true only for a resource_type of "video", and videoUrl is empty
	 * for every other row.
	 */
	private boolean isVideo;
	private String videoUrl;
	private String time;
	/**
	 * Starts as "0", so getIspost has a value before setIspost is called.
	 */
	private String ispost = "0";
	private String source;
	private String sourceTerm;
	private int mark;
	/**
	 * False unless setIsLarge is called; FaveriteActivity's flat list never sets it.
	 */
	private boolean isLarge;
	private boolean isTop;
	private String newsAbstract;
	private String local;
	private String comment;

	public void setId(int id) {
		this.id = id;
	}

	public int getNewsId() {
		return newsId;
	}

	public void setNewsId(int newsId) {
		this.newsId = newsId;
	}

	public boolean getCollectStatus() {
		return collectStatus;
	}

	public void setCollectStatus(boolean collectStatus) {
		this.collectStatus = collectStatus;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public String getpariseNum() {
		return pariseNum;
	}

	public void setpariseNum(String pariseNum) {
		this.pariseNum = pariseNum;
	}

	public void setViewConutNum(String viewConutNum) {
		this.viewConutNum = viewConutNum;
	}

	public void setInterestedStatus(boolean interestedStatus) {
		this.interestedStatus = interestedStatus;
	}

	public void setLikeStatus(boolean likeStatus) {
		this.likeStatus = likeStatus;
	}

	public boolean getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(boolean readStatus) {
		this.readStatus = readStatus;
	}

	public String getNewsCategory() {
		return newsCategory;
	}

	public void setNewsCategory(String newsCategory) {
		this.newsCategory = newsCategory;
	}

	public void setNewsCategoryId(int newsCategoryId) {
		this.newsCategoryId = newsCategoryId;
	}

	public String getTermType() {
		return termType;
	}

	public void setTermType(String termType) {
		this.termType = termType;
	}

	public String getNewsType() {
		return newsType;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicOne() {
		return picOne;
	}

	public void setPicOne(String picOne) {
		this.picOne = picOne;
	}

	public List<String> getPicList() {
		return picList;
	}

	public void setPicList(List<String> picList) {
		this.picList = picList;
	}

	public boolean getIsVideo() {
		return isVideo;
	}

	public void setIsVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}

	public String getvideoUrl() {
		return videoUrl;
	}

	public void setvideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIspost() {
		return ispost;
	}

	public void setIspost(String ispost) {
		this.ispost = ispost;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSourceTerm() {
		return sourceTerm;
	}

	public void setSourceTerm(String sourceTerm) {
		this.sourceTerm = sourceTerm;
	}

	public int getMark() {
		return mark;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public boolean getIsLarge() {
		return isLarge;
	}

	public void setIsLarge(boolean isLarge) {
		this.isLarge = isLarge;
	}

	public void setIsTop(boolean isTop) {
		this.isTop = isTop;
	}

	public String getNewsAbstract() {
		return newsAbstract;
	}

	public String getLocal() {
		return local;
	}

	public String getComment() {
		return comment;
	}
}
