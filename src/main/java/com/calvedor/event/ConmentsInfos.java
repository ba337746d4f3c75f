/*
 * One comment as ConmentsListActivity lists it; all its text fields start empty.
 */
package com.calvedor.event;

public class ConmentsInfos {
	public String comment_ID = "";
	public String comment_author = "";
	public String comment_content = "";
	public String comment_date = "";
	public String praise_count = "";
	public boolean isPaised = false;
}
