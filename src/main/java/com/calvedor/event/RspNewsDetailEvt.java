/*
 * Parses the newslist array into NewsDetailItemInfo objects that carry the title, content, date,
 * favourite flag and share link, all as strings.
 */
package com.calvedor.event;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RspNewsDetailEvt extends HttpRspEvent {
	private ArrayList<NewsDetailItemInfo> bannerList = new ArrayList<NewsDetailItemInfo>();

	public ArrayList<NewsDetailItemInfo> bannerList() {
		return bannerList;
	}

	@Override
	protected void parserData(JSONObject resData) throws JSONException {
		JSONArray retJsonArra = resData.getJSONArray("newslist");
		for (int i = 0; i < retJsonArra.length(); i++) {
			JSONObject item = retJsonArra.getJSONObject(i);
			NewsDetailItemInfo info = new NewsDetailItemInfo();
			info.post_title = item.getString("post_title");
			info.post_content = item.getString("post_content");
			info.post_date = item.getString("post_date");
			// is_fav is kept as the raw string, not converted to a boolean. post_title and
			// share_url are the two fields that Utils.shearSDK shares.
			info.is_fav = item.getString("is_fav");
			info.share_url = item.getString("share_url");
			bannerList.add(info);
		}
	}
}
