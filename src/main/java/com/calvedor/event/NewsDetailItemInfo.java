/*
 * Fields of one news detail answer, all starting as empty strings.
 */
package com.calvedor.event;

public class NewsDetailItemInfo {
	public String post_title = "";
	public String post_content = "";
	public String post_date = "";
	public String is_fav = "";
	public String share_url = "";
}
