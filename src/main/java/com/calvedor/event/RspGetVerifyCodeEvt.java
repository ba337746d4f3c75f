package com.calvedor.event;

import org.json.JSONException;
import org.json.JSONObject;

public class RspGetVerifyCodeEvt extends HttpRspEvent {
	private int resultcode = -1;
	private String msg = "";

	public int getResultCode() {
		return resultcode;
	}

	public String getMsg() {
		return msg;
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
			msg = resData.getString("msg");
		} catch (JSONException e) {
			isValid = false;
		}
		return isValid;
	}
}
