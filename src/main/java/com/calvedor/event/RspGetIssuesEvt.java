/*
 * Converts the issues array of a response into IssuesInfo objects with id, name and time strings.
 * They are appended in array order to the list that bannerList() returns.
 */
package com.calvedor.event;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RspGetIssuesEvt extends HttpRspEvent {
	private ArrayList<IssuesInfo> bannerList = new ArrayList<IssuesInfo>();

	public ArrayList<IssuesInfo> bannerList() {
		return bannerList;
	}

	@Override
	protected void parserData(JSONObject resData) throws JSONException {
		// The list is never cleared here, so parsing a second response adds to the earlier
		// entries.
		JSONArray retJsonArra = resData.getJSONArray("issues");
		for (int i = 0; i < retJsonArra.length(); i++) {
			JSONObject item = retJsonArra.getJSONObject(i);
			IssuesInfo info = new IssuesInfo();
			info.issue_id = item.getString("issue_id");
			info.issue_name = item.getString("issue_name");
			info.issue_time = item.getString("issue_time");
			bannerList.add(info);
		}
	}
}
