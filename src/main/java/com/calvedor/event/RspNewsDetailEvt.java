package com.calvedor.event;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RspNewsDetailEvt extends HttpRspEvent {
	private int resultcode = -1;
	private ArrayList<NewsDetailItemInfo> bannerList = new ArrayList<NewsDetailItemInfo>();

	public int getResultCode() {
		return resultcode;
	}

	public ArrayList<NewsDetailItemInfo> bannerList() {
		return bannerList;
	}

	@Override
	public boolean parserResponseJson(HttpRspInfo rsp) {
		if (rsp == null || rsp.httpBody == null || rsp.httpBody.length <= 0) {
			isValid = false;
			return isValid;
		}
		try {
			JSONObject resData = new JSONObject(new String(rsp.httpBody));
			resultcode = resData.getInt("code");
			if (resultcode != 0) {
				isValid = false;
				return isValid;
			}
			JSONArray retJsonArra = resData.getJSONArray("newslist");
			for (int i = 0; i < retJsonArra.length(); i++) {
				JSONObject item = retJsonArra.getJSONObject(i);
				NewsDetailItemInfo info = new NewsDetailItemInfo();
				info.post_title = item.getString("post_title");
				info.post_content = item.getString("post_content");
				info.post_date = item.getString("post_date");
				info.is_fav = item.getString("is_fav");
				info.share_url = item.getString("share_url");
				bannerList.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			isValid = false;
		}
		return isValid;
	}
}
