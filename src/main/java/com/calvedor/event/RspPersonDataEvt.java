package com.calvedor.event;

import org.json.JSONException;
import org.json.JSONObject;

public class RspPersonDataEvt extends HttpRspEvent {
	private int resultcode = -1;
	private String msg = "";
	private int favoriteCnt = 0;
	private int commentCnt = 0;
	private int integralCnt = 0;

	public int getResultCode() {
		return resultcode;
	}

	public String getMsg() {
		return msg;
	}

	public int getFavoriteCnt() {
		return favoriteCnt;
	}

	public int getCommentCnt() {
		return commentCnt;
	}

	public int getIntegralCnt() {
		return integralCnt;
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
			if (resultcode != 0) {
				isValid = false;
				return isValid;
			}
			favoriteCnt = resData.getInt("favorite_count");
			commentCnt = resData.getInt("comment_count");
			integralCnt = resData.getInt("integral");
		} catch (JSONException e) {
			isValid = false;
		}
		return isValid;
	}
}
