package com.umeng.socialize.bean;

/** Stand-in for the share SDK's share record: the title and link that were shared. */
public class SocializeEntity {
	public final String title;
	public final String url;

	public SocializeEntity(String title, String url) {
		this.title = title;
		this.url = url;
	}
}
