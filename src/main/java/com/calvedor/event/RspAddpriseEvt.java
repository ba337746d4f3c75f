package com.calvedor.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built for 1024 (praise) and 1032 (favourite); only a praise answer carries praise_count.
 */
public class RspAddpriseEvt extends HttpRspEvent {
	private int resultcode = -1;
	private int bannerList = 0;

	public int getResultCode() {
		return resultcode;
	}

	public int bannerList() {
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
			bannerList = resData.optInt("praise_count");
		} catch (JSONException e) {
			isValid = false;
		}
		return isValid;
	}
}
