package com.calvedor.event;

import com.calvedor.bean.QAEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RspGetQAEvt extends HttpRspEvent {
	private int resultcode = -1;
	private String msg = "";
	private ArrayList<QAEntity> bannerList = new ArrayList<QAEntity>();

	public int getResultCode() {
		return resultcode;
	}

	public String getMsg() {
		return msg;
	}

	public ArrayList<QAEntity> bannerList() {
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
			msg = resData.getString("msg");
			if (resultcode != 0) {
				isValid = false;
				return isValid;
			}
			JSONArray retJsonArra = resData.getJSONArray("chats");
			for (int i = 0; i < retJsonArra.length(); i++) {
				JSONObject item = retJsonArra.getJSONObject(i);
				QAEntity info = new QAEntity();
				info.chat_content = item.getString("chat_content");
				info.is_send = item.getInt("is_send");
				bannerList.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			isValid = false;
		}
		return isValid;
	}
}
