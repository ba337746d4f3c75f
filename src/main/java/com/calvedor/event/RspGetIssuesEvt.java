package com.calvedor.event;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RspGetIssuesEvt extends HttpRspEvent {
	private int resultcode = -1;
	private ArrayList<IssuesInfo> bannerList = new ArrayList<IssuesInfo>();

	public int getResultCode() {
		return resultcode;
	}

	public ArrayList<IssuesInfo> bannerList() {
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
			JSONArray retJsonArra = resData.getJSONArray("issues");
			for (int i = 0; i < retJsonArra.length(); i++) {
				JSONObject item = retJsonArra.getJSONObject(i);
				IssuesInfo info = new IssuesInfo();
				info.issue_id = item.getString("issue_id");
				info.issue_name = item.getString("issue_name");
				info.issue_time = item.getString("issue_time");
				bannerList.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			isValid = false;
		}
		return isValid;
	}
}
