/*
 * Builds MyCommentEntity objects from the comments array of a response. Post, media and comment
 * fields are copied as strings, and the objects are appended in order to the list that
 * bannerList() exposes.
 */
package com.calvedor.event;

import com.calvedor.bean.MyCommentEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RspGetMyCommentEvt extends HttpRspEvent {
	private ArrayList<MyCommentEntity> bannerList = new ArrayList<MyCommentEntity>();

	public ArrayList<MyCommentEntity> bannerList() {
		return bannerList;
	}

	@Override
	protected void parserData(JSONObject resData) throws JSONException {
		// All seven keys are required in each entry. A missing key makes getString throw
		// JSONException and stops the loop, and the entries already added are kept.
		JSONArray retJsonArra = resData.getJSONArray("comments");
		for (int i = 0; i < retJsonArra.length(); i++) {
			JSONObject item = retJsonArra.getJSONObject(i);
			MyCommentEntity info = new MyCommentEntity();
			info.comment_post_ID = item.getString("comment_post_ID");
			info.post_title = item.getString("post_title");
			info.resource_type = item.getString("resource_type");
			info.imageUrl = item.getString("imageUrl");
			info.video_file = item.getString("video_file");
			info.comment_content = item.getString("comment_content");
			info.comment_date = item.getString("comment_date");
			bannerList.add(info);
		}
	}
}
