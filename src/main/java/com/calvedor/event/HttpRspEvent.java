/*
 * Base for response events: parserResponseJson checks the body and the code, and subclasses
 * override parserData to read their own fields only on success.
 */
package com.calvedor.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有http响应事件的基类
 */
public class HttpRspEvent {
	public int ct_;
	public String downLoadImgPath;
	protected boolean isValid = true;
	protected int resultcode = -1;
	protected String msg = "";

	public HttpRspEvent() {
	}

	public int getResultCode() {
		return resultcode;
	}

	public String getMsg() {
		return msg;
	}

	// 读取code和msg, code为0时交给parserData
	public boolean parserResponseJson(HttpRspInfo rsp) {
		// An empty or missing body fails without touching resultcode, which stays -1.
		if (rsp == null || rsp.httpBody == null || rsp.httpBody.length <= 0) {
			isValid = false;
			return isValid;
		}
		try {
			// Body bytes are decoded with the platform default charset; a missing code field
			// throws and the response ends as invalid.
			JSONObject resData = new JSONObject(new String(rsp.httpBody));
			resultcode = resData.getInt("code");
			msg = resData.optString("msg");
			// A non-zero code keeps msg for display but skips parserData.
			if (resultcode != 0) {
				isValid = false;
				return isValid;
			}
			parserData(resData);
		} catch (JSONException e) {
			e.printStackTrace();
			isValid = false;
		}
		return isValid;
	}

	// 子类读取列表或字段
	protected void parserData(JSONObject resData) throws JSONException {
	}
}
