/*
 * Plain holder for one article from a news response: every field but imageUrls is a String that
 * defaults to empty. RspNewsEvt fills it, and NewsFragment copies it into list entries.
 */
package com.calvedor.event;

import java.util.ArrayList;

public class NewsItemInfo {
	public  String post_id="";
	public  String post_title ="";
	public  String user_id ="";
	public  String display_name="";
	public  String post_date ="";
	public  String comment_count ="";
	public  String praise_count ="";
	public  String imageUrl ="";
	public  String issue_id ="";
	public  String istop ="";
	public  String resource_type="";
	public  String video_file="";
	public  String issue_name ="";	
	public  String issue_subject ="";
	public  String terms ="";
	public String imageList="";
	public ArrayList<String> imageUrls=new ArrayList<String>();
	public String term_id="";
	public String term_name="";
	public String type_id="";
	public String view_count="";
	public String is_post="";
}
