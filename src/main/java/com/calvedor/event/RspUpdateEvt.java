package com.calvedor.event;

import org.json.JSONException;
import org.json.JSONObject;

public class RspUpdateEvt extends HttpRspEvent {
	private int resultcode = -1;
	private String url = "";
	private String version = "";

	public int getResultCode() {
		return resultcode;
	}

	public String geturl() {
		return url;
	}

	public String getversion() {
		return version;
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
			url = resData.getString("url");
			version = resData.getString("version");
		} catch (JSONException e) {
			isValid = false;
		}
		return isValid;
	}
}
