package com.calvedor.event;

import org.json.JSONException;
import org.json.JSONObject;

public class RspAddQAEvt extends HttpRspEvent {
	private int resultcode = -1;

	public int getResultCode() {
		return resultcode;
	}

	@Override
	public boolean parserResponseJson(HttpRspInfo rsp) {
		if (rsp == null || rsp.httpBody == null || rsp.httpBody.length <= 0) {
			isValid = false;
			return isValid;
		}
		try {
			resultcode = new JSONObject(new String(rsp.httpBody)).getInt("code");
		} catch (JSONException e) {
			isValid = false;
		}
		return isValid;
	}
}
