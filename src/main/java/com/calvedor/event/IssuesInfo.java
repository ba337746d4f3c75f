/*
 * One past issue; MainActivity stores these and reads issue_id when one is picked.
 */
package com.calvedor.event;

public class IssuesInfo {
	public String issue_id = "";
	public String issue_name = "";
	public String issue_time = "";
}
