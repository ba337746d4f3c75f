/*
 * Turns the response's comments array into ConmentsInfos objects, one per entry, kept in array
 * order in the list that bannerList() returns. Every field is read as a string.
 */
package com.calvedor.event;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RspConmentInfosEvt extends HttpRspEvent {
	private ArrayList<ConmentsInfos> bannerList = new ArrayList<ConmentsInfos>();

	public ArrayList<ConmentsInfos> bannerList() {
		return bannerList;
	}

	@Override
	protected void parserData(JSONObject resData) throws JSONException {
		// getJSONArray and each getString throw JSONException when a key is missing. One
		// incomplete entry therefore stops the parse partway, and the entries before it stay in
		// the list.
		JSONArray retJsonArra = resData.getJSONArray("comments");
		for (int i = 0; i < retJsonArra.length(); i++) {
			JSONObject item = retJsonArra.getJSONObject(i);
			ConmentsInfos info = new ConmentsInfos();
			info.comment_ID = item.getString("comment_ID");
			info.comment_author = item.getString("comment_author");
			info.comment_content = item.getString("comment_content");
			info.comment_date = item.getString("comment_date");
			info.praise_count = item.getString("praise_count");
			bannerList.add(info);
		}
	}
}
