/*
 * Plain holder for one of the user's own comments, together with its post.
 */
package com.calvedor.bean;

public class MyCommentEntity {
	public String comment_post_ID;
	public String post_title;
	public String resource_type;
	public String imageUrl;
	public String video_file;
	public String comment_content;
	public String comment_date;
}
